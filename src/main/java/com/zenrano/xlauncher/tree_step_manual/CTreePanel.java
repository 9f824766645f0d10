/*
 * Builds the test tree shown by the manual launcher and wraps it in a bordered Swing panel. The
 * constructor does all the work in a fixed order. It initialises the tree from the passed root
 * node and node tables, then marks the user's selected tests. It then hands over initial statuses
 * for tests and testcases taken from the builder's launch parameters, and expands the tree when
 * few nodes are selected. The remaining methods expose the tree, the outer panel and a
 * show-only-selected flag to callers of the TreePanel interface.
 */
package com.zenrano.xlauncher.tree_step_manual;

import acme.AppTreeNode;
import acme.AppContext;
import acme.SelectionUtils;
import acme.FactTreeBase;
import acme.FactNodeData;
import acme.BaseDialogPanel;
import acme.TestTree;
import acme.TreePanel;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CTreePanel implements TreePanel {

    /*
     * CLASS MEMBERS
     * ===================================================================================================== */
    
    private final CGuiBuilder guiBuilder;

    /**
     * Outer panel, created at the end of the constructor with the tree's own panel in its center;
     * getCore hands it out.
     */
    private final JPanel core;
    
    /**
     * Created and filled by the constructor and returned by getTreeFactory, so callers reach the
     * tree through this reference.
     */
    protected TestTree testTreeFactory;
    
    // flag for showing only selected nodes
    private boolean showingOnlySelectedNodes = false;
    
    
    
    
    /*
     * CONSTRUCTOR
     * ===================================================================================================== */
    public CTreePanel(BaseDialogPanel dialogPanel, String selectedNodeId, CGuiBuilder guiBuilder, AppTreeNode rootNode, Hashtable nodes_byID, Hashtable nodes_byParent, Vector selectedTests, Vector selectedTestcases) {
        
        // refs
        this.guiBuilder       = guiBuilder;
        
        // create test tree
        this.testTreeFactory = new TestTree(this);        
        
        // init tree with data
        testTreeFactory.setAllowNodeChange(true);
        // Must run before the lookups below, which all resolve ids through getNodesById.
        testTreeFactory.initTree(
                (short)15,           /*uiAvailability*/
                (short)-1,           /*noCheckbox*/
                (short)-1,           /*noOptionalContextMenu*/
                rootNode,            /*rootNodeFromDb*/
                nodes_byID,          /*hashtable*/
                nodes_byParent);     /*hashtable*/

        // set user selected nodes
        Vector newSelectedNodeList = new Vector();
        // Each entry must be an Integer, or the cast throws; it becomes a node key of type 6, and
        // ids that match no node are dropped without error.
        for (int i = 0; i<selectedTests.size(); i++){
            String newSelectedId = FactNodeData.buildKey(
                    (short)6, 
                    ((Integer)selectedTests.get(i)).intValue());
            AppTreeNode xnode = (AppTreeNode)testTreeFactory.getNodesById().get(newSelectedId);
            if (xnode!=null){
                newSelectedNodeList.add(xnode);
            }
        }
        
        // Only the nodes actually found are given state 2; if no id matched, an empty list is
        // passed.
        testTreeFactory.setNodesState(newSelectedNodeList, (short)2);
        
        // clean tested - skipped before creating panel
        SelectionUtils.cleanTestedSkipped(this, true);
        
        // populate skipped map
        LinkedHashMap map = guiBuilder.launchParameters.hashmapTestInitialStatus;
        // Rebuilds the launch map keyed by tree node instead of by id; Hashtable rejects null, so
        // a null status in the map would throw NullPointerException here.
        Hashtable newtable = new Hashtable();
        Iterator it = map.keySet().iterator();
        String xid="";
        AppTreeNode xnode;
        while (it.hasNext()){
            Integer nextint = (Integer)it.next(); 
             xid = FactNodeData.buildKey(
                    (short)6, 
                    nextint.intValue());
            Short v = (Short)map.get(nextint);
            xnode = (AppTreeNode)testTreeFactory.getNodesById().get(xid);
            if (xnode!=null){
                newtable.put(xnode,v);    
            }
        }
        testTreeFactory.setTestInitialStatus(newtable);
        
        // populate testcase status
        LinkedHashMap map2 = guiBuilder.launchParameters.hashmapTestcaseInitialStatus;
        // Same conversion as for tests, but ids become keys of type 7.
        Hashtable newtable2 = new Hashtable();
        Iterator it2  = map2.keySet().iterator();
        while (it2.hasNext()){
            Integer nextint = (Integer)it2.next(); 
             xid = FactNodeData.buildKey(
                    (short)7, 
                    nextint.intValue());
            Short v = (Short)map2.get(nextint);
            xnode = (AppTreeNode)testTreeFactory.getNodesById().get(xid);
            if (xnode!=null){
                newtable2.put(xnode,v);    
            }
        }
        testTreeFactory.setTestcaseInitialStatus(newtable2);
        
        // Counts found nodes, not requested ids: with a limit of 10, nine found nodes expand the
        // tree while ten leave it collapsed.
        if (newSelectedNodeList.size()<AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()){
            testTreeFactory.expandFromRoot();            
        }

        // create panel with toolbar
        core =new JPanel(new BorderLayout());
        // Two pixels of space on top, left and bottom, none on the right.
        core.setBorder(BorderFactory.createEmptyBorder(2,2,2,0));
        core.add(testTreeFactory.getPanel(), BorderLayout.CENTER);
    }
    
    
    /**
     * @return true - exclude unselected children FROM preview, false means show all nodes.
     */
    @Override
    public boolean getShowingOnlySelectedNodes() {
        return showingOnlySelectedNodes;
    }

    /**
     * @return selected node
     */
    public AppTreeNode getSelectedNode() {
        return null;
    }

    
    @Override
    public FactTreeBase getTreeFactory() {
        return testTreeFactory;
    }

    @Override
    public void setSelectedColumns(Vector visibleColumSettings) {
    }
    
    public JPanel getCore() {
        return core;
    }

    
    public CGuiBuilder getGuiBuilder() {
        return guiBuilder;
    }

    /**
     * @return none: the manual launcher's test tree is shown in no item panel
     */
    @Override
    public acme.CampaignSessionContext getOriginatingView() {
        return null;
    }


    
    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
        // Only stored; getShowingOnlySelectedNodes returns it, and nothing else in this class
        // reads it.
        this.showingOnlySelectedNodes = showingOnlySelectedNodes;
    }

}
