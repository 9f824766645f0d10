package acme;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Dialog panel that creates a defect of the integrated tracker from a manual launcher (Actions.showCreateDefectDialog
 * from a launcher, tracker type 1): the defect's form (DefectFormModel), its description being the launcher's
 * description and steps to reproduce (pseudo-HTML, as text), then the defect is linked to the execution of the
 * launcher's test in its session.
 */
public class ManualDefectCreator extends DefectFormModel {

	private final int sessionId;
	private final int testId;

	/**
	 * @param sessionId the session the launcher runs (idTestConductedSession)
	 * @param testId the test it shows (idDisplay)
	 * @param lineIndex the line of the launcher's display the defect is created from
	 * @param fieldIndex the field of that line
	 */
	public ManualDefectCreator(int sessionId, int testId, int lineIndex, int fieldIndex, String description, String stepsToReproduce) {
		super(null, false, "[panel crt dfct]  ", CConversionUtils.pseudoHtmlToPlainTextFormatting(description + "<br/>" + stepsToReproduce).trim());
		this.sessionId = sessionId;
		this.testId = testId;
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt dfct]  ", "defect of test " + testId + " in session " + sessionId + " (line " + lineIndex
				+ ", field " + fieldIndex + ")");
	}

	@Override
	protected boolean link(int defectId) {
		int executionId = DataAccessFacade.defects().findOrCreateExecution(sessionId, testId);
		return (executionId >= 0) && DataAccessFacade.defects().linkExecution(executionId, defectId, 0);
	}

	@Override
	protected void close() {
		Actions.disposeCreateDefect();
	}
}
