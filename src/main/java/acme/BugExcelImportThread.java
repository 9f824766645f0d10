package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Imports bugs (defects) from the first sheet of an Excel file, one a row after the header row: folder path, name, status, severity, priority.
 */
public class BugExcelImportThread extends ImportThread {

	public BugExcelImportThread(CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, mode, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 7, "table_def_int", "defect_id", "defect_name", new String[] {}, "table_def_int_data", new String[] {"status", "severity", "priority"});
	}
}
