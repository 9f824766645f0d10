package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * ColumnTreePanel holds a campaign tree in which nodes can be selected.
 */
class ColumnTreePanel implements TreeContainer
{

  final ColumnOwner  owner;
  private final CampaignTree treeView;

  /**
   * ColumnTreePanel: constructor...
   * 
   * @param workingOwner the owner of this tree
   * @param rootObject the tree root
   * @param m_nodes table of the nodes of this tree
   * @param m_folders table of the folder nodes of this tree
   */
  public ColumnTreePanel(ColumnOwner workingOwner, AppTreeNode rootObject, Hashtable m_nodes, Hashtable m_folders)
  {
    owner = workingOwner;

    // Owner is set before `this` is handed to the tree, so the tree never sees this container with
    // a null owner.
    treeView = new CampaignTree(this);
    treeView.setAllowNodeChange(true);
    // Only the node types in this list are passed to loadTree as the filter; the list is built
    // fresh for each panel.
    final Vector filteredNodeTypes = new Vector();
    filteredNodeTypes.add(Short.valueOf((short) 1));
    filteredNodeTypes.add(Short.valueOf((short) 3));
    filteredNodeTypes.add(Short.valueOf((short) 8));
    filteredNodeTypes.add(Short.valueOf((short) 9));
    treeView.loadTree((short) 5, filteredNodeTypes, rootObject, m_nodes, m_folders);
    // Only small trees are expanded: the node count must be strictly below the option. With a
    // limit of 50, 49 nodes expand and 50 stay collapsed.
    if (m_nodes.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) treeView.expandAll();
  }

  /**
   * Gets the panel holding the tree
   * 
   * @return The panel
   */
  public JPanel getPanel()
  {
    return treeView.getPanel();
  }

  /**
   * Gets the treeFactory attribute of the ColumnTreePanel object
   * 
   * @return The treeFactory value
   */
  @Override
  public FactTreeBase getTreeFactory()
  {
    return treeView;
  }

  /**
   * Gets the showingOnlySelectedNodes attribute of the ColumnTreePanel object
   * 
   * @return The showingOnlySelectedNodes value
   */
  @Override
  public boolean getShowingOnlySelectedNodes()
  {
    // Always false; the setters below ignore their arguments, so this never changes.
    return false;
  }

  /**
   * Sets the selectedColumns attribute of the ColumnTreePanel object: not used
   * in this implementation.
   * 
   * @param columns The new selectedColumns value
   */
  @Override
  public void setSelectedColumns(Vector columns)
  {
  }

  /**
   * Sets the showingOnlySelectedNodes attribute of the ColumnTreePanel object:
   * not used in this implementation.
   * 
   * @param selected The new showingOnlySelectedNodes value
   */
  @Override
  public void setShowingOnlySelectedNodes(boolean selected)
  {
  }

}
