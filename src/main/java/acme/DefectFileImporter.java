package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of defects from an Excel file (Actions.importDataWithLatch, type 9): the importer's
 * BugExcelImportThread.
 */
public class DefectFileImporter extends BugExcelImportThread {

	public DefectFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}
}
