package acme;

/**
 * The delete dialog (Actions.showDeleteTestcaseDialog) of a testcase (the node of the context), with its executions.
 */
public class DeleteTestcasePanel extends DeleteItemPanel {

	public DeleteTestcasePanel(CampaignSessionContext context) {
		super(context.getTreeTableNode(), "testcase");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteTestcaseDialog();
	}
}
