package acme;

import java.util.Vector;

/**
 * The creation of a defect of the generic tracker for the tests selected in the results of a campaign session
 * (Actions.createDefectsFromCampaignSession, tracker type 2): the panel that creates a defect of the other system
 * (CreateDefectPanel: its identifier there, assignees, destination folder, CC e-mails) for the first test, whose
 * execution in the session it is linked to; once it is created, the executions of the other tests are linked to it
 * too, the session's defect trees are shown anew and the dialog closes (as it does when cancelled).
 */
public class FailedTestsXmlPanel extends CampaignSessionContext {

	private final CreateDefectPanel creation;
	/** the creation went past the checks of its values (CreateDefectPanel then cleans up) */
	private boolean done;

	/**
	 * @param testIds the tests selected (Integer ids)
	 * @param sessionIndex the session's id; buildIndex, campaignIndex: the session's SUT (build) and campaign
	 */
	public FailedTestsXmlPanel(CampaignSessionPanel sessionPanel, final Vector testIds, final int sessionIndex, int buildIndex, int campaignIndex, int selectIndex) {
		super(sessionPanel.getOwner().getTreeTableNode());
		final int firstTest = testIds.isEmpty() ? 0 : (Integer) testIds.get(0);
		final CampaignSessionContext owner = sessionPanel.getOwner();
		creation = new CreateDefectPanel(firstTest, campaignIndex, buildIndex, sessionIndex) {

			@Override
			public void cleanup() {
				super.cleanup();
				done = true;
			}

			@Override
			public void submit() {
				super.submit();
				if (done) {
					linkOtherTests(testIds, sessionIndex, firstTest);
					if (owner instanceof CampaignSessionDeleteTarget) {
						((CampaignSessionDeleteTarget) owner).refreshDefectTrees();
					}
					Actions.disposeCampaignDefectDialog();
				}
			}

			@Override
			public void cancel() {
				super.cancel();
				Actions.disposeCampaignDefectDialog();
			}
		};
		core = creation.getCore();
	}

	/** links the defect of the generic tracker just linked to the first test's execution to the executions of the other tests */
	private static void linkOtherTests(Vector testIds, int sessionIndex, int firstTest) {
		Vector<Object[]> defects = DataAccessFacade.defects().getLinkedDefects("e.campaign_session_id=? AND e.test_id=? AND g.defect_id IS NOT NULL", sessionIndex, firstTest);
		if (defects.isEmpty()) {
			return;
		}
		int defectId = DbAccess.toInt(defects.lastElement()[0]);
		for (int i = 1; i < testIds.size(); i++) {
			int executionId = DataAccessFacade.defects().findOrCreateExecution(sessionIndex, (Integer) testIds.get(i));
			if (executionId >= 0) {
				DataAccessFacade.defects().linkExecution(executionId, defectId, 0);
			}
		}
	}

	public ButtonBar getButtonBar() {
		return creation.getButtonPanel();
	}
}
