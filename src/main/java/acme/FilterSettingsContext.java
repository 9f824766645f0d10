package acme;

import java.util.Vector;

/**
 * A tree with a preset filter (the test or requirement tree's attributes: Actions.filterTestNodes,
 * filterRequirementNodes): the tree, the tabs of its filters, and the conditions its filter settings give it.
 */
public interface FilterSettingsContext {

	FactTreeBase getTreeFactory();

	FilterTabsHost getTabsHost();

	void setFilterConditions(Vector conditions);

	/** @return the root of the filter's tree of conditions (FilterData nodes) */
	TreeNode getFilterRoot();

	/** @return the component the filter's progress is shown over */
	java.awt.Component getComponent();
}
