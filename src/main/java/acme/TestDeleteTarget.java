package acme;

/**
 * The item panel of a test (test tree): the test the run, move, copy and delete actions take, and its users'
 * tree (the users the test is assigned to, in the user tree); below its details, the defects linked to its executions
 * (TestDefectsPanel).
 */
public class TestDeleteTarget extends ItemPanel implements SigningSource {

	public TestDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
		showBelow(AppContext.terms.getTerm("element.Defects"), new TestDefectsPanel(getId()).getCore());
	}

	/** reloads the user tree (the test's users) and shows the test again */
	public void refreshUserTree() {
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 1);
		}
		refreshTrees();
	}
}
