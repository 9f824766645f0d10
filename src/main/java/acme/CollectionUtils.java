package acme;

import com.zenrano.xcommon.utils.CTextUtils;

/**
 * Names of the collections that the server keeps.
 */
public class CollectionUtils {

	/** @return the name to show, from the name as stored (its forbidden characters replaced) */
	public static String decodeName(String name) {
		return (name == null) ? "" : CTextUtils.rereplaceForbiddenCharacters(name);
	}

	/** @return the name of the action whose tree is cached (the caches are keyed by action id) */
	public static String getActionName(short actionId) {
		return "action_" + actionId;
	}

	// --- wd: test execution from the client ---
	/**
	 * After a write that failed, the client's database connection is closed: the next query opens it anew.
	 */
	public static void reset() {
		try {
			DbAccess.getConnection().close();
		} catch (java.sql.SQLException e) {
			// no connection to close
		}
	}
	// --- wh: the client's exit ---
	/**
	 * Closes the client's windows before it leaves, all but the main window (whose place and size the exit saves
	 * next in the user's preferences).
	 */
	public static void cleanupGuiComponents() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if ((AppContext.mainFrame == null) || (window != AppContext.mainFrame.getFrame())) {
				window.dispose();
			}
		}
	}
}
