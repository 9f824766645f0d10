package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of agents from an Excel file (Actions.importDataWithLatch, type 7): a row an agent, its folder
 * path under the agents' root folder (8) and its name.
 */
public class AgentFileImporter extends ImportThread {

	public AgentFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 8, "table_agent", "agent_id", "agent_name", new String[] {}, null, null);
	}
}
