package acme;

/**
 * How far a test counts toward the coverage of a requirement: its implementation (status 10 new 0%, 20
 * acknowledged 50%, 30 approved 100%), its validation (100% when it can be run) and its weight (its priority).
 */
public class TestMetrics {

	public static int implementationPercent(short status) {
		return (int) EffortCalculator.statusToPercent(status);
	}

	public static int validationPercent(short executability) {
		return CountUtils.executionPercent(executability);
	}

	public static long weightOf(short priority) {
		return EffortCalculator.effortToDays(priority);
	}
}
