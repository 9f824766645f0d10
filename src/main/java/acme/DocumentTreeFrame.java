/*
 * Shows the document tree (tree kind 10) in an editable DocumentTreeContainer. The constructor
 * copies AppContext.documentRoot, indexes the copy by id and by name, and builds the container
 * from the root and both tables. getTreeFactory exposes the container itself, and the other
 * TreeContainer methods either return fixed values or do nothing.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentTreeFrame extends DocumentTreePanelBase implements ActionConstants, TreeContainer
{

  protected DocumentTreeContainer treeContainer;
  final MainFrameContext mainFrame;

  public DocumentTreeFrame(MainFrameContext mainFrame, boolean aSplitPaneContext)
  {
    super(mainFrame);
    this.mainFrame = mainFrame;

    CTraceUtils.trace((short)3, AppContext.traceLevel, true,"[mainframe     ]  ","instanciating a CMainFrame_DocumentTreeContainer...");
    this.treeContainer = new DocumentTreeContainer(this);
    this.treeContainer.setEditable(true);

    // Outside a split pane, the main frame is first asked to show tree 10 and the data is
    // refreshed, both before the copy below is taken from the document root.
    if(!aSplitPaneContext)
    {
        AppContext.mainFrame.showTree((short)10);
        DataAccessFacade.refresh();
    }
    AppTreeNode rootNode = FactTreeBase.copyTree((short)10, AppContext.documentRoot);
    Hashtable nodesById = new Hashtable();
    Hashtable nodesByName = new Hashtable();
    FactTreeBase.indexNodes(rootNode, nodesById, nodesByName);
    
    this.treeContainer.buildTree((short)0, rootNode, nodesById, nodesByName);

    // The expansion level drops to 2 only when user preferences exist in the session and
    // attachment numbering is off; otherwise no level is set here.
    if((AppContext.sessionData.get("USER_PREFERENCES")!=null)&&(!AppContext.userPreferences.attachmentNumbersInAttachmentTreeEnabled))
    {
        this.treeContainer.setExpansionLevel(2);
    }
  }
        
  @Override
  public FactTreeBase getTreeFactory()
  {
      return treeContainer;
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

    public TreeNode getSelectedNode()
    {
            // Considers single selection only
        return (TreeNode)this.treeContainer.getTable().getTree().getLastSelectedPathComponent();
    }

    @Override
    public void setShowingOnlySelectedNodes(boolean asked)
    {
    }
}
