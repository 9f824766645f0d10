package acme;

/**
 * The delete dialog (Actions.showDeleteTestDialog) of a test, with its testcases and their executions, its data, its links to requirements, specifications and campaigns and its executions in sessions.
 */
public class DeleteTestPanel extends DeleteItemPanel {

	public DeleteTestPanel(TestDeleteTarget test) {
		super(test.getTreeTableNode(), "test");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteTestDialog();
	}
}
