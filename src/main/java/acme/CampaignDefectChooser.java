package acme;

import java.util.Vector;

/**
 * Dialog panel that links defects of the defect tree to the tests selected in the results of a campaign session
 * (Actions.showCampaignDefectChooser): each defect checked is linked to the execution of each test in the session
 * (a testcase selected stands for its test).
 */
public class CampaignDefectChooser extends LinkDefectPanel {

	private final int sessionId;
	private final Vector<Integer> testIds = new Vector<Integer>();

	public CampaignDefectChooser(CampaignSessionPanel session) {
		super(session.getOwner(), "[panel chs dfct]  ");
		sessionId = session.getSessionIndex();
		Vector selected = session.getResultTree().getSelectedNodes();
		for (int i = 0; (selected != null) && (i < selected.size()); i++) {
			AppTreeNode node = (AppTreeNode) selected.get(i);
			FactNodeData data = (FactNodeData) node.getUserObject();
			if (data.getType() == 7) {
				data = (FactNodeData) ((AppTreeNode) node.getParent()).getUserObject();
			}
			if ((data.getType() == 6) && !testIds.contains(data.getId())) {
				testIds.add(data.getId());
			}
		}
	}

	@Override
	protected boolean save() {
		if (testIds.isEmpty()) {
			return missingSelection("element.test");
		}
		return super.save();
	}

	@Override
	protected boolean link(int defectId) {
		for (Integer testId : testIds) {
			int executionId = DataAccessFacade.defects().findOrCreateExecution(sessionId, testId);
			if ((executionId < 0) || !DataAccessFacade.defects().linkExecution(executionId, defectId, 0)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeDefectChooser();
	}
}
