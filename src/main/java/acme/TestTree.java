package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.util.Hashtable;

/**
 * The test tree (tree 7: categories, folders, tests and test cases; SprintNodeData). For a manual test run it
 * shows the status each test and test case starts with (setTestInitialStatus, setTestcaseInitialStatus: a result
 * code by node).
 */
public class TestTree extends FactTreeBase {

	private Hashtable testInitialStatus = new Hashtable();
	private Hashtable testcaseInitialStatus = new Hashtable();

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
		refreshModel();
	}

	public void setTestcaseInitialStatus(Hashtable testcaseInitialStatus) {
		this.testcaseInitialStatus = testcaseInitialStatus;
		refreshModel();
	}

	@Override
	public Object getColumnValue(AppTreeNode node, int column) {
		Short status = (Short) testInitialStatus.get(node);
		if (status == null) {
			status = (Short) testcaseInitialStatus.get(node);
		}
		return (status == null) ? super.getColumnValue(node, column) : CUtils.resultToUserString(status.shortValue());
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
