package acme;

/**
 * The delete dialog (Actions.showDeleteRequirementDialog) of a requirement, with its data and its links to SUTs, specifications and tests.
 */
public class DeleteRequirementPanel extends DeleteItemPanel {

	public DeleteRequirementPanel(RequirementDeleteTarget requirement) {
		super(requirement.getTreeTableNode(), "requirement");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteRequirementDialog();
	}
}
