package acme;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The item panel of a test (test tree): the test the run, move, copy and delete actions take, and its users'
 * tree (the users the test is assigned to, in the user tree); below, the tree of its test cases and the procedure
 * of the test case selected in it (ProcedurePanel).
 */
public class TestDeleteTarget extends ItemPanel implements SigningSource {

	private final JPanel procedure = new JPanel(new BorderLayout());

	public TestDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
		if (getId() <= 0) {
			return;
		}
		final TreeContainerBase testcases = new TreeContainerBase(this, (short) 7) {
			{
				tree = new TestTree(this);
				load(new CampaignReportBuilder().loadTestCaseTree(getId()));
			}
		};
		testcases.getTreeFactory().getTable().getSelectionModel().addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting()) {
				showProcedure(testcases.getTreeFactory().getSelectedNode());
			}
		});
		testcases.getPanel().setPreferredSize(new Dimension(400, 120));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, testcases.getPanel(), procedure);
		split.setPreferredSize(new Dimension(400, 440));
		core.add(split, BorderLayout.SOUTH);
	}

	/** shows the procedure of the test case of the node (none for another node) */
	private void showProcedure(AppTreeNode node) {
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
