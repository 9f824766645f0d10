package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The item panel of a test (test tree): the test the run, move, copy and delete actions take, and its users'
 * tree (the users the test is assigned to, in the user tree); below its details, the defects linked to its executions
 * (TestDefectsPanel) and the procedure of the test case selected in its test cases' tree (ProcedurePanel).
 */
public class TestDeleteTarget extends ItemPanel implements SigningSource {

	private final JPanel procedure = new JPanel(new BorderLayout());

	public TestDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
		showBelow(AppContext.terms.getTerm("element.Defects"), new TestDefectsPanel(getId()).getCore());
		showBelow(AppContext.terms.getTerm("element.Procedure"), procedure);
	}

	/** shows the procedure of the test case of the node (none for another node) */
	void showProcedure(AppTreeNode node) {
		procedure.removeAll();
		FactNodeData data = (node == null) ? null : (FactNodeData) node.getUserObject();
		if ((data != null) && (data.getType() == 7)) {
			procedure.add(new ProcedurePanel(data.getId(), data.getName()), BorderLayout.CENTER);
		}
		procedure.revalidate();
		procedure.repaint();
	}

	/** reloads the user tree (the test's users) and shows the test again */
	public void refreshUserTree() {
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 1);
		}
		refreshTrees();
	}
}
