package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of users from an Excel file (Actions.importDataWithLatch, type 6): a row a user, its folder path
 * under the users' root folder (1) and its name.
 */
public class UserFileImporter extends ImportThread {

	public UserFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 1, "table_user", "user_id", "user_name", new String[] {}, null, null);
	}
}
