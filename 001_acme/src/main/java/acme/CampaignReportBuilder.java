package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * Builds the user and SUT trees, the dashboard session and exploration nodes, and the SUT Excel
 * report from descriptor maps loaded by SQL queries.
 */
public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {
    public HashMap defectFolders;
    public HashMap defectIndex;
    HashMap folderIndex;
    HashMap devCompletedCounts;
    private final boolean verbose = false;

    private void addSessionNodes(AppTreeNode rootNode) {
        // Status 4 sessions are excluded unless they still have an execution with result 0.
        String query = "SELECT campaign_session_id AS tid, campaign_session_name, campaign_session_status, 0, 100 FROM table_sess WHERE user_id=#user_id# AND (campaign_session_status!=4 OR campaign_session_id IN (   SELECT DISTINCT campaign_session_id   FROM table_exec   WHERE testcase_exec_result = 0 ))"
                .replaceFirst("#user_id#", AppContext.currentUserId);
        // With a positive age limit, the dated query replaces the default query outright rather
        // than adding a condition to it.
        if (AppContext.preferences.getMaxAgeCompletedItemsInDashboard() > 0) {
            Calendar startDate = CCalendarUtils.getTimezonedInstance();
            // Calendar.add on DAY_OF_WEEK moves by whole days, so startDate is now minus that many
            // days, across week and month boundaries.
            startDate.add(Calendar.DAY_OF_WEEK, -1 * AppContext.preferences.getMaxAgeCompletedItemsInDashboard());
            query = CampaignReportBuilder.SESSIONS_SINCE_DATE_QUERY.replaceFirst("#user_id#", AppContext.currentUserId)
                    .replaceFirst("#start_date#", CCalendarUtils.calendarToSimpleString(startDate));
        }
        HashMap rows = loadDescriptorMap((short) 1013, query);
        for (Integer sessionKey : (Set<Integer>) rows.keySet()) {
            int sessionId = sessionKey;
            NameStatusProgressDescriptor descriptor = (NameStatusProgressDescriptor) rows.get(sessionId);
            CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "         session: " + descriptor);
            short progress = 0;
            String nodeKey = FactNodeData.getNodeKey((short) 9, sessionId);
            try {
                CampaignData campaignData = (CampaignData) ((AppTreeNode) AppContext.getCampaignNodes().get(nodeKey)).getUserObject();
                int total = campaignData.successCount + campaignData.failureCount + campaignData.indefiniteCount
                        + campaignData.notExecutedCount + campaignData.notExecutableCount;
                // Everything except not-executed counts toward progress. Success 3, failure 1,
                // indefinite 0, not executable 1 and not executed 5 give 100*5/10 = 50. With total
                // 0 the division is skipped and progress stays 0.
                if (total > 0) {
                    // everything except the not-executed tests counts as progress
                    progress = (short) Math.round(100 * (campaignData.successCount + campaignData.failureCount
                            + campaignData.indefiniteCount + campaignData.notExecutableCount) / total);
                }
            }
            catch (Exception e) {
            }
            // Only sessions under 100% become nodes. A finished session is traced and left out of
            // the tree.
            if (progress < 100) {
                AppTreeNode sessionNode = new AppTreeNode(new CategoryNodeData((short) 9, sessionId, descriptor.name, descriptor.status,
                        (short) -1, progress, (short) (int) descriptor.maximum, "%"));
                rootNode.add(sessionNode);
                this.addTreeNode((short) 17, sessionNode);
                continue;
            }
            // Reached only when progress is 100, so the session was skipped above.
            CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "         session " + sessionId + " was probably executed as self-service as it has a progress of 100% with a status different from STOPPED!");
        }
    }

    private void addExplorationNodes(AppTreeNode rootNode) {
        // Unlike sessions, status 4 explorations are always excluded, and no progress filter
        // applies afterwards.
        String query = "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id# AND status!=4"
                .replaceFirst("#user_id#", AppContext.currentUserId);
        if (AppContext.preferences.getMaxAgeCompletedItemsInDashboard() > 0) {
            Calendar startDate = CCalendarUtils.getTimezonedInstance();
            startDate.add(Calendar.DAY_OF_WEEK, -1 * AppContext.preferences.getMaxAgeCompletedItemsInDashboard());
            query = EXPLORATIONS_SINCE_DATE_QUERY.replaceFirst("#user_id#", AppContext.currentUserId)
                    .replaceFirst("#start_date#", CCalendarUtils.calendarToSimpleString(startDate));
        }
        HashMap rows = loadDescriptorMap((short) 1013, query);
        for (Integer explorationKey : (Set<Integer>) rows.keySet()) {
            int explorationId = explorationKey;
            NameStatusProgressDescriptor descriptor = (NameStatusProgressDescriptor) rows.get(explorationId);
            CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "         expl: " + descriptor);
            // Exploration progress comes straight from the query row, not from campaign counts.
            AppTreeNode explorationNode = new AppTreeNode(new CategoryNodeData((short) 35, explorationId, descriptor.name, descriptor.status,
                    (short) -1, descriptor.progress, (short) (int) descriptor.maximum, "%"));
            rootNode.add(explorationNode);
            this.addTreeNode((short) 17, explorationNode);
        }
    }

    public void refreshUserTree() {
        this.loadUserTree(false);
    }

    /**
     * A foreground load suppresses events while the tables and nodes are rebuilt.
     */
    public void loadUserTree(boolean runInBackground) {
        if (!runInBackground) {
            EventSuppressor.suppress(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "calling getUserTree()...");
        // The tables are replaced rather than cleared, so holders of the previous instances keep
        // the old content.
        AppContext.userNodes = new Hashtable<>();
        AppContext.userFolders = new Hashtable<>();
        AppContext.userTreeRoot = new AppTreeNode(new RequirementNodeData((short) 1, 1, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 1, AppContext.userTreeRoot);
        String sortClause = "ORDER BY folder_id, user_name";
        String groupSortClause = "ORDER BY folder_id, usergroup_name";
        // Mode 1 sorts by id instead of name. folder_id stays first so rows of one folder come
        // together.
        if (AppContext.userSortMode == 1) {
            sortClause = "ORDER BY folder_id, user_id";
            groupSortClause = "ORDER BY folder_id, usergroup_id";
        }
        CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "getting user tree " + (runInBackground ? "in background..." : "in main thread..."));
        // Root folder id 1 matches the root node built above. The SUT tree uses 2. The maps are
        // passed in the order addCompanyNodes expects them.
        this.addCompanyNodes(this.loadDescriptorMap((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name"), this.loadDescriptorMap((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "1")), this.loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"), this.loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, user_id, user_name FROM table_user, table_folder WHERE table_user.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", sortClause)), this.loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, usergroup_id, usergroup_name FROM table_usergroup, table_folder WHERE table_usergroup.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", groupSortClause)), this.loadDescriptorMap((short) 1020, "SELECT user_id, user_name, user_enabled, ldap, user_email FROM table_user"), this.loadDescriptorMap((short) 1001, "SELECT usergroup_id, usergroup_name FROM table_usergroup"), AppContext.userTreeRoot);
        // Suppression is lifted even when it was never set because runInBackground was true.
        EventSuppressor.suppress(false);
    }

    /**
     * Uses the SUT queries of loadSutTree, but filtered by fromRevision instead of the current
     * revision, and without requirement links or statistics.
     */
    public File buildSutExcelReport(File exportDir, FactNodeData focusNodeData, CLocalization localization, String fromRevision) {
        CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "calling getSutExcelReport()...");
        String sortClause = "ORDER BY folder_id, sut_name, sut_version";
        if (AppContext.sutSortMode == 1) {
            sortClause = "ORDER BY folder_id, sut_id";
        }
        return ExcelReportWriter.writeSutReport(exportDir, focusNodeData, localization, fromRevision, this.loadDescriptorMap((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name"), this.loadDescriptorMap((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "2")), this.loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"), this.loadDescriptorMap((short) 1003, "SELECT DISTINCT table_folder.folder_id, table_folder.folder_name, table_sut.sut_id, sut_name, sut_version FROM table_sut, table_sut_data, table_sut_data_tag, table_folder WHERE 1=1 #condition_current_revision_sut# AND table_sut.folder_id=table_folder.folder_id #sort_clause#".replaceAll("#condition_current_revision_sut#", RevisionCondition.sutRevisionCondition(fromRevision)).replaceFirst("#sort_clause#", sortClause)), this.loadDescriptorMap((short) 1030, "SELECT table_sut.sut_id, sut_name, sut_version, coverage, locked FROM table_sut, table_sut_data, table_sut_data_tag WHERE 1=1 #condition_current_revision_sut# ".replaceAll("#condition_current_revision_sut#", RevisionCondition.sutRevisionCondition(fromRevision))));
    }

    public void refreshSutTree() {
        this.loadSutTree(false, false);
    }

    /**
     * isQualityManagerRefresh forces the statistics query even when the tree preference is off.
     */
    public void loadSutTree(boolean runInBackground, boolean isQualityManagerRefresh) {
        // Suppression is set and lifted only with a GUI. Background runs skip setting it but still
        // lift it at the end.
        if (!runInBackground && AppContext.guiEnabled) {
            EventSuppressor.suppress(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "calling getSutTree()...");
        AppContext.sutNodes = new Hashtable<>();
        AppContext.sutFolders = new Hashtable<>();
        AppContext.sutTreeRoot = new AppTreeNode(new FolderNodeData((short) 1, 2, AppContext.localization.getTerm("element.root")));
        this.addTreeNode((short) 2, AppContext.sutTreeRoot);
        String sortClause = "ORDER BY folder_id, sut_name, sut_version";
        if (AppContext.sutSortMode == 1) {
            sortClause = "ORDER BY folder_id, sut_id";
        }
        CTraceUtils.trace((short) 4, AppContext.traceSettings, true, "[thread utils  ]  ", "getting sut tree " + (runInBackground ? "in background..." : "in main thread..."));
        HashMap companies = this.loadDescriptorMap((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        HashMap rootFolders = this.loadDescriptorMap((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "2"));
        HashMap folderTree = this.loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // replaceAll treats $ and \ in the replacement as group references and escapes, so the
        // revision condition must not contain them unescaped.
        HashMap suts = this.loadDescriptorMap((short) 1003, "SELECT DISTINCT table_folder.folder_id, table_folder.folder_name, table_sut.sut_id, sut_name, sut_version FROM table_sut, table_sut_data, table_sut_data_tag, table_folder WHERE 1=1 #condition_current_revision_sut# AND table_sut.folder_id=table_folder.folder_id #sort_clause#".replaceAll("#condition_current_revision_sut#", RevisionCondition.sutRevisionCondition("" + AppContext.currentRevision)).replaceFirst("#sort_clause#", sortClause));
        HashMap sutLocks = this.loadDescriptorMap((short) 1030, "SELECT table_sut.sut_id, sut_name, sut_version, coverage, locked FROM table_sut, table_sut_data, table_sut_data_tag WHERE 1=1 #condition_current_revision_sut# ".replaceAll("#condition_current_revision_sut#", RevisionCondition.sutRevisionCondition("" + AppContext.currentRevision)));
        // Only links with conn_index 0 are loaded.
        HashMap sutReqLinks = this.loadDescriptorMap((short) 1002, "SELECT DISTINCT sut_id, requirement_id FROM table_sut_req, table_sut_req_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_sut_req# ORDER BY sut_id, requirement_id".replaceAll("#condition_current_link_sut_req#", RevisionCondition.sutRequirementLinkCondition("" + AppContext.currentRevision)).replaceFirst("#conn_index#", "0"));
        HashMap sutSpecLinks = null;
        // && binds tighter than ||, so statistics load on a quality manager refresh, or without a
        // GUI, or when the QUALITY authorization is present and the preference is on. Otherwise
        // sutSpecLinks stays null.
        if (isQualityManagerRefresh || !AppContext.guiEnabled || AppContext.authorizations.get("QUALITY") != null && AppContext.preferences.qualityInSutTreeEnabled) {
            // Types 1 and 4 use the boolean and IF form below, and types 2 and 3 the CASE WHEN
            // form. Any other type loads no statistics and passes null on.
            if (AppContext.databaseType != 1 && AppContext.databaseType != 4) {
                // these databases need CASE WHEN instead of boolean expressions
                if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
                    // With specifications in the lifecycle, cases reach a SUT through requirement,
                    // specification and test links. Otherwise they go straight from requirement to
                    // test.
                    if (AppContext.preferences.isSpecificationInLifecycleEnabled()) {
                        // Each covered sut/case pair takes the result of its latest execution on
                        // that SUT, or NULL when it was never run. #filter_ne# and #filter_na#
                        // drop results 0 and 4 before MAX(timestamp), so a later run with those
                        // results does not hide an earlier result.
                        String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, \t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, \t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, \t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted, \t       (CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notexecutable \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test,                table_sut_req_tag, table_req_spec_tag, table_spec_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_spec_test# \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                        query = query.replaceAll("#condition_current_link_sut_req_spec_test#", RevisionCondition.sutRequirementSpecificationTestLinkCondition("" + AppContext.currentRevision));
                        query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");

                        // When not-executable counts as significant, result 4 stays eligible as a
                        // latest result. Otherwise it is filtered out like result 0.
                        if(AppContext.preferences != null && AppContext.preferences.isNotExecutableSignificantResultInHistory()){
                            query = query.replaceAll("#filter_na#", "");
                        }else{
                            query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                        }

                        sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
                    }
                    else {
                        String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, \t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, \t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, \t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted, \t       (CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notexecutable \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_test,                table_sut_req_tag, table_req_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_test# \t\t   AND table_req_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                        query = query.replaceAll("#condition_current_link_sut_req_test#", RevisionCondition.sutRequirementTestLinkCondition("" + AppContext.currentRevision));
                        query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");
                        if(AppContext.preferences != null && AppContext.preferences.isNotExecutableSignificantResultInHistory()){
                            query = query.replaceAll("#filter_na#", "");
                        }else{
                            query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                        }
                        sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
                    }
                }
            }
            else if (AppContext.preferences.isSpecificationInLifecycleEnabled()) {
                // Comparisons with a NULL result yield NULL, which SUM skips, so a pair with no
                // execution adds nothing to success, failure, indefinite or notexecutable. Only
                // the IF turns NULL into 1, so such a pair is counted as not executed.
                String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       testcase_exec_result=1 AS success,  \t       testcase_exec_result=2 AS failure,  \t       testcase_exec_result=3 AS indefinite,  \t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted, \t       testcase_exec_result=4 AS notexecutable  \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test,                table_sut_req_tag, table_req_spec_tag, table_spec_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_spec_test# \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                query = query.replaceAll("#condition_current_link_sut_req_spec_test#", RevisionCondition.sutRequirementSpecificationTestLinkCondition("" + AppContext.currentRevision));
                query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");

                if(AppContext.preferences != null && AppContext.preferences.isNotExecutableSignificantResultInHistory()){
                    query = query.replaceAll("#filter_na#", "");
                }else{
                    query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                }
                sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
            }
            else {
                String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       testcase_exec_result=1 AS success,  \t       testcase_exec_result=2 AS failure,  \t       testcase_exec_result=3 AS indefinite,  \t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted, \t       testcase_exec_result=4 AS notexecutable  \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_test,                table_sut_req_tag, table_req_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_test# \t\t   AND table_req_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                query = query.replaceAll("#condition_current_link_sut_req_test#", RevisionCondition.sutRequirementTestLinkCondition("" + AppContext.currentRevision));
                query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");

                if(AppContext.preferences != null && AppContext.preferences.isNotExecutableSignificantResultInHistory()){
                    query = query.replaceAll("#filter_na#", "");
                }else{
                    query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                }
                sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
            }
        }
        // sutSpecLinks is null whenever no statistics query ran.
        this.addSutCompanyNodes(companies, rootFolders, folderTree, suts, sutLocks, sutReqLinks, sutSpecLinks, AppContext.sutTreeRoot);
        if (AppContext.guiEnabled) {
            EventSuppressor.suppress(false);
        }
    }
}
