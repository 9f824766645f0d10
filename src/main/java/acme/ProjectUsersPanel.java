/*
 * Shows a list tree of users, checks and selects those listed by the user elements of an XML
 * document, and on submit registers the checked users in the project. Feature 1110 decides both
 * the tree kind and whether the button bar is added. Submit stops when the number of registrations
 * reported differs from the number of checked users. Otherwise it writes an audit entry naming the
 * users and refreshes the project and user views.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectUsersPanel extends BasePanel implements TreeHolder {

    private ButtonBar buttonPanel;
    protected ListTreeFactory treeController;
    private boolean showingOnlySelected = false;

    public ProjectUsersPanel(BaseDialogPanel parentDialog, String title,
                             AppTreeNode treeTableNode, Hashtable nodesById, Hashtable nodesByKey, Node xml) {
        super(parentDialog);

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[disp proj mgr ]  ",
                          "disp panel list constructed");

        // The field and the local point to the same bar; the local is what gets added to the
        // layout at the end.
        ButtonBar buttonBar = buttonPanel = new ButtonBar(0L + 2L, this);

        // data initialization
        treeController = new ListTreeFactory(this);
        if (AppContext.isFeatureEnabled(1110)) {
            treeController.loadTree(
                  (short) 3,
                  treeTableNode,
                  nodesById,
                  nodesByKey);
        } else {
            treeController.loadTree(
                  (short) 8,
                  treeTableNode,
                  nodesById,
                  nodesByKey);
        }

        Vector nodesToCheck = new Vector();
        NodeList nodeObjs =
              CXmlDocumentFactory.getNodeObjListFromXPath(
                    xml,
                    "user");
        String nodeKey;
        AppTreeNode node;
        for (int i = 0; i < nodeObjs.getLength(); i++) {
            // Each user element must carry a numeric id attribute; ids without a node of type 12
            // in the loaded tree are skipped.
            nodeKey = FactNodeData.buildKey((short) 12,
                                          Integer.parseInt(nodeObjs.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            node = (AppTreeNode) treeController.getNodesById().get(nodeKey);
            if (node != null) {
                nodesToCheck.add(node);
            }
        }
        // State 2 is also the state the copy and results panels give to their pre-checked nodes.
        treeController.setNodesState(nodesToCheck, (short) 2);

        // selecting all the checked nodes
        treeController.getButtons().getSelectBox().setSelected(true);
        SelectionUtils.applySelection(this, treeController.getButtons().getSelectBox());
        if (nodesToCheck.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
            treeController.expandFromRoot();
        }

        // componentization
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(AppContext.panelBorder);
        mainPanel.add(treeController.getPanel(), BorderLayout.CENTER);

        // Without feature 1110 the button bar is built but never added, so it is not shown.
        if (AppContext.isFeatureEnabled(1110)) {
            mainPanel.add(buttonBar.getPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean getShowingOnlySelectedNodes() {
        return showingOnlySelected;
    }

    @Override
    public FactTreeBase getTreeFactory() {
        return treeController;
    }

    @Override
    public void setSelectedColumns(Vector selectedColumnsPropertyNames) {

    }

    @Override
    public ButtonBar getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[disp proj mgr ]  ",
                          "setting showing only selected nodes to " + showingOnlySelectedNodes + "...");
        this.showingOnlySelected = showingOnlySelectedNodes;
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[disp proj mgr ]  ",
                          "submit pressed");
        Integer nodeIdInt;
        Calendar date;
        // The project id comes from the node the owning dialog was opened on, not from this
        // panel's tree.
        int projectId = ((FactNodeData) this.dialog.getTreeTableNode().getUserObject()).getId();

        // getting all the users
        Vector selectedUserIds = treeController.getCheckedNodeIds((short) 12);

        // if the DB updates didn't succeed for all nodes, no further action
        if (DataAccessManager.getDatabase().registerUsersInProject(selectedUserIds, "" + projectId) !=
            selectedUserIds.size()) {
            return;
        }

        // updating the audit log with the names of the registered users
        Vector users2 = new Vector();
        // Names are looked up in userIdUserNames in the order of the checked ids, and an id
        // missing there adds null. The vector prints as a bracketed, comma-separated list, so two
        // users give "--> [name1, name2]" in the audit entry.
        int nbSelectedUsers = selectedUserIds.size();
        for (int i = 0; i < nbSelectedUsers; i++) {
            nodeIdInt = (Integer) selectedUserIds.get(i);
            users2.add(AppContext.userIdUserNames.get(nodeIdInt));
        }

        date = CCalendarUtils.getTimezonedInstance();
        DataAccessManager.getDatabase().addAuditEntry(
              "26",
              "" + projectId,
              CCalendarUtils.calendarToString(date),
              "" + AppContext.currentUserId,
              "25",
              "--> " + users2);

        // then refreshing the selection and the views
        SelectionUtils.applySelection(this, treeController.getButtons().getSelectBox());
        // Both views are refreshed only after a full registration; the early return above skips
        // this as well.
        AppContext.mainWindow.refreshProjects();
        AppContext.mainWindow.refreshUsers();


    }
}
