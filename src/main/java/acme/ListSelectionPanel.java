package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Contains a treeFactory panel used to select nodes.
 */
class ListSelectionPanel implements SelectionPanel  {
    private final ListTreeFactory treeFactory;
    final SessionView parent;

    /**
     * Preselects the tree nodes whose ids appear in AppContext.selectedIds, read as numeric
     * strings.
     */
    public ListSelectionPanel(SessionView parent, AppTreeNode treeRoot, Hashtable nodesByKey, Hashtable lowerLikeCheckBoxType) {
        this.parent = parent;
        treeFactory = new ListTreeFactory(this);

        Vector xmlTreeTypes = new Vector();
        xmlTreeTypes.add(Short.valueOf((short) 33));
        treeFactory.loadTree((short) 4, xmlTreeTypes, treeRoot, nodesByKey, lowerLikeCheckBoxType);

        Vector nodesToSelect = new Vector();
   	for(int i=0;i<AppContext.selectedIds.size();i++) {
        String nodeId = FactNodeData.buildKey((short) 33,Integer.parseInt((String)AppContext.selectedIds.get(i)));
        AppTreeNode s=(AppTreeNode)treeFactory.getNodesById().get(nodeId);
    	// Ids with no matching node in the loaded tree are skipped rather than failing.
    	if(s!=null)
    	   nodesToSelect.add(s);
   	}

             treeFactory.setNodesState(nodesToSelect, (short) 2);


            // Strictly below the preference limit, so larger selections keep the tree collapsed.
            if (nodesToSelect.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
                treeFactory.expandFromRoot();
            }



    }

    public JPanel getPanel() {
        return treeFactory.getPanel();
    }

    @Override
    public FactTreeBase getTreeFactory() { return treeFactory; }

    /**
     * Not used by this panel.
     */
    @Override
    public void setSelectedColumns(Vector selections) { }

    /**
     * Returns <tt>false</tt> since selected and unselected items are shown in this panel.
     * @return false
     */
    @Override
    public boolean getShowingOnlySelectedNodes() {
    	return false;
    }

     /**
     * does nothing for the same reason as previous method.
     */
    @Override
    public void setShowingOnlySelectedNodes(boolean selectionState) {

    }
}
