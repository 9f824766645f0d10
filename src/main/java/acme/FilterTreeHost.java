package acme;

import java.util.Vector;

/**
 * A tree filtered by the items chosen in another tree (Actions.filterTestsByDefects, filterTestsByAssets and the
 * link filters): the tree, the nodes chosen in the filter tree (which the filter settings give it), and the tabs
 * of its filters.
 */
public interface FilterTreeHost {

	FactTreeBase getTreeFactory();

	Vector getFilterNodes();

	void setFilterNodes(Vector<AppTreeNode> filterNodes);

	FilterTabsHost getTabsHost();
}
