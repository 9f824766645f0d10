package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Links SUTs to requirements from the first sheet of an Excel file, one link a row after the header row: the two items'
 * paths in their trees ("folder/sub-folder/name"). A link that is there already counts as skipped.
 */
public class SutRequirementLinkThread extends ImportThread {

	public SutRequirementLinkThread(CThreadState state, File sourceFile, int startRow, int endRow, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, (short) 0, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		DbAccess.LinkManager links = DbAccess.getLinkManager();
		return links.link("table_sut_req", "sut_id", links.getSutId(cell(cells, 0)), "requirement_id", links.getRequirementId(cell(cells, 1)));
	}
}
