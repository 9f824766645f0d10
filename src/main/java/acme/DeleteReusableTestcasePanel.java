package acme;

/**
 * The delete dialog (Actions.showDeleteReusableTestcaseDialog) of a reusable testcase, with the testcases of tests that use it and their executions.
 */
public class DeleteReusableTestcasePanel extends DeleteItemPanel {

	public DeleteReusableTestcasePanel(ReusableTestcaseDeleteTarget testcase) {
		super(testcase.getTreeTableNode(), "reusabletestcase");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteReusableTestcaseDialog();
	}
}
