package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Builds folder paths and ids from the folder table and builds the dashboard tree for the current
 * user from the global application context.
 */
public class TreeDataUtils implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {
    /**
     * Maps a folder id to a descriptor whose id is its parent folder (folder_id_2).
     */
    public HashMap defectFolders;
    /**
     * Maps a folder id to a descriptor holding the folder name.
     */
    public HashMap defectIndex;
    HashMap folderIndex;

    HashMap devCompletedCounts;
    private int depth = 0;
    private final boolean verbose = false;
    private boolean dirty = false;

    /**
     * Both maps are rebuilt on every call, replacing the previous ones.
     */
    public void loadFolderMaps() {
        this.defectFolders = this.queryDescriptorMap((short)1000, "SELECT folder_id, folder_id_2 FROM table_folder");
        this.defectIndex = this.queryDescriptorMap((short)1001, "SELECT folder_id, folder_name FROM table_folder");
    }

    public String getFolderPath(final int nFolderId) {
        final StringBuffer path = new StringBuffer();
        int folderId = nFolderId;
        CNameDescriptor nd;
        if (this.defectFolders == null || this.defectIndex == null) {
            this.loadFolderMaps();
        }
        // A folder id missing from the name map makes the lookup fail; this is logged and an empty
        // path is returned.
        try {
            nd = (CNameDescriptor)this.defectIndex.get(folderId);
            path.append(nd.name);
        }
        catch (Exception exc) {
            CTraceUtils.trace((short)1, AppContext.traceModule, true, "[thread utils  ]  ", "folderId " + folderId + " not in referenced folders: " + this.defectIndex);
            return path.toString();
        }
        // Walks up one parent per pass and puts the parent's name in front, so the folder's own
        // name stays last. The walk stops when a folder has no parent entry, when the parent is
        // named "na", or when a folder is its own parent. Example: 7 "c" under 5 "b" under 3 "a"
        // under 1 "na" gives "a/b/c".
        while (true) {
            final CIdDescriptor d = (CIdDescriptor)this.defectFolders.get(folderId);
            if (d == null) {
                break;
            }
            nd = (CNameDescriptor)this.defectIndex.get(d.id);
            final String name = nd.name;
            if (name.equals("na")) {
                break;
            }
            if (folderId == d.id) {
                break;
            }
            path.insert(0, name + "/");
            folderId = d.id;
        }
        return path.toString();
    }

    /**
     * Forces a reload so that renames and moves made since the last load show in the path.
     */
    public String reloadFolderPath(final int nFolderId) {
        this.loadFolderMaps();
        return this.getFolderPath(nFolderId);
    }

