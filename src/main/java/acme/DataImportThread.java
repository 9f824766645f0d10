package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Imports the results of a campaign session from an Excel file (Actions.importData): a row a testcase executed, after
 * the header row: the test's path in the tests' tree ("folder/sub-folder/test"), the testcase's index and the result
 * (0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable), written as an execution of the session.
 */
public class DataImportThread extends ImportThread {

	private final int sessionId;

	public DataImportThread(CThreadState state, int sessionId, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
		this.sessionId = sessionId;
	}

	@Override
	Vector<String[]> readRows() throws IOException {
		DbAccess.getLinkManager().resetTests();
		return super.readRows();
	}

	/** @return the testcase's id */
	@Override
	int importRow(String[] cells) throws SQLException {
		int testId = DbAccess.getLinkManager().getTestId(cell(cells, 0));
		Vector<Object[]> rows = DbAccess.query("SELECT case_id FROM table_case WHERE test_id=? AND testcase_index=?", testId, Integer.parseInt(cell(cells, 1)));
		if (rows.isEmpty()) {
			throw new IllegalArgumentException("no testcase " + cell(cells, 1) + " in the test " + cell(cells, 0));
		}
		int caseId = DbAccess.toInt(rows.get(0)[0]);
		DbAccess.execute("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (?, ?, ?, NOW())", sessionId, caseId,
				Short.parseShort(cell(cells, 2)));
		return caseId;
	}
}
