package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of campaigns from an Excel file (Actions.importDataWithLatch, type 22): a row a campaign, its
 * folder path under the campaigns' root folder (6) and its name; a campaign that stands already is updated (the
 * importer's default conflict type, 1).
 */
public class CampaignFileImporter extends ImportThread {

	public CampaignFileImporter(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 6, "table_camp", "campaign_id", "campaign_name", new String[] {}, null, null);
	}
}
