package acme;

import java.util.Vector;

/**
 * A wrapper for the different panels allowing to display nodes
 */
interface SelectionPanel extends TreeContainer {
    /**
     * Both panels return their own tree factory, which loads and holds the displayed nodes.
     */
    public FactTreeBase getTreeFactory();

    public void setSelectedColumns(Vector selections);

    public boolean getShowingOnlySelectedNodes();

    public void setShowingOnlySelectedNodes(boolean selectionState);
}
