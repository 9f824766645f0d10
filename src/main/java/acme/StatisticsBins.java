package acme;

/**
 * The bins of the test tree's statistics: executability states (not executable, executable), statuses (new,
 * acknowledged, approved) and the upper bounds of the priority bins (low, medium, high).
 */
public class StatisticsBins {

	public static final Short[] stateValues = { 0, 1 };
	public static final Short[] statusValues = { 10, 20, 30 };
	public static final Short[] priorityBounds = { 20, 30, 40 };
}
