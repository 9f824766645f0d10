package acme;

/**
 * The progress figures of a test as the specification coverage counts them: its development progress (a
 * percent, kept between 0 and 100), its execution progress (100 when it can be run) and its duration (at least
 * one unit).
 */
public class CountUtils {

	public static int progressPercent(int progress) {
		return Math.max(0, Math.min(100, progress));
	}

	public static int executionPercent(short executability) {
		return (executability > 0) ? 100 : 0;
	}

	public static long toDuration(int duration) {
		return Math.max(1, duration);
	}
}
