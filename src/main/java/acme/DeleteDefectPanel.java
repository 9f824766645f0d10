package acme;

/**
 * The delete dialog (Actions.showDeleteDefectDialog) of a defect, with its data, assignments and links to executions and exploratory sessions.
 */
public class DeleteDefectPanel extends DeleteItemPanel {

	public DeleteDefectPanel(DefectDeleteTarget defect) {
		super(defect.getTreeTableNode(), "defect");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteDefectDialog();
	}
}
