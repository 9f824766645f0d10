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

	// --- the database's integrity check (Actions.checkDatabaseIntegrity) ---
	/** the report (the items in error) and the log (the checks run) of the last database check, none before one */
	public static java.io.File reportFile;
	public static java.io.File logFile;

	/**
	 * Checks the database's integrity: each item of the trees (ItemKind: folders, tests, requirements ...) is in a
	 * folder that exists (the folders below 40 are the trees' roots). The items in error go into the report, the
	 * checks run into the log, both written in the folder (the temporary folder for none).
	 * @return 1 (success) when no item is in error, 2 (failure) when one is or a check could not run
	 */
	public static short checkDatabase(java.io.File folder) {
		short status = SUCCESS;
		java.io.File directory = (folder == null) ? new java.io.File(System.getProperty("java.io.tmpdir")) : folder;
		reportFile = new java.io.File(directory, "database_integrity_report.txt");
		logFile = new java.io.File(directory, "database_integrity_log.txt");
		try (java.io.PrintWriter report = new java.io.PrintWriter(reportFile, "UTF-8"); java.io.PrintWriter log = new java.io.PrintWriter(logFile, "UTF-8")) {
			for (ItemKind kind : new java.util.TreeMap<String, ItemKind>(ItemKind.kinds).values()) {
				if (kind.folderColumn == null) {
					continue;
				}
				String sql = "SELECT " + kind.idColumn + ", " + kind.folderColumn + " FROM " + kind.table + " WHERE " + kind.folderColumn + ">=40 AND "
						+ kind.folderColumn + " NOT IN (SELECT folder_id FROM table_folder)";
				log.println("checking the folders of the " + kind.name + " items: " + sql);
				try (java.sql.Statement statement = DbAccess.getConnection().createStatement(); java.sql.ResultSet rows = statement.executeQuery(sql)) {
					while (rows.next()) {
						report.println(kind.name + " " + rows.getInt(1) + ": its folder " + rows.getInt(2) + " does not exist");
						status = FAILURE;
					}
				} catch (java.sql.SQLException e) {
					log.println("check failed: " + e.getMessage());
					status = FAILURE;
				}
			}
		} catch (java.io.IOException e) {
			reportFile = null;
			logFile = null;
			return FAILURE;
		}
		return status;
	}
}
