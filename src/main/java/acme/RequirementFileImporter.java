package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of requirements from an Excel file (Actions.importDataWithLatch, type 1): the importer's
 * RequirementExcelImportThread.
 */
public class RequirementFileImporter extends RequirementExcelImportThread {

	public RequirementFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}
}
