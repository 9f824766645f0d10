package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Imports specifications from the first sheet of an Excel file, one a row after the header row: folder path, name, status, priority.
 */
public class SpecificationExcelImportThread extends ImportThread {

	public SpecificationExcelImportThread(CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, mode, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 4, "table_spec", "specification_id", "specification_name", new String[] {}, "table_spec_data", new String[] {"status", "priority"});
	}
}
