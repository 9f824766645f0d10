package acme;

/**
 * The weight of a specification in a requirement's coverage (its level, as a priority) and the share of it
 * its status stands for.
 */
public class SpecificationMetrics {

	public static long weightOf(short level) {
		return EffortCalculator.effortToDays(level);
	}

	public static double statusPercent(short status) {
		return EffortCalculator.statusToPercent(status);
	}
}
