package acme;

import com.zenrano.xagent.launcher.CLauncherUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The results of a campaign session in its item panel (the owner): the tree of the session's tests and their
 * testcases (nodes of types 6 and 7) with each one's result, from which defects are created for the tests selected.
 */
public class CampaignSessionPanel implements TreeContainer {

	private final CampaignSessionContext owner;
	private final int sessionIndex;
	private final int buildIndex;
	private final int campaignIndex;
	private final int selectIndex;
	private final TestTree resultTree;
	private boolean showingOnlySelectedNodes;

	/**
	 * @param owner the session's item panel
	 * @param sessionIndex the session's id
	 * @param buildIndex the id of the SUT (build) the session tests
	 * @param campaignIndex the id of the session's campaign
	 * @param selectIndex the index of the results shown in the owner (handed to the defects created)
	 */
	public CampaignSessionPanel(CampaignSessionContext owner, int sessionIndex, int buildIndex, int campaignIndex, int selectIndex) {
		this.owner = owner;
		this.sessionIndex = sessionIndex;
		this.buildIndex = buildIndex;
		this.campaignIndex = campaignIndex;
		this.selectIndex = selectIndex;
		resultTree = new TestTree(this);
		AppTreeNode root = new AppTreeNode(new FactNodeData((short) 1, sessionIndex, ""));
		Hashtable testStatus = new Hashtable();
		Hashtable testcaseStatus = new Hashtable();
		AppTreeNode testNode = null;
		Vector<Short> testResults = new Vector<Short>();
		for (Object[] row : DbAccess.query("SELECT table_test.test_id, test_name, table_case.case_id, testcase_name, COALESCE(testcase_exec_result, 0) FROM table_sess"
				+ " JOIN table_camp_test ON table_sess.campaign_id=table_camp_test.campaign_id JOIN table_test ON table_camp_test.test_id=table_test.test_id"
				+ " JOIN table_case ON table_case.test_id=table_test.test_id LEFT JOIN table_exec ON table_exec.campaign_session_id=table_sess.campaign_session_id"
				+ " AND table_exec.case_id=table_case.case_id WHERE table_sess.campaign_session_id=? ORDER BY test_index, table_test.test_id, testcase_index", sessionIndex)) {
			if ((testNode == null) || (((FactNodeData) testNode.getUserObject()).getId() != DbAccess.toInt(row[0]))) {
				putTestStatus(testStatus, testNode, testResults);
				testNode = new AppTreeNode(new FactNodeData((short) 6, DbAccess.toInt(row[0]), DbAccess.toText(row[1])));
				root.add(testNode);
			}
			AppTreeNode testcaseNode = new AppTreeNode(new FactNodeData((short) 7, DbAccess.toInt(row[2]), DbAccess.toText(row[3])));
			testNode.add(testcaseNode);
			testcaseStatus.put(testcaseNode, (short) DbAccess.toInt(row[4]));
			testResults.add((short) DbAccess.toInt(row[4]));
		}
		putTestStatus(testStatus, testNode, testResults);
		Hashtable nodesById = new Hashtable();
		Hashtable nodesByName = new Hashtable();
		FactTreeBase.indexNodes(root, nodesById, nodesByName);
		resultTree.initTree((short) 15, (short) -1, (short) -1, root, nodesById, nodesByName);
		resultTree.setTestInitialStatus(testStatus);
		resultTree.setTestcaseInitialStatus(testcaseStatus);
		resultTree.expandFromRoot();
	}

	/** the test's result follows from its testcases' */
	private static void putTestStatus(Hashtable testStatus, AppTreeNode testNode, Vector<Short> testResults) {
		if (testNode != null) {
			testStatus.put(testNode, CLauncherUtils.testcasesResultsToTestResult(testResults.iterator(), false));
		}
		testResults.clear();
	}

	public CampaignSessionContext getOwner() {
		return owner;
	}

	public FactTreeBase getResultTree() {
		return resultTree;
	}

	public JPanel getPanel() {
		return resultTree.getPanel();
	}

	public int getSessionIndex() {
		return sessionIndex;
	}

	public int getBuildIndex() {
		return buildIndex;
	}

	public int getCampaignIndex() {
		return campaignIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	@Override
	public FactTreeBase getTreeFactory() {
		return resultTree;
	}

	@Override
	public void setSelectedColumns(Vector selectedColumns) {
	}

	@Override
	public boolean getShowingOnlySelectedNodes() {
		return showingOnlySelectedNodes;
	}

	@Override
	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
		this.showingOnlySelectedNodes = showingOnlySelectedNodes;
	}
}
