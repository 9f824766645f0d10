package acme;

/**
 * Whether the last report generation succeeded.
 */
public class ReportStatus {

	private static boolean success = true;

	public static void setSuccess(boolean value) {
		success = value;
	}
}
