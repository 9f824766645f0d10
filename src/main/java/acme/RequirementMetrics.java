package acme;

/**
 * The weight of a requirement in its coverage: its priority (10 low 1, 20 medium 2, 30 high 3).
 */
public class RequirementMetrics {

	public static long weightOf(short priority) {
		return EffortCalculator.effortToDays(priority);
	}
}
