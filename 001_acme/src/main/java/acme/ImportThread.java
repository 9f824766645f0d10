package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingWorker;

/**
 * Thread wrapper whose import work runs in an ImportWorker, a SwingWorker created on start().
 */
public class ImportThread extends CThread implements DefectTreeSource, IConstantsThread {

    private final int batchSize = 20;
    /**
     * These counters start at -1, a value distinct from a real count of zero.
     */
    int processedCount = -1;
    int errorCount = -1;
    int skippedCount = -1;
    private SwingWorker worker;
    public CThreadState state;
    final File sourceFile;
    final int startRow;
    final int endRow;
    final short mode;
    final CountDownLatch doneSignal;

    Vector names = new Vector();
    Vector types = new Vector();
    Vector ids = new Vector();
    Vector labels = new Vector();
    Hashtable sessionCache = null;
    Hashtable nodeCache = null;
    Hashtable userCache = null;
    Hashtable projectCache = null;
    Hashtable sheetCache = null;
    Hashtable reportCache = null;
    Hashtable requirementCache = null;
    Hashtable testCache = null;
    final Vector intIds;

    public ImportThread(
          CThreadState state, File sourceFile, int startRow, int endRow, short mode, CountDownLatch doneSignal) {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ",
                          "constructing importing thread...");
        message = "constructing thread...";

        this.state = state;
        this.sourceFile = sourceFile;
        this.startRow = startRow;
        this.endRow = endRow;
        this.mode = mode;
        this.doneSignal = doneSignal;
        // Selected ids are converted once, here; later changes to AppContext.selectedIdStrings are
        // not seen.
        intIds = CConversionUtils.vectorStringToVectorInt(AppContext.selectedIdStrings);
    }

    @Override
    public void stop() {
        // stop() requires start() to have run first, because worker is only assigned there.
        worker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "#thread import #  ",
                          "starting importing thread...");
        message = "starting importing...";
        // A new worker is built on each start(), since a SwingWorker can only execute once.
        worker = new ImportWorker(this);
        worker.execute();
    }
}
