package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of specifications from an Excel file (Actions.importDataWithLatch, type 2): the importer's
 * SpecificationExcelImportThread.
 */
public class SpecificationFileImporter extends SpecificationExcelImportThread {

	public SpecificationFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}
}
