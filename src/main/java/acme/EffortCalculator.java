package acme;

/**
 * Effort figures of the trees: the days an effort level (a priority: 10 low, 20 medium, 30 high) weighs, the
 * share of the work a status stands for (10 new 0%, 20 acknowledged 50%, 30 approved 100%), and the duration
 * (in minutes) of a specification's level.
 */
public class EffortCalculator {

	public static long effortToDays(short level) {
		return Math.max(1, level / 10);
	}

	public static double statusToPercent(short status) {
		return (status >= 30) ? 100.0 : (status >= 20) ? 50.0 : 0.0;
	}

	public static long levelDuration(short level) {
		return 30L * effortToDays(level);
	}
}
