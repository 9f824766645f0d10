package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * FolderTreePanel holds a tree in which nodes can be selected.
 */
class FolderTreePanel implements TreeContainer
{

  final FolderOwner  owner;
  private final SutTree treeView;

  /**
   * FolderTreePanel: constructor...
   * 
   * @param workingOwner the owner of this tree
   * @param rootObject the tree root
   * @param m_nodes table of the nodes of this tree
   * @param m_folders table of the folder nodes of this tree
   */
  public FolderTreePanel(FolderOwner workingOwner, AppTreeNode rootObject, Hashtable m_nodes, Hashtable m_folders)
  {
    // Owner is set before `this` is handed to the tree, so the tree never sees this container with
    // a null owner.
    owner = workingOwner;
    //----------------------------------
    // create the panel that will contain the tree...
    //----------------------------------
    treeView = new SutTree(this);
    treeView.setAllowNodeChange(true);
    // A single node type forms the filter passed to loadTree; the list is built fresh for each
    // panel.
    final Vector filteredNodeTypes = new Vector();
    filteredNodeTypes.add(Short.valueOf((short) 11));
    treeView.loadTree((short) 4, filteredNodeTypes, rootObject, m_nodes, m_folders);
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
   * Gets the treeFactory attribute of the FolderTreePanel object
   * 
   * @return The treeFactory value
   */
  @Override
  public FactTreeBase getTreeFactory()
  {
    return treeView;
  }

  /**
   * Gets the showingOnlySelectedNodes attribute of the FolderTreePanel object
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
   * Sets the selectedColumns attribute of the FolderTreePanel object : abstract
   * method not used in this implementation.
   * 
   * @param columns The new selectedColumns value
   */
  @Override
  public void setSelectedColumns(Vector columns)
  {
  }

  /**
   * Sets the showingOnlySelectedNodes attribute of the FolderTreePanel object:
   * not used in this implementation.
   * 
   * @param selected The new showingOnlySelectedNodes value
   */
  @Override
  public void setShowingOnlySelectedNodes(boolean selected)
  {
  }

}
