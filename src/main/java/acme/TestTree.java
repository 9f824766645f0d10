package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The test tree (tree 7: categories, folders, tests and test cases; SprintNodeData). For a manual test run it
 * shows the status each test and test case starts with (setTestInitialStatus, setTestcaseInitialStatus: a result
 * code by node) in its second column, as a result icon (StatsCellRenderer). After its own columns, a column for each
 * campaign session its container's column chooser picked (setSessionColumns): the results of the tests and test cases there.
 */
public class TestTree extends FactTreeBase {

	private Hashtable testInitialStatus = new Hashtable();
	private Hashtable testcaseInitialStatus = new Hashtable();
	/** the sessions shown as columns (by id: their names), and the results there (by session id and node key) */
	private LinkedHashMap sessionColumns = new LinkedHashMap();
	private final Hashtable<String, Integer> sessionResults = new Hashtable<String, Integer>();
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

	/** @return the sessions shown as columns (by id: their names) */
	public LinkedHashMap getSessionColumns() {
		return sessionColumns;
	}

	/**
	 * Shows, the next time the tree is shown, a column for each session (by id: its name): the latest result there
	 * of each test case, and of each test the result of its test cases (ItemCharts.testResult).
	 */
	public void setSessionColumns(LinkedHashMap sessions) {
		sessionColumns = sessions;
		sessionResults.clear();
		for (Object session : sessions.keySet()) {
			LinkedHashMap<Integer, Object[]> latest = new LinkedHashMap<Integer, Object[]>();
			for (Object[] row : DbAccess.query("SELECT C.test_id, E.case_id, E.testcase_exec_result FROM table_exec E JOIN table_case C ON E.case_id=C.case_id"
					+ " WHERE E.campaign_session_id=? ORDER BY E.timestamp", session)) {
				latest.put(DbAccess.toInt(row[1]), row);
			}
			Hashtable<Integer, Vector<Integer>> tests = new Hashtable<Integer, Vector<Integer>>();
			for (Object[] row : latest.values()) {
				sessionResults.put(session + " " + FactNodeData.buildKey((short) 7, DbAccess.toInt(row[1])), DbAccess.toInt(row[2]));
				tests.computeIfAbsent(DbAccess.toInt(row[0]), k -> new Vector<Integer>()).add(DbAccess.toInt(row[2]));
			}
			tests.forEach((test, results) -> sessionResults.put(session + " " + FactNodeData.buildKey((short) 6, test), ItemCharts.testResult(results)));
		}
	}

	@Override
	public String[] getColumnNames() {
		String[] own = super.getColumnNames();
		String[] names = Arrays.copyOf(own, own.length + sessionColumns.size());
		System.arraycopy(sessionColumns.values().toArray(new String[0]), 0, names, own.length, sessionColumns.size());
		return names;
	}

	@Override
	public Object getColumnValue(AppTreeNode node, int column) {
		int own = super.getColumnNames().length;
		if (column >= own) {
			FactNodeData data = (FactNodeData) node.getUserObject();
			Integer result = sessionResults.get(new Vector(sessionColumns.keySet()).get(column - own) + " " + FactNodeData.buildKey(data.getType(), data.getId()));
			return (result == null) ? "" : CUtils.resultToUserString(result.shortValue());
		}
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
