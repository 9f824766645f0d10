package acme;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.JOptionPane;

/**
 * Whether the application is busy (a connector reading its tracker), and the error messages of the
 * connectors; SUCCESS and FAILURE are what a connector's status check answers.
 */
public class BusyIndicator {

	public static final short SUCCESS = 1;
	public static final short FAILURE = 2;

	private static volatile boolean busy;

	public static void setBusy(boolean isBusy) {
		busy = isBusy;
	}

	/** the frame shows the wait cursor while the application is busy */
	public static void setBusy(boolean isBusy, java.awt.Frame frame) {
		setBusy(isBusy);
		if (frame != null) {
			frame.setCursor(java.awt.Cursor.getPredefinedCursor(isBusy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
		}
	}

	public static boolean isBusy() {
		return busy;
	}

	/** shows the error in a dialog, or on the error output without a display */
	public static void showError(String title, String content, String resolution) {
		CUtils.showErrorMessage(null, title, content, resolution, JOptionPane.ERROR_MESSAGE);
	}
}
