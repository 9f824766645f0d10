/*
 * Runs an import thread's rows off the event thread. doInBackground resets the counters and
 * caches, reads the rows and passes each to importRow, keeping message and progress current for
 * listeners that poll them. done then runs on the event thread: it writes the summary, releases
 * the latch and sets the state to 1, waking a waiter on it.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * The work of an import thread: reads its rows and imports each one, counting the rows imported, skipped
 * (conflict type 2) and in error. When it ends, the thread's state goes from 2 (running) to 1.
 */
public class ImportWorker extends SwingWorker<Void, Void> {

	private final ImportThread thread;

	public ImportWorker(ImportThread thread) {
		this.thread = thread;
	}

	@Override
	protected Void doInBackground() {
		thread.processedCount = 0;
		thread.skippedCount = 0;
		thread.errorCount = 0;
		thread.nodeCache = new Hashtable();
		thread.testCache = new Hashtable();
		try {
			Vector<String[]> rows = thread.readRows();
			// Cancellation is checked before each row, so a cancelled import stops between rows.
			for (int i = 0; (i < rows.size()) && !isCancelled(); i++) {
				thread.message = "importing row " + (i + 1) + "/" + rows.size() + "...";
				thread.progress = i;
				try {
					// A result above zero counts as imported; zero or below counts as skipped.
					if (thread.importRow(rows.get(i)) > 0) {
						thread.processedCount++;
					} else {
						thread.skippedCount++;
					}
				} catch (Exception e) {
					// A failing row is counted and traced, and the loop goes on to the next row.
					thread.errorCount++;
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "#thread import #  ", "row " + (i + 1) + " " + Arrays.toString(rows.get(i)) + " not imported: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			// A failure to read the rows counts as one error, so the summary reads "0 imported, 0
			// skipped, 1 in error".
			thread.errorCount++;
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "#thread import #  ", "cannot read the rows: " + e);
		}
		return null;
	}

	@Override
	protected void done() {
		thread.message = thread.processedCount + " imported, " + thread.skippedCount + " skipped, " + thread.errorCount + " in error";
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ", "import done: " + thread.message);
		if (thread.doneSignal != null) {
			thread.doneSignal.countDown();
		}
		// notify needs the lock on state; a thread waiting on it wakes to find state 1.
		synchronized (thread.state) {
			thread.state.setState((short) 1);
			thread.state.notify();
		}
	}
}
