package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Imports requirements from the first sheet of an Excel file, one a row after the header row: folder path,
 * name, status, priority, risk_usage, risk_complexity, risk_maturity, risk_impact.
 */
public class RequirementExcelImportThread extends ImportThread {

	public RequirementExcelImportThread(CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, mode, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 3, "table_req_int", "requirement_id", "requirement_name", new String[] {}, "table_req_int_data",
		                  new String[] {"status", "priority", "risk_usage", "risk_complexity", "risk_maturity", "risk_impact"});
	}
}
