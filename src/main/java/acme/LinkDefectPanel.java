package acme;

import java.util.Vector;

/**
 * Dialog panel that links defects already in the defect tree (Actions.showLinkDefectDialog, from a manual launcher)
 * to the execution of the launcher's test in its session (recorded when the test has none yet): the defects checked
 * in the tree, at least one. The defect choosers (CampaignDefectChooser, ExploratoryDefectChooser,
 * BugGenerationDefectChooser) link the defects checked elsewhere.
 */
public class LinkDefectPanel extends ItemDialogPanel {

	protected final ItemTreeTab defects;
	private int sessionId;
	private int testId;

	/**
	 * @param sessionId the session the launcher runs (idTestConductedSession)
	 * @param testId the test it shows (idDisplay)
	 * @param lineIndex the line of the launcher's display the defects are linked from
	 * @param fieldIndex the field of that line
	 */
	public LinkDefectPanel(int sessionId, int testId, int lineIndex, int fieldIndex) {
		this(null, "[panel lnk dfct]  ");
		this.sessionId = sessionId;
		this.testId = testId;
	}

	protected LinkDefectPanel(CampaignSessionContext context, String header) {
		super(context, header);
		Vector<Short> checkable = new Vector<Short>();
		checkable.add((short) 10);
		defects = new ItemTreeTab((short) 9, checkable);
		form.addComponent("element.Defects", defects.getPanel());
		layoutPanel();
	}

	@Override
	protected boolean save() {
		Vector<Integer> ids = defects.getCheckedIds((short) 10);
		if (ids.isEmpty()) {
			return missingSelection("element.defect");
		}
		for (Integer id : ids) {
			if (!link(id)) {
				return failed();
			}
		}
		refreshTrees();
		return true;
	}

	/** @return false when the database refused the link of the defect */
	protected boolean link(int defectId) {
		int executionId = DataAccessFacade.defects().findOrCreateExecution(sessionId, testId);
		return (executionId >= 0) && DataAccessFacade.defects().linkExecution(executionId, defectId, 0);
	}

	/** shows anew the trees that show the links: the defect tree, and those of the panel the dialog is opened from */
	protected void refreshTrees() {
		if (context instanceof CampaignSessionDeleteTarget) {
			((CampaignSessionDeleteTarget) context).refreshDefectTrees();
		} else if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 9);
		}
	}

	@Override
	protected void close() {
		Actions.disposeLinkDefect();
	}
}
