/*
 * Builds the tree panel for choosing the objects of an action and sets its check state from an XML
 * node. When neither of two license features is present, it loads one tree type and checks the
 * single object whose id comes from the object/@id attribute, then expands that object's
 * ancestors. Otherwise it loads a different tree and selects every listed object found in it,
 * passing each one's instance count and synchronization value to the tree factory. The panel
 * always reports that it shows only selected nodes, and both setters required by SelectionPanel do
 * nothing.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlSelectionPanel implements SelectionPanel {

   final ParentView parent;

   private final AgentTree treeFactory;

    /**
     * Constructeur.
     * @param parent la fenêtre parent (qui contient le panel)
     * @param treeRoot le noeud  du haut de l'arbre
     * @param nodesByKey la table des noeuds de l'arbre
     * @param lowerLikeCheckBoxType la table des cases à cocher
     * @param objNode le noeud XML contenant l'(ou les) objet(s) visé(s) par cette action
     */
    @SuppressWarnings("unchecked")
    public XmlSelectionPanel(ParentView parent, AppTreeNode treeRoot, Hashtable nodesByKey, Hashtable lowerLikeCheckBoxType, Node objNode) {
        this.parent = parent;

        treeFactory = new AgentTree(this);

        // If both features are absent, the single-object path runs; if either is present, the list
        // path runs.
        if(AppContext.licenseFeatures.get("LOAD_AND_STRESS")==null && AppContext.licenseFeatures.get("AGENTS_POOL")==null) {

            Vector xmlTreeTypes = new Vector();
            xmlTreeTypes.add(Short.valueOf((short) 24));
            treeFactory.loadTree((short) 7, xmlTreeTypes, treeRoot, nodesByKey, lowerLikeCheckBoxType);

            // The id stays -1 when the attribute is not a number, so the positive-id check below
            // skips selection; for example, "12" parses to 12, and the key is built from type 24
            // and 12.
            int testId = -1;
            try {
                testId = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(objNode,"object/@id"));
            } catch (NumberFormatException e) {
                //test invalide
            }
            if ( testId > 0) {
                String testNodeId = FactNodeData.buildKey((short) 24, testId);
                AppTreeNode testNode = (AppTreeNode)treeFactory.getNodesById().get(testNodeId);
                // If the key is not in the tree, testNode is null and the first call throws; the
                // catch then traces that the object is not visible instead of failing the
                // constructor.
                try {
                    ((FactNodeData) testNode.getUserObject()).setChecked(true);
                    treeFactory.setChosenNode(testNode);
                    treeFactory.expandAncestors(testNode);
                } catch (Exception e){
                    // l'objet n'est pas accessible avec les droits actuels
                    CTraceUtils.trace ((short) 2,AppContext.traceLevel,true,"[panel cpy sess]  ","object not visible with current access rights");
                }
            } 
  	} else {
            // LOAD_AND_STRESS takes precedence, loading mode 5; with only AGENTS_POOL present,
            // mode 2 is loaded.
            if(AppContext.licenseFeatures.get("LOAD_AND_STRESS")!=null) {
              treeFactory.loadTree((short) 5,treeRoot, nodesByKey, lowerLikeCheckBoxType);
            }
            else
              treeFactory.loadTree((short) 2, treeRoot, nodesByKey, lowerLikeCheckBoxType);

            // The three vectors stay index-aligned: entry i of the instance and constraint vectors
            // belongs to node i of the selection vector.
            Vector nodesToSelect = new Vector();
            Vector nodesToInstances = new Vector();
            Vector nodesToConstraints = new Vector();
            NodeList objNodes = CXmlDocumentFactory.getNodeObjListFromXPath(objNode,"object");
            for (int i = 0; i < objNodes.getLength(); ++i) {
                Node wNode = objNodes.item(i);
                // Each object element must carry id, nbInstances and synchronization attributes; a
                // missing attribute or a non-numeric value throws out of the constructor, unlike
                // the guarded single-object path.
                String nodeId = FactNodeData.buildKey((short) 24, Integer.parseInt(wNode.getAttributes().getNamedItem("id").getNodeValue()));
                AppTreeNode node = (AppTreeNode)treeFactory.getNodesById().get(nodeId);
                int numInstances = Integer.parseInt(wNode.getAttributes().getNamedItem("nbInstances").getNodeValue());
                short constraints = Short.parseShort(wNode.getAttributes().getNamedItem("synchronization").getNodeValue());
                // An object whose key is absent from the tree is dropped along with its values,
                // which keeps the vectors aligned.
                if (node != null) {
                    nodesToSelect.add(node);
                    nodesToInstances.add(Integer.valueOf(numInstances));
                    nodesToConstraints.add(Short.valueOf(constraints));
                }
            }
            // The selection state is set first, then instances and synchronizations are set for
            // the same nodes in the same order.
            treeFactory.setNodesState(nodesToSelect, (short) 2);
             treeFactory.setNodeInstances(nodesToSelect,nodesToInstances);
             treeFactory.setNodeSynchronizations(nodesToSelect,nodesToConstraints);
             // The select box is checked before applySelection receives it along with this panel.
             treeFactory.getButtons().getSelectBox().setSelected(true);

            SelectionUtils.applySelection(this,treeFactory.getButtons().getSelectBox());
              // Auto-expansion happens only when fewer nodes are selected than the preference
              // limit; with a limit of 10, nine selected nodes expand and ten do not.
              if (nodesToSelect.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
                treeFactory.expandFromRoot();
              }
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
     * Returns <tt>true</tt> since only selected items are shown.
     * @return true
     */
    @Override
    public boolean getShowingOnlySelectedNodes() {
          return true;
    }

    /**
     * Does nothing since this panel always shows only selected items.
     */
    @Override
    public void setShowingOnlySelectedNodes(boolean selectionState) {

    }

}
