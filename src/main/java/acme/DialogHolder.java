package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Enumeration;

/**
 * The task of the test tree's preset filter (Actions.filterTestNodes): it checks the tests matching the filter's tree
 * (the filter's root and its operators, 14: and, or, not, hold expressions, 15: "attribute comparison value", such
 * as "status = Approved"; the root's children must all match, an operator "and" all of its children, "or" one, "not"
 * none; a filter without expression matches all), in addition to the tests checked already (rule OR) or among them
 * alone (rule AND, the others unchecked). It runs beside the caller, who follows its progress (one a test) and the
 * end of its state's running (2).
 */
public class DialogHolder extends CThread {

	protected final FilterSettingsContext context;
	protected final CThreadState state;
	protected final TreeNode root;
	protected final TreeNode filterRoot;
	protected final String rule;
	private volatile boolean stopped;

	public DialogHolder(FilterSettingsContext context, CThreadState state, TreeNode root, TreeNode filterRoot, String rule) {
		this.context = context;
		this.state = state;
		this.root = root;
		this.filterRoot = filterRoot;
		this.rule = rule;
	}

	/** the type of the nodes filtered: tests */
	protected short itemType() {
		return 6;
	}

	/**
	 * @return the test's values of the attribute (TestExpressionEditor's: name, status and type as code and label,
	 * priority, executability, author, category), none for another
	 */
	protected String[] values(TreeNode node, String attribute) {
		SprintNodeData test = (SprintNodeData) node.getUserObject();
		switch (attribute) {
			case "name":
				return new String[] { test.getName() };
			case "status":
				return new String[] { "" + test.status, TestFieldLabels.getStatusLabel(test.status) };
			case "priority":
				return new String[] { "" + test.priority };
			case "executability":
				return new String[] { "" + test.state };
			case "author":
				java.util.Vector<Object[]> author = DbAccess.query("SELECT user_name FROM table_test JOIN table_user ON author_id=user_id WHERE test_id=?", test.getId());
				return author.isEmpty() ? new String[0] : new String[] { DbAccess.toText(author.get(0)[0]) };
			case "type":
				return new String[] { "" + test.typeId, TestFieldLabels.getTypeLabel((short) test.typeId) };
			case "category":
				for (javax.swing.tree.TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
					if (((FactNodeData) ((TreeNode) parent).getUserObject()).getType() == 2) {
						return new String[] { ((FactNodeData) ((TreeNode) parent).getUserObject()).getName() };
					}
				}
				return new String[0];
			default:
				return new String[0];
		}
	}

	/** @return whether the item matches the filter's node (see the class) */
	private boolean matches(TreeNode filterNode, TreeNode node) {
		FilterData filter = (FilterData) filterNode.getUserObject();
		if (filter.getType() == 15) {
			String[] expression = filter.getExpression().trim().split("\\s+", 3);
			boolean equal = false;
			for (String value : (expression.length < 3) ? new String[0] : values(node, expression[0])) {
				equal |= (value != null) && compares(value, expression[1].equals("!=") ? "=" : expression[1], expression[2]);
			}
			return (expression.length == 3) && (equal != expression[1].equals("!="));
		}
		int kind = (filter.getType() == 14) ? filter.getOperator().getKind() : 0;
		boolean all = true;
		boolean any = false;
		for (int i = 0; i < filterNode.getChildCount(); i++) {
			boolean match = matches((TreeNode) filterNode.getChildAt(i), node);
			all &= match;
			any |= match;
		}
		return (kind == 1) ? any : (kind == 2) ? !any : all;
	}

	/**
	 * @return whether the value compares so with the expression's (as numbers when both are; a number in the expression
	 * with the attribute's number only, not its label; else as texts without case)
	 */
	static boolean compares(String value, String comparison, String expected) {
		if (comparison.equals("contains")) {
			return value.toLowerCase().contains(expected.toLowerCase());
		}
		int order;
		try {
			order = Double.compare(Double.parseDouble(value), Double.parseDouble(expected));
		} catch (NumberFormatException e) {
			if (expected.matches("[-+]?[0-9]+(\\.[0-9]+)?")) {
				return false;
			}
			order = value.compareToIgnoreCase(expected);
		}
		switch (comparison) {
			case "=":
				return order == 0;
			case "<":
				return order < 0;
			case "<=":
				return order <= 0;
			case ">":
				return order > 0;
			default:
				return order >= 0;
		}
	}

	@Override
	public void start() {
		new Thread(this::filter, getClass().getSimpleName()).start();
	}

	@Override
	public void stop() {
		stopped = true;
	}

	private void filter() {
		try {
			boolean and = rule.equals(AppContext.terms.getTerm("combobox.AND"));
			Enumeration nodes = root.preorderEnumeration();
			while (nodes.hasMoreElements() && !stopped) {
				TreeNode node = (TreeNode) nodes.nextElement();
				FactNodeData item = (FactNodeData) node.getUserObject();
				if (item.getType() != itemType()) {
					continue;
				}
				boolean matches = matches(filterRoot, node);
				if (and) {
					item.setChecked(matches && (item.getSelectState() == 2));
				} else if (matches) {
					item.setChecked(true);
				}
				progress++;
				message = item.getName();
			}
		} catch (RuntimeException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[filter task   ]  ", "filter failed: " + e);
		} finally {
			state.setState((short) 1);
		}
	}
}