    /**
     * Descends one path segment per pass, starting below parentFolderId. Each name is trimmed,
     * cleared of forbidden characters and cut to 128 characters before lookup, so it must match
     * how folder names are stored. Example: "a/b" from 0 finds "a" under 0, say 12, then "b" under
     * 12, say 15, and returns 15. Any segment not found gives -1 at once.
     */
    public static int findFolderId(final String path, int parentFolderId) {
        CTraceUtils.trace((short)3, AppContext.traceModule, true, "#thread import #  ", "getting id of folder " + path + "...");
        if (path.trim().length() > 0) {
            final String[] folderNames = path.trim().split("/");
            for (int i = 0; i < folderNames.length; ++i) {
                final String folderName = folderNames[i].trim();
                final String sFolderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(folderName), 128);
                final int id = DataAccessManager.getInstance().findId("table_folder", "folder_name", sFolderName, "folder_id_2", parentFolderId + "");
                CTraceUtils.trace((short)3, AppContext.traceModule, true, "#thread import #  ", "- folder name=" + sFolderName + " id=" + id);
                if (id <= 0) {
                    return -1;
                }
                parentFolderId = id;
            }
            CTraceUtils.trace((short)3, AppContext.traceModule, true, "#thread import #  ", "returning id=" + parentFolderId + "...");
            return parentFolderId;
        }
        // A blank path returns the starting parent unchanged.
        return parentFolderId;
    }

    public int resolveFolderId(final String fId) {
        // Unlike getFolderPath, empty maps also trigger a reload here.
        if (this.defectFolders == null || this.defectIndex == null || this.defectFolders.size() == 0 || this.defectIndex.size() == 0) {
            this.loadFolderMaps();
        }
        CIdDescriptor d;
        // fId must be a decimal integer string; parseInt throws NumberFormatException otherwise.
        int folderId = Integer.parseInt(fId);
        // Returns the first ancestor named "na" or the first folder that is its own parent. A
        // folder with no parent entry is returned as itself. Example: 7 under 5 under 1 named "na"
        // gives 1; if 5 had no parent entry the result would be 5.
        while (true) {
            d = (CIdDescriptor)this.defectFolders.get(folderId);
            if (d == null) {
                return folderId;
            }
            final String name = ((CNameDescriptor)this.defectIndex.get(d.id)).name;
            if (name.equals("na") || folderId == d.id) {
                break;
            }
            folderId = d.id;
        }
        return d.id;
    }

    /**
     * The type code comes from the top folder reached by resolveFolderId, so any folder below one
     * of the listed top ids gets that id's code.
     */
    public short getTypeCode(final String fId) {
        return toTypeCode(resolveFolderId(fId));
    }

    /**
     * This is a fixed lookup, not an offset; 10, 0 and every unlisted id give -1.
     */
    public short toTypeCode(final int fId) {
        switch (fId) {
            case 3: {return 4;}
            case 4: {return 5;}
            case 5: {return 7;}
            case 6: {return 8;}
            case 7: {return 9;}
            case 8: {return 3;}
            case 9: {return 6;}
            case 1: {return 1;}
            case 2: {return 2;}
            case 11: {return 10;}
            case 12: {return 11;}
            case 13: {return 12;}
            default: {return -1;}
        }
    }

    public void buildDashboardTree() {
        // Events stay suppressed while the whole tree is rebuilt and are turned back on only at
        // the end.
        EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "calling getDashboardTree()...");
        // Both global tables are replaced, so nodes from a previous build are dropped before any
        // node is registered.
        AppContext.treeNodesTable = new Hashtable();
        AppContext.treeValuesTable = new Hashtable();
        int idx1 = 0;
        AppContext.rootNode = new AppTreeNode(new CategoryNodeData((short)1, 17, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short)17, AppContext.rootNode);
        int idx = 0;
        final AppTreeNode nbTests = new AppTreeNode(new CategoryNodeData((short)31, 600, AppContext.localization.getTerm("dashboard.The_messages")));
        int idx2 = 0;
        final AppTreeNode iFixBugs = new AppTreeNode(new CategoryNodeData((short)32, 601, AppContext.localization.getTerm("dashboard.i_have_not_read_yet")));
        this.addUnreadMessages(iFixBugs);
        // Empty sub-categories are not inserted, and a category is inserted only if one of them
        // was, so sections with nothing for the user don't appear. Insertion indexes count only
        // inserted nodes, which keeps the fixed section order without gaps.
        if (iFixBugs.getChildCount() > 0) {
            nbTests.insert(iFixBugs, idx2++);
            this.addTreeNode((short)17, iFixBugs);
        }
        if (nbTests.getChildCount() > 0) {
            AppContext.rootNode.insert(nbTests, idx++);
            this.addTreeNode((short)17, nbTests);
        }
        int idx3 = 0;
        final AppTreeNode nbTests2 = new AppTreeNode(new CategoryNodeData((short)31, 200, AppContext.localization.getTerm("dashboard.The_projects")));
        int idx4 = 0;
        final AppTreeNode nbTests3 = new AppTreeNode(new CategoryNodeData((short)32, 201, AppContext.localization.getTerm("dashboard.i_am_managing")));
        this.addProjectNodes(nbTests3);
        if (nbTests3.getChildCount() > 0) {
            nbTests2.insert(nbTests3, idx4++);
            this.addTreeNode((short)17, nbTests3);
        }
        final AppTreeNode nbTests4 = new AppTreeNode(new CategoryNodeData((short)32, 202, AppContext.localization.getTerm("dashboard.i_am_working_on")));
        this.addTaskNodes(nbTests4);
        if (nbTests4.getChildCount() > 0) {
            nbTests2.insert(nbTests4, idx4++);
            this.addTreeNode((short)17, nbTests4);
        }
        if (nbTests2.getChildCount() > 0) {
            AppContext.rootNode.insert(nbTests2, idx++);
            this.addTreeNode((short)17, nbTests2);
        }
        int idx5 = 0;
        final AppTreeNode nbTests5 = new AppTreeNode(new CategoryNodeData((short)31, 300, AppContext.localization.getTerm("dashboard.The_tests")));
        int idx6 = 0;
        final AppTreeNode nbTests6 = new AppTreeNode(new CategoryNodeData((short)32, 301, AppContext.localization.getTerm("dashboard.i_must_author")));
        this.addTestsToAuthor(nbTests6);
        if (nbTests6.getChildCount() > 0) {
            nbTests5.insert(nbTests6, idx6++);
            this.addTreeNode((short)17, nbTests6);
        }
        final AppTreeNode nbTests7 = new AppTreeNode(new CategoryNodeData((short)32, 302, AppContext.localization.getTerm("dashboard.i_must_develop")));
        this.addTestsToDevelop(nbTests7);
        if (nbTests7.getChildCount() > 0) {
            nbTests5.insert(nbTests7, idx6++);
            this.addTreeNode((short)17, nbTests7);
        }
        if (nbTests5.getChildCount() > 0) {
            AppContext.rootNode.insert(nbTests5, idx++);
            this.addTreeNode((short)17, nbTests5);
        }
        int idx7 = 0;
        final AppTreeNode nbSessions = new AppTreeNode(new CategoryNodeData((short)31, 400, AppContext.localization.getTerm("dashboard.The_campaign_sessions")));
        int idx8 = 0;
        final AppTreeNode nbSessions2 = new AppTreeNode(new CategoryNodeData((short)32, 401, AppContext.localization.getTerm("dashboard.i_must_execute")));
        this.addSessionNodes(nbSessions2);
        if (nbSessions2.getChildCount() > 0) {
            nbSessions.insert(nbSessions2, idx8++);
            this.addTreeNode((short)17, nbSessions2);
        }
        if (nbSessions.getChildCount() > 0) {
            AppContext.rootNode.insert(nbSessions, idx++);
            this.addTreeNode((short)17, nbSessions);
        }
        int idx9 = 0;
        final AppTreeNode nbTests8 = new AppTreeNode(new CategoryNodeData((short)31, 500, AppContext.localization.getTerm("dashboard.The_exploratory_sessions")));
        int idx10 = 0;
        final AppTreeNode nbTests9 = new AppTreeNode(new CategoryNodeData((short)32, 501, AppContext.localization.getTerm("dashboard.i_am_assigned_to")));
        this.addExplorationNodes(nbTests9);
        if (nbTests9.getChildCount() > 0) {
            nbTests8.insert(nbTests9, idx10++);
            this.addTreeNode((short)17, nbTests9);
        }
        if (nbTests8.getChildCount() > 0) {
            AppContext.rootNode.insert(nbTests8, idx++);
            this.addTreeNode((short)17, nbTests8);
        }
        int idx11 = 0;
        final AppTreeNode nbBugs = new AppTreeNode(new CategoryNodeData((short)31, 100, AppContext.localization.getTerm("dashboard.The_bugs")));
        int idx12 = 0;
        final AppTreeNode iFixBugs2 = new AppTreeNode(new CategoryNodeData((short)32, 101, AppContext.localization.getTerm("dashboard.i_must_fix")));
        this.addBugsToFix(iFixBugs2);
        if (iFixBugs2.getChildCount() > 0) {
            nbBugs.insert(iFixBugs2, idx12++);
            this.addTreeNode((short)17, iFixBugs2);
        }
        final AppTreeNode iFixBugs3 = new AppTreeNode(new CategoryNodeData((short)32, 102, AppContext.localization.getTerm("dashboard.i_must_close")));
        this.addBugsToVerify(iFixBugs3);
        if (iFixBugs3.getChildCount() > 0) {
            nbBugs.insert(iFixBugs3, idx12++);
            this.addTreeNode((short)17, iFixBugs3);
        }
        if (nbBugs.getChildCount() > 0) {
            AppContext.rootNode.insert(nbBugs, idx++);
            this.addTreeNode((short)17, nbBugs);
        }
        EventSuppressor.setSuppressed(false);
    }

    private void addBugsToFix(final AppTreeNode parent) {
        // Only connectors of type 1 contribute; each such connector runs the query and adds its
        // rows.
        for (int i = 0; i < AppContext.connectorSettings.nbConnectors; ++i) {
            String sSort = "";
            switch (AppContext.connectorTypes[i]) {
                case 1: {
                    // Any sorting preference other than these two strings leaves the sort clause
                    // empty.
                    if (AppContext.userPreferences.getDashboardBugToFixSorting().equals("Per id")) {
                        sSort = "ORDER BY table_def_int.defect_id DESC";
                    }
                    else if (AppContext.userPreferences.getDashboardBugToFixSorting().equals("Per priority then status")) {
                        sSort = "ORDER BY priority ASC, status DESC";
                    }
                    // replaceAll and replaceFirst treat the replacement text as a regex
                    // replacement, so a "$" or "\" in a substituted value is interpreted, not
                    // copied. Defects in status 40 or 50 are left out here; status 40 ones appear
                    // in the reporter's verify section instead.
                    final HashMap h = this.queryDescriptorMap((short)1010, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_data_tag, table_def_int_assigned_to WHERE table_def_int.defect_id=table_def_int_assigned_to.defect_id #condition_current_revision_defint# AND status!=50 AND status!=40 AND assigned_to=#user_id# #sort_clause#".replaceAll("#condition_current_revision_defint#", RevisionCondition.getDefectCondition(AppContext.currentRevisionId + "")).replaceFirst("#user_id#", AppContext.currentUserId).replaceFirst("#sort_clause#", sSort));
                    for (final int id : (Set<Integer>)h.keySet()) {
                        final NameStatusPriorityProgressDescriptor d = (NameStatusPriorityProgressDescriptor)h.get(id);
                        CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         integrated defect: " + d);
                        // The total is cast to short, so it must stay within 32767 to show
                        // correctly.
                        final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)10, id, d.name, d.status, d.priority, d.completed, (short)(int)d.total, "%"));
                        parent.add(b);
                        this.addTreeNode((short)17, b);
                    }
                }
            }
        }
    }

    private void addBugsToVerify(final AppTreeNode parent) {
        for (int i = 0; i < AppContext.connectorSettings.nbConnectors; ++i) {
            String sSort = "";
            switch (AppContext.connectorTypes[i]) {
                case 1: {
                    if (AppContext.userPreferences.getDashboardBugToVerifySorting().equals("Per id")) {
                        sSort = "ORDER BY table_def_int.defect_id DESC";
                    }
                    else if (AppContext.userPreferences.getDashboardBugToVerifySorting().equals("Per priority then status")) {
                        sSort = "ORDER BY priority ASC, status DESC";
                    }
                    // Lists defects in status 40 reported by the current user, with the same
                    // sorting rules as the fix list.
                    final HashMap h = this.queryDescriptorMap((short)1010, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_data_tag WHERE reporter=#user_id# #condition_current_revision_defint# AND status=40 #sort_clause#".replaceAll("#condition_current_revision_defint#", RevisionCondition.getDefectCondition(AppContext.currentRevisionId + "")).replaceFirst("#user_id#", AppContext.currentUserId).replaceFirst("#sort_clause#", sSort));
                    for (final int id : (Set<Integer>)h.keySet()) {
                        final NameStatusPriorityProgressDescriptor d = (NameStatusPriorityProgressDescriptor)h.get(id);
                        CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         integrated defect: " + d);
                        final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)10, id, d.name, d.status, d.priority, d.completed, (short)(int)d.total, "%"));
                        parent.add(b);
                        this.addTreeNode((short)17, b);
                    }
                }
            }
        }
    }

    private void addUnreadMessages(final AppTreeNode parent) {
        // Type 0 entries are excluded, and DISTINCT keeps one row per object and entry.
        final Vector objectsWithUnreadMessages = this.queryTreeNodes((short)900,
                "SELECT DISTINCT type, id, '', entry_id FROM table_comment_notif WHERE user_id=#user_id# AND type!=0 ORDER BY type, entry_id".replaceFirst("#user_id#", AppContext.currentUserId));

        // Entries are resolved for the current revision and user before their names are used for
        // nodes below.
        DataAccessManager.getInstance().resolveEntries(objectsWithUnreadMessages,""+AppContext.currentRevisionId,""+AppContext.currentUserId);
        for (final FactNodeData fnd : (Vector<FactNodeData>)objectsWithUnreadMessages) {
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         object with unread message(s): " + fnd);
            final AppTreeNode b = new AppTreeNode(new CategoryNodeData(fnd.getType(), fnd.getId(), fnd.getName(), (short)-1, (short)-1, 0.0, (short)0, ""));
            parent.add(b);
            this.addTreeNode((short)17, b);
        }
    }

    private void addProjectNodes(final AppTreeNode parent) {
        // Lists only projects the current user manages that have at least one sprint not in status
        // 30. Completed sums progress*estimated/100 over tasks in the project's sprints. Total
        // sums estimates of tasks in the project's folders, so the two can cover different task
        // sets. Example: one task estimated 4 at 50 percent gives completed 2.
        final HashMap h = this.queryDescriptorMap((short)1011, "SELECT p1.project_id, project_name,     (      SELECT SUM(progress*estimated/100)      FROM table_project p2, table_sprint s2, table_sprint_task, table_task      WHERE p2.project_id=p1.project_id      AND p2.project_id=s2.project_id      AND s2.sprint_id=table_sprint_task.sprint_id      AND table_sprint_task.task_id=table_task.task_id      ) AS completed,     (      SELECT SUM(estimated)      FROM table_task, table_folder       WHERE table_folder.project_id=p1.project_id       AND table_folder.folder_id=table_task.folder_id      ) AS total FROM table_project p1, table_project_manager, table_sprint s1,   (    SELECT p3.project_id, COUNT(s3.sprint_id) AS nbActiveSprint    FROM table_project p3, table_sprint s3    WHERE p3.project_id=s3.project_id    AND s3.status!=30    GROUP BY p3.project_id   ) p4 WHERE p1.project_id=table_project_manager.project_id AND p1.project_id=p4.project_id AND nbActiveSprint>0 AND table_project_manager.user_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         project: " + id + " : " + d);
            final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)26, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.localization.getTerm("label.man_days")));
            // Sprints in status 30 are left out, matching the project filter above.
            final HashMap h2 = this.queryDescriptorMap((short)1013, "SELECT s1.sprint_id, sprint_name, status, \t( \t SELECT SUM(progress*estimated/100) \t FROM table_sprint, table_sprint_task, table_task \t WHERE table_sprint.sprint_id=s1.sprint_id \t AND table_sprint.sprint_id=table_sprint_task.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS completed, \t( \t SELECT SUM(estimated) \t FROM table_sprint_task, table_task \t WHERE table_sprint_task.sprint_id=s1.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS total FROM table_sprint s1, table_project WHERE table_project.project_id=#project_id# AND table_project.project_id=s1.project_id AND s1.status!=30 ORDER BY sprint_name".replaceFirst("#project_id#", id + ""));
            for (final int id2 : (Set<Integer>)h2.keySet()) {
                final NameStatusProgressDescriptor d2 = (NameStatusProgressDescriptor)h2.get(id2);
                CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         sprint: " + id2 + " : " + d2);
                final AppTreeNode b2 = new AppTreeNode(new CategoryNodeData((short)28, id2, d2.name, d2.status, (short)-1, d2.completed, (short)(int)d2.total, AppContext.localization.getTerm("label.man_days")));
                b.add(b2);
                this.addTreeNode((short)17, b2);
            }
            // Sprint children are attached before the project node joins the parent.
            parent.add(b);
            this.addTreeNode((short)17, b);
        }
    }

    private void addTaskNodes(final AppTreeNode parent) {
        // Estimates are in man days, which projects show as is, so multiplying by 24 shows tasks
        // in hours. Example: estimated 2 at progress 25 gives 12 of 48. Only tasks below 100
        // percent are listed.
        final HashMap h = this.queryDescriptorMap((short)1012, "SELECT table_sprint_task.task_id, task_name, priority, progress*estimated*24/100, estimated*24 FROM table_sprint_task, table_task WHERE table_sprint_task.assigned_to=#user_id# AND progress<100 AND table_sprint_task.task_id=table_task.task_id".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NamePriorityProgressDescriptor d = (NamePriorityProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         task: " + id + " : " + d);
            final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)27, id, d.name, (short)-1, d.priority, d.completed, (short)(int)d.total, AppContext.localization.getTerm("label.hours")));
            parent.add(b);
            this.addTreeNode((short)17, b);
        }
    }

    private void addTestsToAuthor(final AppTreeNode parent) {
        final HashMap h = this.queryDescriptorMap((short)1011, "SELECT t1.test_id, test_name,    ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_auth_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.author_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         test: " + d);
            // Tests whose cases are all authored are skipped. A test with no cases counts as 0 of
            // 0 and is skipped too.
            if (d.completed != d.total) {
                final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)6, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.localization.getTerm("element.testcases")));
                parent.add(b);
                this.addTreeNode((short)17, b);
            }
        }
    }

    private void addTestsToDevelop(final AppTreeNode parent) {
        final HashMap h = this.queryDescriptorMap((short)1011, "SELECT t1.test_id, test_name,      ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_dev_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.developer_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceModule, true, "[thread utils  ]  ", "         test: " + d);
            // Tests whose cases are all developed are skipped, including tests with no cases (0 of
            // 0).
            if (d.completed != d.total) {
                final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)6, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.localization.getTerm("element.testcases")));
                parent.add(b);
                this.addTreeNode((short)17, b);
            }
        }
    }

}
