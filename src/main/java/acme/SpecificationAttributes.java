package acme;

/**
 * The codes of a specification's values (the search of the specifications; SpecificationFormatter gives their labels):
 * its status (new, acknowledged, approved) and its level (low, medium, high: the specifications' priority).
 */
public class SpecificationAttributes {

	public static final Short[] statusCodes = DescriptorCacheable.statusValues;
	public static final Short[] typeCodes = SpecificationStatisticsValues.levelValues;
}
