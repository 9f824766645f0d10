package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

/**
 * Imports assets from the first sheet of an Excel file, one a row after the header row: folder path, name, type.
 */
public class AssetExcelImportThread extends ImportThread {

	public AssetExcelImportThread(CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
		super(state, sourceFile, startRow, endRow, mode, doneSignal);
	}

	@Override
	int importRow(String[] cells) throws SQLException {
		return importItem(cells, 13, "table_asset", "asset_id", "asset_name", new String[] {"asset_type_id"}, null, null);
	}
}
