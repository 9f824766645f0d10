/*
 * Builds a panel with a checkable tree for choosing columns and hands the choice to a callback.
 * For pick type 8 the constructor copies the campaign tree, builds and indexes it, and sets the
 * nodes matching the given column ids to state 2. It then turns on the selection box when any node
 * matches, and expands either those nodes or the whole tree when the count is under a
 * user-preference limit. submit collects the nodes checked under the selection key, passes them to
 * the callback and closes the panel; cancel only closes it.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
* a panel for picking columns
*
* the main task in this object is to configure a selectable tree in order to pick an item
*
*/

public class ColumnPickerPanel extends CampaignSessionContext implements TreeContainer {

  /**
   * Receives the picked nodes through setSelectedColumns when submit runs.
   */
  private final TreeContainer callback;
  /**
   * Only the keys are read, each cast to Integer; iteration follows insertion order, so the
   * preselected nodes keep that order.
   */
  private final LinkedHashMap columnIds;
  private final short pickType;
  private final short selectionKey;
  
  /**
   * Assigned in the constructor's switch and read by submit and getTreeFactory.
   */
  FactTreeBase treeFactory;
  private final ControlBar buttonPanel;

  public ColumnPickerPanel (TreeContainer aCallback, LinkedHashMap someColumnIds, short aPickType, short aSelectionKey) { 
    super(null);
    CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[disp col pick ]  ", "disp panel list constructed");

    callback = aCallback;
    columnIds = someColumnIds;
    pickType = aPickType;
    selectionKey = aSelectionKey;
    
    buttonPanel = new ControlBar (0L + 1L + 2L, this);

    // build tree
    Hashtable fileNodes = new Hashtable ();
    Hashtable allItemNodes = new Hashtable ();
    AppTreeNode rootNode = null;
    switch (pickType) {
      case 8:
        rootNode = FactTreeBase.copyTree ((short) 8, AppContext.campaignTreeRoot );
        treeFactory = new DefaultTreeFactory (this);
        ((DefaultTreeFactory) treeFactory).buildTree
          ((short) 6, rootNode, fileNodes, allItemNodes);
    }
    // Indexing runs after the switch, on whatever root the switch produced.
    FactTreeBase.indexNodes (rootNode, fileNodes, allItemNodes);
    
    // get tree columns
    Vector preselectedItems = new Vector ();
    for (Iterator iter = columnIds.keySet().iterator(); iter.hasNext(); ) {
      Integer id = (Integer) iter.next ();
      // Column ids with no matching node in the tree's id map are skipped without error.
      String columnLabel = FactNodeData.buildKey ((short) 9, id.intValue());
      AppTreeNode treeNode = (AppTreeNode) treeFactory.getNodesById().get (columnLabel);
      if ( treeNode != null ) {
        preselectedItems.add (treeNode);
      }
    }
    
    // preselect columns in tree
    treeFactory.setNodesState (preselectedItems, (short) 2);
    
    // turn the selection toggle on when items are preselected
    if ( preselectedItems.size() > 0 ) {
      // The expansion limit is compared with the preselected count in this branch but with the
      // file node count in the else branch; with a limit of 50, 12 preselected nodes expand only
      // those nodes.
      treeFactory.getButtons().getSelectBox().setSelected (true);
      SelectionUtils.applySelection (this, treeFactory.getButtons().getSelectBox());
      // expand the preselected nodes
      if ( preselectedItems.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded() ) {
        ((DefaultTreeFactory) treeFactory).expandSelectedNodes();
      }
    }
    else {
      // expand the whole tree
      if ( fileNodes.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded() ) {
        treeFactory.expandAll();
      }
    }
    
    core = new JPanel (new BorderLayout());
    core.setBorder (AppContext.panelBorder);
    
    core.add (treeFactory.getPanel(), BorderLayout.CENTER);
    // add button panel
    core.add (buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
  }
  
  public ControlBar getButtonPanel() {
      return buttonPanel;
  }

  @Override
  public void cancel () {
    CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[disp col pick ]  ", "cancel pressed");
    SelectionUtils.closePanel();
  }

  @Override
  public void submit () {
    CTraceUtils.trace ((short) 3, AppContext.traceLevel, true, "[disp col pick ]  ", "submit pressed");
    // Stays null for any pick type other than 8 and is passed to the callback as it is.
    Vector pickedItems = null;
    switch (pickType) {
      case 8:
        pickedItems = treeFactory.getCheckedNodes (selectionKey);
    }
    callback.setSelectedColumns (pickedItems);
    SelectionUtils.closePanel();
  }

  /**
   * Both methods of this pair do nothing with the state: nothing is stored and the getter returns
   * false.
   */
  @Override
  public void setShowingOnlySelectedNodes (boolean aState) {
  }
  
  @Override
  public boolean getShowingOnlySelectedNodes () {
    return false;
  }
  
  @Override
  public FactTreeBase getTreeFactory() {
    return treeFactory;
  }

  @Override
  public void setSelectedColumns(Vector someColumns) {
  }
  
}
