package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The task of the test tree's preset filter (Actions.filterTestNodes): it checks the tests matching the filter's
 * conditions (the filter tree's nodes: FilterData, the attribute's rank as type, the value's code as id; a test
 * matches when, for each attribute of the conditions, its value is one of the attribute's codes), in addition to
 * the tests checked already (rule OR) or among them alone (rule AND, the others unchecked). It runs beside the
 * caller, who follows its progress (one a test) and the end of its state's running (2).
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

	/** @return the test's value of the attribute (1 status, 2 type), null for another */
	protected Integer value(FactNodeData item, short attribute) {
		SprintNodeData test = (SprintNodeData) item;
		return (attribute == 1) ? Integer.valueOf(test.status) : (attribute == 2) ? Integer.valueOf(test.typeId) : null;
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
			Hashtable<Short, Vector<Integer>> conditions = new Hashtable<Short, Vector<Integer>>();
			Enumeration nodes = filterRoot.preorderEnumeration();
			while (nodes.hasMoreElements()) {
				FactNodeData condition = (FactNodeData) ((TreeNode) nodes.nextElement()).getUserObject();
				if ((condition instanceof FilterData) && (condition.getType() > 0)) {
					conditions.computeIfAbsent(Short.valueOf(condition.getType()), k -> new Vector<Integer>()).add(Integer.valueOf(condition.getId()));
				}
			}
			boolean and = rule.equals(AppContext.terms.getTerm("combobox.AND"));
			nodes = root.preorderEnumeration();
			while (nodes.hasMoreElements() && !stopped) {
				FactNodeData item = (FactNodeData) ((TreeNode) nodes.nextElement()).getUserObject();
				if (item.getType() != itemType()) {
					continue;
				}
				boolean matches = true;
				for (Short attribute : conditions.keySet()) {
					matches &= conditions.get(attribute).contains(value(item, attribute.shortValue()));
				}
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
