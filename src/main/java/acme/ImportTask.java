package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of tasks from an Excel file (Actions.importDataWithLatch, type 25): a row a task, its folder path
 * under the tasks' root folder (10) and its name; a task that stands already is updated (the importer's default
 * conflict type, 1).
 */
public class ImportTask extends ImportThread {

	public ImportTask(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 10, "table_task", "task_id", "task_name", new String[] {}, null, null);
	}
}
