/*
 * Wraps one DefaultTreeFactory for a sidebar tab. The constructor builds the tree from the given
 * root and its id and label tables, and getPanel returns the factory's panel. The selection-filter
 * and column methods do nothing.
 */
package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SidebarTreeContainer implements TreeContainer
{
  private final DefaultTreeFactory treeFactory;
  final SidebarOwner owner;

  public SidebarTreeContainer(SidebarOwner sidebarOwner, TreeNode rootNodeData, Hashtable hashtable_by_id, Hashtable hashtable_by_label)
  {
    super();
    this.owner = sidebarOwner;
    treeFactory = new DefaultTreeFactory(this);
    treeFactory.buildTree((short)3, rootNodeData, hashtable_by_id, hashtable_by_label);
    // Auto-expands only small trees: with a preference maximum of 50, a tree with 30 indexed ids
    // is expanded fully, while one with 50 or more stays collapsed.
    if(hashtable_by_id.size()<AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded())
    {
        treeFactory.expandAll();
    }
  }

  public JPanel getPanel()
  {
    return treeFactory.getPanel();
  }
    
    @Override
    public FactTreeBase getTreeFactory()
    {
        return treeFactory;
    }
    @Override
    public void setSelectedColumns(Vector selectedColumns)
    {
    
    }

  @Override
  public boolean getShowingOnlySelectedNodes()
  {
    return false;
  }

  @Override
  public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes)
  {
  }

}
