/*
 * Builds a selectable test tree, selects the given tests, limits the view to the selected nodes
 * and attaches the initial test and testcase statuses held by the GUI builder's execution context.
 * Every lookup goes through the factory's key-to-node map, so the tree is built before any
 * selection or status is applied. The tree component is then wrapped in a bordered panel that
 * callers get from getCore.
 */
package com.zenrano.xlauncher.tree_step_manual;

import acme.AppContext;
import acme.CampaignSessionContext;
import acme.IdFormatter;
import acme.TestTreeFactory;
import acme.TreeContainer;
import acme.FactTreeBase;
import acme.TreeNode;
import acme.TreeViewUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CTreePanel implements TreeContainer
{
   /**
    * Kept for getGuiBuilder, and read in the constructor for the execution context's
    * initial-status maps.
    */
   private final CGuiBuilder guiBuilder;

   private final JPanel corePanel;

   /**
    * Read and written only through the getter and setter below; the constructor never assigns it
    * directly.
    */
   private boolean showingOnlySelectedNodes = false;

   /** Factory of the test tree shown in this panel */
   protected TestTreeFactory testTreeFactory = null;

   public CTreePanel(CampaignSessionContext pCampaignSessionContext, String pAppContextKey, CGuiBuilder pGuiBuilder,
                     TreeNode pRootNode, Hashtable pTree, Hashtable pTreeFull,
                     Vector pTestIdVector, Vector pTestcaseIdVector)
   {
      guiBuilder = pGuiBuilder;

      testTreeFactory = new TestTreeFactory(this);

      testTreeFactory.setSelectionEnabled(true);

      // The selection and status loops below all look nodes up through getNodesByKey, so the tree
      // is built before any of them runs.
      testTreeFactory.buildTree((short)15, (short)-1, (short)-1, pRootNode, pTree, pTreeFull);

      // node keys are built from the entity type (6 for tests, 7 for testcases) and the id
      Vector newSelectedNodes = new Vector();
      for (int i = 0; i < pTestIdVector.size(); i++)
      {
         String id_and_object_id = IdFormatter.buildNodeKey((short) 6, ((Integer) pTestIdVector.get(i)).intValue());
         TreeNode node = (TreeNode) testTreeFactory.getNodesByKey().get(id_and_object_id);
         // An id with no node in the built tree is skipped, so the selection can end up smaller
         // than pTestIdVector.
         if (node != null)
         {
            newSelectedNodes.add(node);
         }
      }

      testTreeFactory.selectNodes(newSelectedNodes, ((short)2));

      // Applied after selectNodes so the restricted view is based on the selection just made.
      TreeViewUtils.setShowOnlySelectedNodes(this, true);

      LinkedHashMap hashmapTestInitialStatus = guiBuilder.executionContext.hashmapTestInitialStatus;
      Hashtable initialTestStatuss = new Hashtable();
      // Keys of the new table are tree nodes, not ids; ids whose key is not in the tree are
      // dropped without a message.
      Iterator testIdIterator = hashmapTestInitialStatus.keySet().iterator();
      while(testIdIterator.hasNext()) 
      {
         Integer testId = (Integer)testIdIterator.next();
         String testNodeKey = IdFormatter.buildNodeKey((short) 6, testId.intValue());
         Short initialStatus = (Short)hashmapTestInitialStatus.get(testId);
         TreeNode testNode = (TreeNode) testTreeFactory.getNodesByKey().get(testNodeKey);
         if (testNode != null)
         {
            initialTestStatuss.put(testNode, initialStatus);
         }
      }
      testTreeFactory.setInitialTestStatuses(initialTestStatuss);

      LinkedHashMap hashmapTestcaseInitialStatus = guiBuilder.executionContext.hashmapTestcaseInitialStatus;
      Hashtable initialTestcaseStatuss = new Hashtable();
      // Same pass as above, but for testcases.
      Iterator testcaseIdIterator = hashmapTestcaseInitialStatus.keySet().iterator();
      while(testcaseIdIterator.hasNext()) 
      {
         Integer testcaseId = (Integer)testcaseIdIterator.next();
         String testcaseNodeKey = IdFormatter.buildNodeKey((short) 7, testcaseId.intValue());
         Short initialStatus = (Short)hashmapTestcaseInitialStatus.get(testcaseId);
         TreeNode testcaseNode = (TreeNode) testTreeFactory.getNodesByKey().get(testcaseNodeKey);
         if (testcaseNode != null)
         {
            initialTestcaseStatuss.put(testcaseNode, initialStatus);
         }
      }
      testTreeFactory.setInitialTestcaseStatuses(initialTestcaseStatuss);

      // Uses the count of nodes actually found, and the comparison is strict: with a preference of
      // 50, 49 selected nodes are expanded but 50 are not.
      if (newSelectedNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
      {
         testTreeFactory.expandSelectedNodes();
      }


      corePanel = new JPanel(new BorderLayout());
      // Two pixels of empty space on the top, left and bottom, and none on the right.
      corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
      corePanel.add(testTreeFactory.getTreeComponent(), BorderLayout.CENTER);
   }

   public boolean getShowingOnlySelectedNodes()
   {
      return showingOnlySelectedNodes;
   }

   public TreeNode getSelectedNode()
   {
      return null;
   }

   public FactTreeBase getTreeFactory()
   {
      return testTreeFactory;
   }

   public void setSelectedColumns(Vector pVector)
   {
   }

   public JPanel getCore()
   {
      // Set at the end of the constructor, so it is non-null once the object exists.
      return corePanel;
   }

   public CGuiBuilder getGuiBuilder()
   {
      return guiBuilder;
   }

   public void setShowingOnlySelectedNodes(boolean pShowingOnlySelectedNodes)
   {
      showingOnlySelectedNodes = pShowingOnlySelectedNodes;
   }
}
