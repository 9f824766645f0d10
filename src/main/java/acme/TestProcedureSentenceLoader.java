package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Reads the sentences of the test procedures (steps, parameters, checks: AppContext.stepSentences,
 * parameterSentences, checkSentences) in the background, for the editors' auto-completion.
 */
public class TestProcedureSentenceLoader extends Thread {

	public TestProcedureSentenceLoader() {
		super("test procedure sentences");
		setDaemon(true);
	}

	public void run() {
		DataAccessManager.getCache().loadSentences();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "Finished retrieving the test procedure sentences!");
	}
}
