package acme;

import java.util.Vector;

/**
 * What holds a tree (a FactTreeBase): a panel or frame showing it, with its columns and whether it shows only
 * the selected nodes.
 */
public interface TreeContainer {

	FactTreeBase getTreeFactory();

	void setSelectedColumns(Vector selectedColumns);

	boolean getShowingOnlySelectedNodes();

	void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes);
}
