package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of tests from an Excel file (Actions.importDataWithLatch, type 3): the importer's ImportThread
 * (a row a testcase).
 */
public class TestFileImporter extends ImportThread {

	public TestFileImporter(CThreadState state, File file, int firstRow, int nbRecords, short conflictType, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, conflictType, latch);
	}
}
