package acme;

import java.util.Vector;

/**
 * Dialog panel that creates a defect of the integrated tracker for the tests selected in the results of a campaign
 * session (Actions.createDefectsFromCampaignSession, tracker type 1): the defect's form (DefectFormModel), then the
 * defect is linked to the execution of each test in the session (recorded when the test has none yet).
 */
public class FailedTestsDefectPanel extends DefectFormModel {

	private final Vector testIds;
	private final int sessionIndex;

	/**
	 * @param testIds the tests selected (Integer ids)
	 * @param sessionIndex the session's id; the SUT (build), campaign and results shown are the session's
	 */
	public FailedTestsDefectPanel(CampaignSessionPanel sessionPanel, Vector testIds, int sessionIndex, int buildIndex, int campaignIndex, int selectIndex) {
		super(sessionPanel.getOwner(), false, "[panel crt dfct]  ");
		this.testIds = testIds;
		this.sessionIndex = sessionIndex;
	}

	@Override
	protected boolean link(int defectId) {
		for (Object testId : testIds) {
			int executionId = DataAccessFacade.defects().findOrCreateExecution(sessionIndex, (Integer) testId);
			if ((executionId < 0) || !DataAccessFacade.defects().linkExecution(executionId, defectId, 0)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCampaignDefectDialog();
	}
}
