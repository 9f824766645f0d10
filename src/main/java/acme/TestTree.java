package acme;

import java.util.Hashtable;

/**
 * The test tree (tree 7: categories, folders, tests and test cases; SprintNodeData). For a manual test run it
 * shows the status each test and test case starts with (setTestInitialStatus, setTestcaseInitialStatus: a result
 * code by node) in its second column, as a result icon (StatsCellRenderer).
 */
public class TestTree extends FactTreeBase {

	private Hashtable testInitialStatus = new Hashtable();
	private Hashtable testcaseInitialStatus = new Hashtable();
	/** the second column shows the statuses (once they are set) */
	private boolean showsStatus;

	public TestTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 7;
	}

	/**
	 * Shows the tree (loadTree) with the type of its default nodes and of its category nodes.
	 */
	public void initTree(short mode, short defaultType, short categoryType, AppTreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		this.defaultType = defaultType;
		this.categoryType = categoryType;
		loadTree(mode, root, nodesById, nodesByName);
	}

	public void setTestInitialStatus(Hashtable testInitialStatus) {
		this.testInitialStatus = testInitialStatus;
		showStatus();
		refreshModel();
	}

	public void setTestcaseInitialStatus(Hashtable testcaseInitialStatus) {
		this.testcaseInitialStatus = testcaseInitialStatus;
		showStatus();
		refreshModel();
	}

	@Override
	public Object getColumnValue(AppTreeNode node, int column) {
		Short status = (Short) testInitialStatus.get(node);
		if (status == null) {
			status = (Short) testcaseInitialStatus.get(node);
		}
		// a test or test case without a status is not executed (none: StatsCellRenderer)
		return showsStatus ? status : super.getColumnValue(node, column);
	}

	private void showStatus() {
		showsStatus = true;
		table.getColumnModel().getColumn(1).setHeaderValue(AppContext.terms.getTerm("label.Status"));
		table.getColumnModel().getColumn(1).setCellRenderer(new StatsCellRenderer((FactTableModel) table.getModel(), true));
	}

	/** forgets the statuses the tree shows (tests and test cases tested, skipped ...), and shows it again when asked */
	public void clearInitialStatus(boolean refresh) {
		testInitialStatus = new Hashtable();
		testcaseInitialStatus = new Hashtable();
		if (refresh) {
			refreshModel();
		}
	}
}
