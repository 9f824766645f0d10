package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of projects from an Excel file (Actions.importDataWithLatch, type 4): a row a project, its folder
 * path under the projects' root folder (9) and its name.
 */
public class ProjectFileImporter extends ImportThread {

	public ProjectFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 9, "table_project", "project_id", "project_name", new String[] {}, null, null);
	}
}
