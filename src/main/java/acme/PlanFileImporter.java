package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of a test plan from an Excel file (Actions.importDataWithLatch, type 24): its tests, a row a
 * testcase as ImportThread reads them; a test that stands already is updated (the importer's default conflict type, 1).
 */
public class PlanFileImporter extends ImportThread {

	public PlanFileImporter(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}
}
