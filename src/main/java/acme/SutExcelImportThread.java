package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Imports SUTs from the first sheet of an Excel file, one a row after the header row: folder path, name, version.
 */
public class SutExcelImportThread extends ImportThread {

	public SutExcelImportThread(CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, mode, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 2, "table_sut", "sut_id", "sut_name", new String[] {"sut_version"}, null, null);
	}
}
