package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of SQL reports from an Excel file (Actions.importDataWithLatch, type 21): a row a report, its
 * folder path under the SQL reports' root folder (12) and its name; a report that stands already is updated (the
 * importer's default conflict type, 1).
 */
public class SqlReportFileImporter extends ImportThread {

	public SqlReportFileImporter(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 12, "table_sqlreport", "sqlreport_id", "sqlreport_name", new String[] {}, null, null);
	}
}
