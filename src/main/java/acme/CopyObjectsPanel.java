/*
 * Builds a tree of agents or objects for a copy dialog and pre-checks the ones listed in an XML
 * description. With neither the load-and-stress nor the agents-pool license feature, it loads a
 * tree holding only node type 24, then checks and reveals the single object whose id is in
 * object/@id. Otherwise it loads one of two tree kinds, checks each listed object found in the
 * tree, copies that object's instance count and synchronization value onto it, and selects the
 * checked nodes.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CopyObjectsPanel implements TreeHolder {

    final TreeContext context;
    private final AgentTree treeFactory;

    public CopyObjectsPanel(
          TreeContext context, AppTreeNode treeTableNode, Hashtable nodesById, Hashtable nodesByKey, Node xml) {
        this.context = context;
        treeFactory = new AgentTree(this);
        if (AppContext.licenseFeatures.get("LOAD_AND_STRESS") == null && AppContext.licenseFeatures.get("AGENTS_POOL") == null) {
            Vector nodeTypes = new Vector();
            nodeTypes.add(Short.valueOf((short) 24));
            treeFactory.loadTree(
                  (short) 7,
                  nodeTypes,
                  treeTableNode,
                  nodesById,
                  nodesByKey);
            // -1 stays when the attribute is absent or not a number: Integer.parseInt throws
            // NumberFormatException for null as for bad text, and the check below then skips the
            // selection.
            int objectId = -1;
            try {
                String objectIdStr = CXmlDocumentFactory.getNodeStringValueFromXPath(
                      xml,
                      "object/@id");
                objectId = Integer.parseInt(objectIdStr);
            } catch (NumberFormatException e) {
            }
            if (objectId > 0) {
                String nodeKey = FactNodeData.buildKey((short) 24, objectId);
                AppTreeNode node = (AppTreeNode) treeFactory.getNodesById().get(nodeKey);
                // If the id has no node in this tree, node is null and the first call throws; the
                // exception is caught and only traced with an access-rights message, so the panel
                // still opens.
                try {
                    ((FactNodeData) node.getUserObject()).setChecked(true);
                    treeFactory.setChosenNode(node);
                    treeFactory.expandAncestors(node);
                } catch (Exception e) {
                    CTraceUtils.trace((short) 2, AppContext.traceLevel, true,
                                      "[panel cpy sess]  ",
                                      "object not visible with current access rights");
                }
            }
        } else {
            if (AppContext.licenseFeatures.get("LOAD_AND_STRESS") != null) {
                treeFactory.loadTree(
                      (short) 5,
                      treeTableNode,
                      nodesById,
                      nodesByKey);
            } else {
                treeFactory.loadTree(
                      (short) 2,
                      treeTableNode,
                      nodesById,
                      nodesByKey);
            }

            // These three vectors are parallel: entry i of each belongs to the same tree node,
            // which is how setNodeInstances and setNodeSynchronizations pair their values with
            // nodes.
            Vector nodesToCheck = new Vector();
            Vector nbInstances = new Vector();
            Vector useSyncDetection = new Vector();
            NodeList nodeObjs = CXmlDocumentFactory.getNodeObjListFromXPath(xml, "object");
            Node node;
            String nodeKey;
            AppTreeNode agentNode;
            int nbInstancesForTree;
            short selectedForTree;
            for (int i = 0; i < nodeObjs.getLength(); i++) {
                node = nodeObjs.item(i);
                // Each object element needs id, nbInstances and synchronization attributes, since
                // all three are parsed before the node lookup; an element whose agent is not in
                // the tree is only skipped afterwards.
                nodeKey = FactNodeData.buildKey((short) 24,
                                         Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()));
                agentNode = (AppTreeNode) treeFactory.getNodesById().get(nodeKey);
                nbInstancesForTree = Integer.parseInt(node.getAttributes().getNamedItem("nbInstances").getNodeValue());
                selectedForTree = Short.parseShort(node.getAttributes().getNamedItem("synchronization").getNodeValue());
                if (agentNode != null) {
                    nodesToCheck.add(agentNode);
                    nbInstances.add(Integer.valueOf(nbInstancesForTree));
                    useSyncDetection.add(Short.valueOf(selectedForTree));
                }
            }
            treeFactory.setNodesState(nodesToCheck, (short) 2);
            treeFactory.setNodeInstances(nodesToCheck, nbInstances);
            treeFactory.setNodeSynchronizations(nodesToCheck, useSyncDetection);

            // selecting all the checked nodes
            treeFactory.getButtons().getSelectBox().setSelected(true);
            // The box is set first, so applySelection is handed the select box already in its
            // selected state.
            SelectionUtils.applySelection(this, treeFactory.getButtons().getSelectBox());

            // With a limit of 20, for example, 19 checked agents expand the tree from the root and
            // 20 do not.
            if (nodesToCheck.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
                treeFactory.expandFromRoot();
            }
        }
    }

    public JPanel getPanel() {
        return treeFactory.getPanel();
    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        // Always true, whatever is passed to the setter below, which ignores its argument.
        return true;
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return treeFactory;
    }

    @Override
    public void setSelectedColumns(Vector selectedColumnsPropertyNames) {

    }

    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
    }

}
