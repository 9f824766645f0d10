/*
 * Builds a tree of type 4 from the given root and lookup tables, then puts into state 2 each
 * type-33 node whose id is listed in AppContext.selectedIds, expanding those nodes when few enough
 * are found. The owning panel reaches the tree through getTreeFactory and getPanel, while column
 * selection and show-only-selected are inert here.
 */
package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class ItemTreePanel implements TreeContainer {
    private final DefaultTreeFactory factory;
    final CreateFolderPanel owner;

    public ItemTreePanel(CreateFolderPanel owner, TreeNode root, Hashtable nodeMap, Hashtable facets) {
        this.owner = owner;
        factory = new DefaultTreeFactory(this);

        Vector nodeTypes = new Vector();
        nodeTypes.add(Short.valueOf((short) 33));
        factory.buildTree((short) 4, root, nodeMap, facets);

        Vector selectedNodes = new Vector();
        // AppContext.selectedIds is fetched by index 0..size
        for(int i=0; i<AppContext.selectedIds.size(); i++) {
            // Each entry must be a decimal string or parseInt throws; for example "12" looks up
            // the node keyed by type 33 and id 12.
            String nodeKey = FactNodeData.buildKey((short) 33, Integer.parseInt((String)AppContext.selectedIds.get(i)));
            TreeNode selectedNode = (TreeNode)factory.getNodesById().get(nodeKey);
            // Ids with no node in this tree are skipped silently.
            if(selectedNode!=null)
                selectedNodes.add(selectedNode);
        }
        factory.setNodesState(selectedNodes,(short) 2);
        // Expands only when strictly fewer nodes are selected than the setting allows.
        if(selectedNodes.size()<AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded())
            factory.expandSelectedNodes();
    }

    public JPanel getPanel() {
        return factory.getPanel();
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return factory;
    }

    /**
     * Column selection does not apply here.
     */
    @Override
    public void setSelectedColumns(Vector columns) {
    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        // Always false, matching the setter below that ignores its argument.
        return false;
    }

    @Override
    public void setShowingOnlySelectedNodes(boolean b) {
    }
}
