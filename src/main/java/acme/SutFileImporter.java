package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The client's import of SUTs from an Excel file (Actions.importDataWithLatch, type 23): the importer's
 * SutExcelImportThread, an SUT that stands already being updated (the importer's default conflict type, 1).
 */
public class SutFileImporter extends SutExcelImportThread {

	public SutFileImporter(CThreadState state, File file, int firstRow, int nbRecords, CountDownLatch latch) {
		super(state, file, firstRow, nbRecords, (short) 1, latch);
	}
}
