/*
 * Loads the test procedure sentences into the data cache on a background thread. Then, on the
 * event dispatch thread, it hands the step, check and parameter sentence lists from AppContext to
 * the procedure panel, in that order.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.SwingWorker;

class SentenceLoadWorker extends SwingWorker {

    final ProcedurePanel procedurePanel;

    SentenceLoadWorker(ProcedurePanel action) {
        super();
        procedurePanel = action;
    }

    @Override
    public Object doInBackground() {
        // first getting all the sentences
        DataAccessManager.getCache().loadSentences();

        // The result is null: the sentences reach the panel through AppContext, not through the
        // worker's return value.
        return null;
    }

    /*
     * Execution end cleanup: this is executed on the event dispatch thread once the thread's work has completed
     */
    @Override
    public void done() {

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ",
                          "Finished retrieving the test procedure sentences!");

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[utilities     ]  ",
                          "\n\n------------------------------------------------------------------\n\n");
        // done runs even when the background load threw or was cancelled, so the panel then gets
        // whatever lists AppContext holds; the trace lines only separate the three batches in the
        // log.
        procedurePanel.addSentences(AppContext.stepSentences);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[utilities     ]  ",
                          "\n\n------------------------------------------------------------------\n\n");
        procedurePanel.addSentences(AppContext.checkSentences);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[utilities     ]  ",
                          "\n\n------------------------------------------------------------------\n\n");
        procedurePanel.addSentences(AppContext.parameterSentences);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[utilities     ]  ",
                          "\n\n------------------------------------------------------------------\n\n");
    }
}
