package acme;

/**
 * The delete dialog (Actions.showDeleteSpecificationDialog) of a specification, with its data and its links to requirements and tests.
 */
public class DeleteSpecificationPanel extends DeleteItemPanel {

	public DeleteSpecificationPanel(RequirementReportData reportData) {
		super(reportData.getTreeTableNode(), "specification");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteSpecificationDialog();
	}
}
