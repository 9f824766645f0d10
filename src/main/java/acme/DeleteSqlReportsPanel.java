/*
 * Asks for confirmation before deleting the SQL reports among the nodes selected in the active
 * tree. On submit it deletes them in one database call, updates the trees, writes audit entries
 * and closes the panel. The selection is captured once in the constructor and reused by submit, so
 * later selection changes are not seen.
 */
package acme;

import com.zenrano.xcommon.CStyleUtils;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteSqlReportsPanel extends BaseDialogPanel {

    private final ButtonBar buttonPanel;
    /**
     * A field initializer runs after super(...) returns, so this relies on treeTableNode being set
     * by the parent constructor.
     */
    private final CalendarNodeData nodeData = (CalendarNodeData) treeTableNode.getUserObject();
    private final Vector reportNames;
    private final Vector reportIds;
    private final Vector selectedNodes;

    public DeleteSqlReportsPanel(TreeTableHost z) {
        super(z.getTreeTableNode());

        buttonPanel = new ButtonBar(0L + 1L + 2L, this);

        selectedNodes = AppContext.mainWindow.getActiveTreeHolder().getTreeFactory().getSelectedNodes();

        reportNames = new Vector();
        reportIds = new Vector();
        // Only nodes of type 34 feed the two report vectors shown in the message and passed to the
        // deletion and audit calls; other selected nodes are left out of them.
        for (int i = 0; i < selectedNodes.size(); i++) {
            CalendarNodeData data = (CalendarNodeData) ((AppTreeNode) selectedNodes.get(i)).getUserObject();
            if (data.getType() == 34) {
                reportNames.add("" + data.getId());
                reportIds.add(data.getName());
            }
        }

        JLabel summary = new JLabel(
              "<html><head>" +
              CStyleUtils.scaleCss(
                    AppContext.scale, AppContext.userPreferences.fontSize,
                    "   <style TYPE=\"text/css\">\n" +
                    "      BODY {font-size:13pt; font-family: Helvetica, Arial, sans-serif;}\n" +
                    "   </style>\n") +
              "</head><body>" +
              AppContext.terms.getTerm("warning.question._Delete_confirmation",
                             "element.the_sql_reports") +
              "<br><br/>" +
              AppContext.terms.getTerm("label._about_to_be_deleted",
                             "element.Sql_reports") + ":" + "<br/>" +
              FactNodeData.formatNames(reportNames, (short) 34) +
              "</body></html>");

        core = new JPanel(new BorderLayout());
        core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        core.add(summary, BorderLayout.NORTH);
        core.add(buttonPanel.getPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void cleanup() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del rep ]  ",
                          "disposing all internal components of CPanel_DeleteSqlReport...");

        // Removing the button bar's children is the whole cleanup; cancel and submit both call it
        // before closing the panel.
        buttonPanel.getPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del rep ]  ",
                          "cancel pressed");
        cleanup();
        SelectionUtils.closePanel();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del rep ]  ",
                          "submit pressed");
        AppTreeNode node;

        // if the batch DB deletion succeeded, reload or update the model locally
        if (DataAccessManager.getReportAccess().deleteReports(reportNames) != -1) {
            // Reached only when deleteReports did not return -1. Either all trees are reloaded,
            // when the cache asks for a full reload of kind 11, or each selected node is removed
            // from the cache and from its parent and the trees are only refreshed.
            if (DataAccessManager.getCache().needsFullReload((short) 11)) {
                AppContext.mainWindow.reloadTrees();
            } else {
                System.err.println("===> modifying the model locally to delete a node...");
                for (AppTreeNode contextTreeNode : (Vector<AppTreeNode>) selectedNodes) {
                    // Each selected node is mapped through calendarNodeTable by its unique id, so
                    // the node removed is the one held in that table.
                    node = (AppTreeNode) AppContext.calendarNodeTable.get(((FactNodeData) contextTreeNode.getUserObject()).getUniqueId());
                    DataAccessManager.getCache().removeNode((short) 11,
                                                                       node);
                    node.removeFromParent();
                }
                AppContext.mainWindow.refreshTrees();

            }
        // Audit entries are written only after a successful deletion, stamped with the current
        // time from a timezoned calendar and with the current user's id; on failure the panel
        // still closes below.
        Calendar date = CCalendarUtils.getTimezonedInstance();
        DataAccessManager.getDatabase().addAuditEntries(
              "34",
              reportNames,
              reportIds,
              CCalendarUtils.calendarToString(date),
              "" + AppContext.currentUserId,
              "110");
        }


        cleanup();
        SelectionUtils.closePanel();
    }

    public ButtonBar getButtonPanel() {
        return buttonPanel;
    }

}
