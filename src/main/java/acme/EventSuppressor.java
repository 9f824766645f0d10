package acme;

/**
 * Suppresses the trees' events while a tree is rebuilt or changed in bulk: the application is busy meanwhile
 * (BusyIndicator), so that nothing reacts to each step of the change.
 */
public class EventSuppressor {

	private static volatile boolean suppressed;

	public static void setSuppressed(boolean suppress) {
		suppressed = suppress;
		BusyIndicator.setBusy(suppress);
	}

	public static boolean isSuppressed() {
		return suppressed;
	}
}
