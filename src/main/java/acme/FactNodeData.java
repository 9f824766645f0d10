package acme;

import java.util.Vector;

/**
 * The data of a node of the client's trees (the base of the node data of each tree): its type (1 root, 2 test
 * category, 3 folder, 4 requirement, 5 specification, 6 test, 7 test case, 8 campaign, 9 campaign session,
 * 10 defect, 11 SUT, 12 user, 13 company, 14-20 step tree nodes, 21 right, 24 agent, 25 schedule, 26 project,
 * 27 task, 28 sprint, 29 task folder, 30 document, 31/32 dashboard headings, 33 user group, 34 SQL report,
 * 35 exploratory session, 37 asset, 38 reusable test case), its id and name, and its state in a tree with
 * check boxes (select and filter states: 1 unchecked, 2 checked, 3 partly checked). A node is known in its
 * tree by its key: the type's name and the id ("test_12"); the root's key starts with "root".
 */
public class FactNodeData {

	private static final String[] TYPE_NAMES = { "unknown", "root", "category", "folder", "requirement", "specification", "test",
			"testcase", "campaign", "session", "defect", "sut", "user", "company", "operator", "sentence", "step", "parameters",
			"parameter", "expression", "check", "right", "rightgroup", "rightcategory", "agent", "schedule", "project", "task",
			"sprint", "taskfolder", "document", "heading", "subheading", "usergroup", "sqlreport", "exploratorysession",
			"attachment", "asset", "reusabletestcase" };
	private static final String[] STATE_NAMES = { "none", "unchecked", "checked", "partly checked" };

	protected short type;
	protected int id;
	protected String name;
	protected short selectState = 1;
	protected short filterState = 1;
	protected boolean fixed;

	public FactNodeData(short type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public short getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** the text a tree shows for the node */
	public String getLabel() {
		return name;
	}

	/** the node's key in its tree (see buildKey) */
	public String getUniqueId() {
		return buildKey(type, id);
	}

	public short getSelectState() {
		return selectState;
	}

	public void setSelectState(short selectState) {
		this.selectState = selectState;
	}

	public short getFilterState() {
		return filterState;
	}

	public void setFilterState(short filterState) {
		this.filterState = filterState;
	}

	/** a fixed node keeps its select state when a parent's state spreads to it (FactTreeBase.setNodeStateRecursive) */
	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/** checks (select state 2) or unchecks (1) the node */
	public void setChecked(boolean checked) {
		selectState = checked ? (short) 2 : (short) 1;
	}

	/** a copy of the node's data, states included */
	public FactNodeData copy() {
		return copyStateTo(new FactNodeData(type, id, name));
	}

	/** gives the copy the states of this node */
	protected <T extends FactNodeData> T copyStateTo(T copy) {
		copy.selectState = selectState;
		copy.filterState = filterState;
		copy.fixed = fixed;
		copy.nodeCount = nodeCount;
		return copy;
	}

	/** two node data are equal when they have the same type and id */
	@Override
	public boolean equals(Object other) {
		return (other instanceof FactNodeData) && (((FactNodeData) other).type == type) && (((FactNodeData) other).id == id);
	}

	@Override
	public int hashCode() {
		return 31 * type + id;
	}

	@Override
	public String toString() {
		return getLabel();
	}

	public static String typeName(short type) {
		return ((type >= 0) && (type < TYPE_NAMES.length)) ? TYPE_NAMES[type] : TYPE_NAMES[0];
	}

	public static String stateName(short state) {
		return ((state >= 0) && (state < STATE_NAMES.length)) ? STATE_NAMES[state] : STATE_NAMES[0];
	}

	/** @return the key of the node of this type and id in its tree: "test_12" */
	public static String buildKey(short type, int id) {
		return typeName(type) + "_" + id;
	}

	/** @return the id as shown to a user: "test #12" */
	public static String formatId(short type, Integer id) {
		return typeName(type) + " #" + id;
	}

	/** @return a node key ("test_12") as shown to a user ("test #12"); a text that is no key, as it is */
	public static String formatId(String key) {
		int separator = (key == null) ? -1 : key.lastIndexOf('_');
		if (separator <= 0) {
			return key;
		}
		return key.substring(0, separator) + " #" + key.substring(separator + 1);
	}

	/** @return the ids of nodes of this type as shown to a user ("test #12"), one a line (HTML) */
	public static String formatNames(Vector values, short type) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			names.append((i > 0) ? "<br/>" : "").append(typeName(type)).append(" #").append(values.get(i));
		}
		return names.toString();
	}

	/** @return whether the item is locked against changes (the node data of items that can be locked tell: see the subclasses) */
	public boolean isLocked() {
		return false;
	}

	/** @return the item's freeze status: 1 frozen, 2 signed, 0 neither (the node data of items that can be frozen tell) */
	public short getFreezeStatus() {
		return 0;
	}

	/** the number of nodes under this one in its tree, as its loader counted them (countNodes) */
	protected int nodeCount;

	/** @return the number of nodes under this one in its tree (its loader counts them: countNodes) */
	public int getCount() {
		return nodeCount;
	}

	/**
	 * Counts, for each node of the tree under the node, the nodes under it (getCount); the nodes whose data is no
	 * FactNodeData (the trees other systems' connectors build) are counted but keep no count.
	 * @return the number of nodes under the node
	 */
	public static int countNodes(javax.swing.tree.TreeNode node) {
		int count = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			count += 1 + countNodes(node.getChildAt(i));
		}
		Object data = ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject();
		if (data instanceof FactNodeData) {
			((FactNodeData) data).nodeCount = count;
		}
		return count;
	}
}
