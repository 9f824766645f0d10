package acme;

/**
 * The bins of the specification tree's statistics: the categories (not locked, locked) and levels (low,
 * medium, high) of the specifications.
 */
public class SpecificationStatisticsValues {

	public static final Short[] categoryValues = { 0, 1 };
	public static final Short[] levelValues = { 10, 20, 30 };
}
