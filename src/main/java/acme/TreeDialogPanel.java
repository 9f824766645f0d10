/*
 * Wraps a SutTree built over a given tree source and its id and key indexes, serving as the tree
 * content of a TreeDialog. The constructor loads the tree with one selected-node entry, the short
 * 11. It expands every node only when the id index holds fewer entries than the user's auto-expand
 * limit. The column and selected-only setters do nothing, and the selected-only getter returns
 * false.
 */
package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreeDialogPanel implements TreeContainer {
    private final SutTree treeFactory;
    final TreeDialog owner;

    public TreeDialogPanel(TreeDialog owner, AppTreeNode treeSource, Hashtable nodesById, Hashtable nodesByKey) {
        this.owner = owner;
        this.treeFactory = new SutTree(this);
        this.treeFactory.setAllowNodeChange(true);
        Vector selectedNodes = new Vector();
        selectedNodes.add(Short.valueOf((short) 11));
        this.treeFactory.loadTree((short) 4, selectedNodes, treeSource, nodesById, nodesByKey);
        if (nodesById.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
            this.treeFactory.expandAll();
        }
    }

    public JPanel getPanel() {
        return this.treeFactory.getPanel();
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return this.treeFactory;
    }

    @Override
    public void setSelectedColumns(Vector selectedNodes) {
    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        return false;
    }


    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
    }

}
