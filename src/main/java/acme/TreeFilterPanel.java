package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The filters of the test tree and of the requirement tree, in the item panel of the tree's root (GlobalReportData): the
 * tabs of the tree's filters (FilterTabsHost) open their settings; the settings given, the filter checks the nodes it
 * keeps (the preset filter: Actions.filterTestNodes, filterRequirementNodes; the link filters: filterTestsBySuts,
 * filterTestsByRequirements, filterTestsBySpecifications, filterTestsByDefects, filterTestsByAssets,
 * filterRequirementsBySut), by the rule chosen (AND: among the nodes checked already, OR: with them); clear unchecks them.
 */
public class TreeFilterPanel extends AbstractResultsPanel implements FilterSettingsContext, TreeFilterContext, FilterContext {

	private final TreeContainer tree;
	private final FilterTabsHost tabsHost;
	private final JComboBox<String> ruleBox = new JComboBox<String>(
			new String[] { AppContext.terms.getTerm("combobox.AND"), AppContext.terms.getTerm("combobox.OR") });
	private final AppTreeNode filterRoot = new AppTreeNode(new FilterData((short) 0, 0, ""));
	private Vector filterNodes = new Vector();

	public TreeFilterPanel(GlobalReportData context, TreeContainer tree) {
		super(context);
		this.tree = tree;
		tabsHost = new FilterTabsHost(this, new long[0]);
		boolean tests = isTestTree();
		tabsHost.getTestAttributesTab().setVisible(tests);
		tabsHost.getReqAttributesTab().setVisible(!tests);
		tabsHost.getReqSettingsTab().setVisible(tests);
		tabsHost.getSpecSettingsTab().setVisible(tests);
		tabsHost.getDefectFilterControl().setVisible(tests);
		tabsHost.getAssetFilterControl().setVisible(tests);
		JButton clear = new JButton(AppContext.terms.getTerm("button.Clear"));
		clear.addActionListener(e -> clear());
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(new JLabel(AppContext.terms.getTerm("label.Rule")));
		options.add(ruleBox);
		options.add(clear);
		root = new JPanel(new BorderLayout());
		root.add(new JLabel(AppContext.terms.getTerm("label.Filters")), BorderLayout.NORTH);
		root.add(tabsHost.getPanel(), BorderLayout.CENTER);
		root.add(options, BorderLayout.SOUTH);
	}

	private boolean isTestTree() {
		return tree.getTreeFactory().getTreeType() == 7;
	}

	private String rule() {
		return (String) ruleBox.getSelectedItem();
	}

	/** unchecks the nodes of the tree */
	void clear() {
		if (isTestTree()) {
			Actions.filterTestNodes(this, false, rule());
		} else {
			Actions.filterRequirementNodes(this, false, rule());
		}
	}

	public FactTreeBase getTreeFactory() {
		return tree.getTreeFactory();
	}

	public FilterTabsHost getTabsHost() {
		return tabsHost;
	}

	public FilterTreeHost getFilterHost() {
		return this;
	}

	/** the conditions of the preset filter (the nodes under the root of its settings' tree): the filter's tree, then the filter applied */
	public void setFilterConditions(Vector conditions) {
		filterRoot.removeAllChildren();
		for (Object condition : conditions) {
			filterRoot.add((AppTreeNode) condition);
		}
		if (isTestTree()) {
			Actions.filterTestNodes(this, true, rule());
		} else {
			Actions.filterRequirementNodes(this, true, rule());
		}
	}

	public TreeNode getFilterRoot() {
		return filterRoot;
	}

	public java.awt.Component getComponent() {
		return root;
	}

	public Vector getFilterNodes() {
		return filterNodes;
	}

	/** the items of a link filter (their node type says which: SUTs, requirements, specifications, defects, assets), then the filter applied */
	public void setFilterNodes(Vector<AppTreeNode> nodes) {
		filterNodes = nodes;
		if (nodes.isEmpty()) {
			return;
		}
		switch (((FactNodeData) nodes.get(0).getUserObject()).getType()) {
			case 11:
				if (isTestTree()) {
					Actions.filterTestsBySuts(this, true, rule());
				} else {
					Actions.filterRequirementsBySut(this, true, rule());
				}
				break;
			case 4:
				Actions.filterTestsByRequirements(this, true, rule());
				break;
			case 5:
				Actions.filterTestsBySpecifications(this, true, rule());
				break;
			case 10:
				Actions.filterTestsByDefects(this, true, rule());
				break;
			default:
				Actions.filterTestsByAssets(this, true, rule());
				break;
		}
		// the nodes checked show (the tree's rows stay as they are)
		getTreeFactory().getTable().repaint();
	}
}
