package acme;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The test tree of the main window and of the panels that show tests (tree 7): it knows the test last selected in it,
 * whose test cases it shows in a tree of their own (getTestcaseTreePanel) and sorts (getSortingId), and the nodes it
 * keeps when it shows only the selected ones (refreshFilteredNodes).
 */
public class TestTreeFactory extends TestTree {

	/** the test last selected (none yet) */
	private AppTreeNode test;
	/** the tree of the test cases of that test (built when asked) */
	private TreeContainerBase testcaseTree;
	private AppTreeNode testcaseTreeTest;

	public TestTreeFactory(TreeContainer holder) {
		super(holder);
	}

	/** selects the node (a test's node makes it the test whose test cases are shown) */
	public void selectNode(TreeNode node) {
		remember((AppTreeNode) node);
		selectNode((AppTreeNode) node, true);
	}

	/** @return the id of the test whose test cases are sorted: the test selected, -1 when none is */
	public int getSortingId() {
		AppTreeNode selected = isReady() && (getTable().getSelectedRow() >= 0) ? getSelectedNode() : null;
		remember(selected);
		return (test == null) ? -1 : ((FactNodeData) test.getUserObject()).getId();
	}

	/** @return the container of the tree of the test cases of the test selected (an empty tree when none is) */
	public TreeContainer getTestcaseTreePanel() {
		remember(isReady() && (getTable().getSelectedRow() >= 0) ? getSelectedNode() : null);
		if ((testcaseTree == null) || (testcaseTreeTest != test)) {
			final AppTreeNode root = (test == null) ? new AppTreeNode(new SprintNodeData((short) 1, 7, AppContext.terms.getTerm("element.root")))
					: new CampaignReportBuilder().loadTestCaseTree(((FactNodeData) test.getUserObject()).getId());
			testcaseTree = new TreeContainerBase(null, (short) 7) {
				{
					tree = new TestTree(this);
					load(root);
				}
			};
			testcaseTreeTest = test;
		}
		return testcaseTree;
	}

	/** @return the nodes of the test cases of the test selected, by key */
	public Hashtable getTestcaseNodesById() {
		return getTestcaseTreePanel().getTreeFactory().getNodesById();
	}

	/**
	 * Marks the nodes the tree keeps when it shows only the selected nodes: a node is kept (filter state 2) when it
	 * or a node below it is checked, the others are not (1).
	 */
	public void refreshFilteredNodes() {
		markKept(root);
	}

	private boolean markKept(AppTreeNode node) {
		FactNodeData data = (FactNodeData) node.getUserObject();
		boolean kept = data.getSelectState() != 1;
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			kept |= markKept((AppTreeNode) children.nextElement());
		}
		data.setFilterState(kept ? (short) 2 : (short) 1);
		return kept;
	}

	private void remember(AppTreeNode node) {
		if ((node != null) && (((FactNodeData) node.getUserObject()).getType() == 6)) {
			test = node;
		}
	}
}
