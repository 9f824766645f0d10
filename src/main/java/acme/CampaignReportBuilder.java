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
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import java.util.Vector;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import java.util.Iterator;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TreeMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import java.util.LinkedHashMap;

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
        if (AppContext.userPreferences.getMaxAgeCompletedItemsInDashboard() > 0) {
            Calendar startDate = CCalendarUtils.getTimezonedInstance();
            // Calendar.add on DAY_OF_WEEK moves by whole days, so startDate is now minus that many
            // days, across week and month boundaries.
            startDate.add(Calendar.DAY_OF_WEEK, -1 * AppContext.userPreferences.getMaxAgeCompletedItemsInDashboard());
            query = CampaignReportBuilder.SESSIONS_SINCE_DATE_QUERY.replaceFirst("#user_id#", AppContext.currentUserId)
                    .replaceFirst("#start_date#", CCalendarUtils.calendarToSimpleString(startDate));
        }
        HashMap rows = loadDescriptorMap((short) 1013, query);
        for (Integer sessionKey : (Set<Integer>) rows.keySet()) {
            int sessionId = sessionKey;
            NameStatusProgressDescriptor descriptor = (NameStatusProgressDescriptor) rows.get(sessionId);
            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         session: " + descriptor);
            short progress = 0;
            String nodeKey = FactNodeData.buildKey((short) 9, sessionId);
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
            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         session " + sessionId + " was probably executed as self-service as it has a progress of 100% with a status different from STOPPED!");
        }
    }

    private void addExplorationNodes(AppTreeNode rootNode) {
        // Unlike sessions, status 4 explorations are always excluded, and no progress filter
        // applies afterwards.
        String query = "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id# AND status!=4"
                .replaceFirst("#user_id#", AppContext.currentUserId);
        if (AppContext.userPreferences.getMaxAgeCompletedItemsInDashboard() > 0) {
            Calendar startDate = CCalendarUtils.getTimezonedInstance();
            startDate.add(Calendar.DAY_OF_WEEK, -1 * AppContext.userPreferences.getMaxAgeCompletedItemsInDashboard());
            query = EXPLORATIONS_SINCE_DATE_QUERY.replaceFirst("#user_id#", AppContext.currentUserId)
                    .replaceFirst("#start_date#", CCalendarUtils.calendarToSimpleString(startDate));
        }
        HashMap rows = loadDescriptorMap((short) 1013, query);
        for (Integer explorationKey : (Set<Integer>) rows.keySet()) {
            int explorationId = explorationKey;
            NameStatusProgressDescriptor descriptor = (NameStatusProgressDescriptor) rows.get(explorationId);
            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         expl: " + descriptor);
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
            EventSuppressor.setSuppressed(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getUserTree()...");
        // The tables are replaced rather than cleared, so holders of the previous instances keep
        // the old content.
        AppContext.requirementNodeTable = new Hashtable<>();
        AppContext.requirementSearchTable = new Hashtable<>();
        AppContext.userTreeRoot = new AppTreeNode(new RequirementNodeData((short) 1, 1, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 1, AppContext.userTreeRoot);
        String sortClause = "ORDER BY folder_id, user_name";
        String groupSortClause = "ORDER BY folder_id, usergroup_name";
        // Mode 1 sorts by id instead of name. folder_id stays first so rows of one folder come
        // together.
        if (AppContext.userSortMode == 1) {
            sortClause = "ORDER BY folder_id, user_id";
            groupSortClause = "ORDER BY folder_id, usergroup_id";
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting user tree " + (runInBackground ? "in background..." : "in main thread..."));
        // Root folder id 1 matches the root node built above. The SUT tree uses 2. The maps are
        // passed in the order addCompanyNodes expects them.
        this.addCompanyNodes(this.loadDescriptorMap((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name"), this.loadDescriptorMap((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "1")), this.loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"), this.loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, user_id, user_name FROM table_user, table_folder WHERE table_user.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", sortClause)), this.loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, usergroup_id, usergroup_name FROM table_usergroup, table_folder WHERE table_usergroup.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", groupSortClause)), this.loadDescriptorMap((short) 1020, "SELECT user_id, user_name, user_enabled, ldap, user_email FROM table_user"), this.loadDescriptorMap((short) 1001, "SELECT usergroup_id, usergroup_name FROM table_usergroup"), AppContext.userTreeRoot);
        // Suppression is lifted even when it was never set because runInBackground was true.
        EventSuppressor.setSuppressed(false);
    }

    /**
     * Uses the SUT queries of loadSutTree, but filtered by fromRevision instead of the current
     * revision, and without requirement links or statistics.
     */
    public File buildSutExcelReport(File exportDir, FactNodeData focusNodeData, CLocalization localization, String fromRevision) {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getSutExcelReport()...");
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
        if (!runInBackground && AppContext.guiMode) {
            EventSuppressor.setSuppressed(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getSutTree()...");
        AppContext.folderNodeTable = new Hashtable<>();
        AppContext.folderSearchTable = new Hashtable<>();
        AppContext.sutTreeRoot = new AppTreeNode(new FolderNodeData((short) 1, 2, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 2, AppContext.sutTreeRoot);
        String sortClause = "ORDER BY folder_id, sut_name, sut_version";
        if (AppContext.sutSortMode == 1) {
            sortClause = "ORDER BY folder_id, sut_id";
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting sut tree " + (runInBackground ? "in background..." : "in main thread..."));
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
        if (isQualityManagerRefresh || !AppContext.guiMode || AppContext.licenseFeatures.get("QUALITY") != null && AppContext.userPreferences.qualityInSutTreeEnabled) {
            // Types 1 and 4 use the boolean and IF form below, and types 2 and 3 the CASE WHEN
            // form. Any other type loads no statistics and passes null on.
            if (AppContext.databaseType != 1 && AppContext.databaseType != 4) {
                // these databases need CASE WHEN instead of boolean expressions
                if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
                    // With specifications in the lifecycle, cases reach a SUT through requirement,
                    // specification and test links. Otherwise they go straight from requirement to
                    // test.
                    if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
                        // Each covered sut/case pair takes the result of its latest execution on
                        // that SUT, or NULL when it was never run. #filter_ne# and #filter_na#
                        // drop results 0 and 4 before MAX(timestamp), so a later run with those
                        // results does not hide an earlier result.
                        String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, \t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, \t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, \t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted, \t       (CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notexecutable \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test,                table_sut_req_tag, table_req_spec_tag, table_spec_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_spec_test# \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                        query = query.replaceAll("#condition_current_link_sut_req_spec_test#", RevisionCondition.sutRequirementSpecificationTestLinkCondition("" + AppContext.currentRevision));
                        query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");

                        // When not-executable counts as significant, result 4 stays eligible as a
                        // latest result. Otherwise it is filtered out like result 0.
                        if(AppContext.userPreferences != null && AppContext.userPreferences.isNotExecutableSignificantResultInHistory()){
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
                        if(AppContext.userPreferences != null && AppContext.userPreferences.isNotExecutableSignificantResultInHistory()){
                            query = query.replaceAll("#filter_na#", "");
                        }else{
                            query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                        }
                        sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
                    }
                }
            }
            else if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
                // Comparisons with a NULL result yield NULL, which SUM skips, so a pair with no
                // execution adds nothing to success, failure, indefinite or notexecutable. Only
                // the IF turns NULL into 1, so such a pair is counted as not executed.
                String query = "SELECT sut_id, SUM(success), SUM(failure), SUM(indefinite), SUM(notexecuted), SUM(notexecutable) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       testcase_exec_result=1 AS success,  \t       testcase_exec_result=2 AS failure,  \t       testcase_exec_result=3 AS indefinite,  \t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted, \t       testcase_exec_result=4 AS notexecutable  \tFROM  \t    ( \t\t   SELECT DISTINCT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test,                table_sut_req_tag, table_req_spec_tag, table_spec_test_tag,                table_case           WHERE 1=1 #condition_current_link_sut_req_spec_test# \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(timestamp) AS maxTime \t\t\tFROM table_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_exec.campaign_session_id            #filter_ne#            #filter_na# \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_exec.case_id = executedOnSut.case_id \t\tAND table_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id";
                query = query.replaceAll("#condition_current_link_sut_req_spec_test#", RevisionCondition.sutRequirementSpecificationTestLinkCondition("" + AppContext.currentRevision));
                query = query.replaceAll("#filter_ne#", "AND testcase_exec_result<>0");

                if(AppContext.userPreferences != null && AppContext.userPreferences.isNotExecutableSignificantResultInHistory()){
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

                if(AppContext.userPreferences != null && AppContext.userPreferences.isNotExecutableSignificantResultInHistory()){
                    query = query.replaceAll("#filter_na#", "");
                }else{
                    query = query.replaceAll("#filter_na#", "AND testcase_exec_result<>4");
                }
                sutSpecLinks = this.loadDescriptorMap((short) 1031, query);
            }
        }
        // sutSpecLinks is null whenever no statistics query ran.
        this.addCompanyNodes2(companies, rootFolders, folderTree, suts, sutLocks, sutReqLinks, sutSpecLinks, AppContext.sutTreeRoot);
        if (AppContext.guiMode) {
            EventSuppressor.setSuppressed(false);
        }
    }

/**
 * Builds the project and test trees and the Excel reports. Each method loads whole tables into
 * descriptor maps first, and the tree or report is then assembled from those maps in memory.
 */

        public HashMap authCompletedCounts;
    HashMap caseCountsByTest;
    HashMap caseDetailsByTest;
    private int refCount = 0;
    private final boolean debugDetails = false;

    /**
     * The busy flag is raised only for a synchronous load, but it is cleared at the end in both
     * modes.
     */
    public void loadProjectTree(boolean includeClosedSprints, boolean includeSprintTasks, boolean async) {
        if (!async) {
            EventSuppressor.setSuppressed(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getProjectTree()...");
        // Fresh tables replace the previous ones before the root is added, so nodes from an
        // earlier load are not carried over.
        AppContext.buildNodeTable = new Hashtable<>();
        AppContext.buildSearchTable = new Hashtable<>();

        AppContext.projectTreeRoot = new AppTreeNode(new ProjectNodeData((short) 1, 6, AppContext.terms.getTerm("element.root")));
        addTreeNode((short) 6, AppContext.projectTreeRoot);

        // These clauses replace the "#sort_clause#" marker in the project, sprint and task queries
        // below.
        String project_clause = "ORDER BY folder_id, project_name";
        String sprint_clause = "ORDER BY project_id, sprint_name";
        String task_clause = "ORDER BY table_folder.folder_id, task_name";
        // Sort order 1 orders children by id instead of by name. folder_id or project_id always
        // comes first, so rows that share a parent arrive together.
        if (AppContext.projectSortOrder == 1) {
            project_clause = "ORDER BY folder_id, project_id";
            sprint_clause = "ORDER BY project_id, sprint_id";
            task_clause = "ORDER BY table_folder.folder_id, task_id";
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting project tree " + (async ? "in background..." : "in main thread..."));

        // Only folders whose folder_id_2 is 9 are read here. Folder 10 serves the same role for
        // the project-to-folder links below.
        HashMap fl_ids = loadDescriptorMap((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "9"));
        // The LEFT JOIN keeps folders that have no sub-folders. For those rows the third column is
        // NULL.
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap la_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", project_clause));
        HashMap aa_ids = loadDescriptorMap((short) 1001, "SELECT project_id, project_name FROM table_project");
        HashMap fa_ids = loadDescriptorMap((short) 1002, "SELECT project_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY project_id, folder_name".replaceFirst("#root_folder_id#", "10"));
        // Closed sprints (status 30) are left out unless requested
        HashMap sa_ids = loadDescriptorMap((short) 1003, (includeClosedSprints
                ? "SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id #sort_clause#"
                : "SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id AND table_sprint.status!=30 #sort_clause#")
                .replaceFirst("#sort_clause#", sprint_clause));
        // Unlike sa_ids, this map is not filtered by status, so it also covers closed sprints.
        HashMap sas_ids = loadDescriptorMap((short) 1063, "SELECT sprint_id, sprint_name, status FROM table_sprint");
        // Tasks already assigned to a sprint are left out unless requested
        HashMap ta_ids = loadDescriptorMap((short) 1003, (includeSprintTasks
                ? "SELECT table_folder.folder_id, table_folder.folder_name, task_id, task_name FROM table_task, table_folder WHERE table_task.folder_id=table_folder.folder_id #sort_clause#"
                : "SELECT table_folder.folder_id, table_folder.folder_name, table_task.task_id, task_name FROM table_task, table_folder,     (     SELECT table_task.task_id     FROM table_task LEFT JOIN table_sprint_task     ON table_task.task_id=table_sprint_task.task_id     WHERE table_sprint_task.task_id IS NULL     ) tmp WHERE table_folder.folder_id=table_task.folder_id AND table_task.task_id=tmp.task_id #sort_clause#")
                .replaceFirst("#sort_clause#", task_clause));
        // The correlated subquery counts the sprint links of each task. A task that is in no
        // sprint gets 0.
        HashMap taa_ids = loadDescriptorMap((short) 1064, "SELECT task_id, task_name, estimated,       (       SELECT COUNT(*)        FROM table_sprint_task        WHERE task_id=t1.task_id       ) FROM table_task t1");

        addProjectTree(fl_ids, l_ids, la_ids, aa_ids, fa_ids, sa_ids, sas_ids, ta_ids, taa_ids, AppContext.projectTreeRoot);

        EventSuppressor.setSuppressed(false);
    }

    /**
     * The maps must be passed in the order writeTestReport expects, and the queries run in that
     * argument order. replaceAll treats "$" and "\" in currentTimetagId as special, so the id
     * should be a plain number.
     */
    public File exportTestExcelReport(File fileToWrite, FactNodeData selectedTestNode, CLocalization selectedLang, String currentTimetagId) {
        // Generate an Excel report showing the selected test
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getTestExcelReport()...");
        String test_clause = "ORDER BY folder_id, test_name";
        if (AppContext.testSortOrder == 1) {
            test_clause = "ORDER BY folder_id, test_id";
        }

        // Export the tests
        return ExcelReportWriter.writeTestReport(fileToWrite, selectedTestNode, selectedLang, currentTimetagId,
                // Get category names
                loadDescriptorMap((short) 1001, "SELECT table_category.category_id, category_name, category_envDesc, category_jarName FROM table_category ORDER BY category_name"),
                // Get category->folder links
                loadDescriptorMap((short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst("#root_folder_id#", "5")),
                // Get folder->sub-folder links
                loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
                // Get folder->tests links
                loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", test_clause)),
                // Get tests details
                loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", currentTimetagId)),
                // Get test->test cases links
                loadDescriptorMap((short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id"),
                // Get test cases details
                loadDescriptorMap((short) 1083, "SELECT case_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed, locked FROM table_case"));
    }

    /**
     * Only tests that have data tagged with currentTimetagId appear in all_tests, because of the
     * inner joins on table_test_data and table_test_data_tag. The tests are then exported in the
     * order returned by getOrderedTests.
     */
    public File exportManualTestingReport(File fileToWrite, FactNodeData selectedTestNode, CLocalization selectedLang, String currentTimetagId) {
        // Generate an Excel report showing the selected test
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getTestManualTestingExcelReport()...");

        // Get all tests
        HashMap all_tests = loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", currentTimetagId));
        // Get test->test cases links
        HashMap tc_ids = loadDescriptorMap((short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id");
        // Get test->test cases details
        HashMap all_cases = loadDescriptorMap((short) 1083, "SELECT case_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed, locked FROM table_case");

        // Order the tests
        Vector selectedIds = new Vector<>();
        // getOrderedTests takes a list of ids, so the single selected id is wrapped in a vector.
        selectedIds.add(Integer.valueOf(selectedTestNode.getId()));
        // The ordered ids are read from the "//object" nodes of the XML document built from the
        // returned data.
        Vector testIds = ErrorHandler.toIdVector(CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(DataAccessManager.getInstance()
                .getOrderedTests(selectedIds)), "//object"));
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[thread utils  ]  ", "ordered tests: " + testIds);

        // Export this test
        return ExcelReportWriter.writeManualTestingReport(fileToWrite, selectedTestNode, selectedLang, currentTimetagId, testIds, all_tests, tc_ids, all_cases);
    }

    /**
     * This is the same as a synchronous build that includes old defect links.
     */
    public void reloadTestTree() {
        loadTestTree(false);
    }

    /**
     * This always includes old defect links. Use buildTestTree directly to leave them out.
     */
    public void loadTestTree(boolean async) {
        buildTestTree(async, true);
    }

    /**
     * The busy flag is raised only for a synchronous build, and is cleared only when the indicator
     * is enabled. This tree passes null for the test-case maps, so unlike the campaign tree it is
     * built without test cases.
     */
    public void buildTestTree(boolean async, boolean includeOldDefectLinks) {
        // Generate the test tree
        if (!async && AppContext.guiMode) {
            EventSuppressor.setSuppressed(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getTestTree()...");
        AppContext.sprintNodeTable = new Hashtable<>();
        AppContext.sprintSearchTable = new Hashtable<>();

        AppContext.testTreeRoot = new AppTreeNode(new BuildNodeData((short) 1, 7, AppContext.terms.getTerm("element.root")));
        // The test tree root is registered under 7, while the project tree root at the top of
        // loadProjectTree uses 6.
        addTreeNode((short) 7, AppContext.testTreeRoot);

        String test_clause = "ORDER BY folder_id, test_name";
        if (AppContext.testSortOrder == 1) {
            test_clause = "ORDER BY folder_id, test_id";
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting test tree " + (async ? "in background..." : "in main thread..."));

        // Get category names
        HashMap categories = loadDescriptorMap((short) 1001, "SELECT table_category.category_id, category_name, category_envDesc, category_jarName FROM table_category ORDER BY category_name");

        // Get category->folder links
        HashMap category_folder_ids = loadDescriptorMap((short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst("#root_folder_id#", "5"));
        // Get folder->sub-folder links
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // Get folder->tests links
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", test_clause));
        // Get tests details
        HashMap all_tests = loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", AppContext.currentRevision + ""));

        // Get test->boolean attr details
        HashMap all_tests_boolean = loadDescriptorMap((short) 1072, "SELECT test_id, attr_boolean_name, test_attr_boolean_value, dynamic FROM table_attr_boolean, table_test_attr_boolean WHERE table_attr_boolean.attr_boolean_id=table_test_attr_boolean.attr_boolean_id ORDER BY test_id, attr_boolean_name");
        // Get test->string attr details
        HashMap all_tests_string = loadDescriptorMap((short) 1073, "SELECT test_id, attr_string_name, test_attr_string_value, dynamic FROM table_attr_string, table_test_attr_string WHERE table_attr_string.attr_string_id=table_test_attr_string.attr_string_id ORDER BY test_id, attr_string_name");
        // Get test->integer attr details
        HashMap all_tests_integer = loadDescriptorMap((short) 1074, "SELECT test_id, attr_integer_name, test_attr_integer_value, dynamic FROM table_attr_integer, table_test_attr_integer WHERE table_attr_integer.attr_integer_id=table_test_attr_integer.attr_integer_id ORDER BY test_id, attr_integer_name");
        // Get test->defect links, one map per connector
        HashMap[] test_defects = new HashMap[AppContext.bugTrackingConfig.nbConnectors];
        // When old defect links are not wanted, every slot in test_defects stays null and is
        // passed on as null. With zero connectors the array is empty and no query runs.
        if (includeOldDefectLinks) {
            for (int nbc = 0; nbc < AppContext.bugTrackingConfig.nbConnectors; nbc++) {
                test_defects[nbc] = loadDescriptorMap((short) 1002, "SELECT DISTINCT test_id, defect_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY test_id, defect_id".replaceFirst("#conn_index#", nbc + ""));
            }
        }
        // Generate test cases counters
        countCompletedTestCases();

        // Add folders to the tree
        addRootFolderNodes(categories, category_folder_ids, l_ids, ta_ids, all_tests, all_tests_boolean, all_tests_string, all_tests_integer, null, null, test_defects, AppContext.testTreeRoot);
        FactNodeData.countNodes(AppContext.testTreeRoot);

        if (AppContext.guiMode) {
            EventSuppressor.setSuppressed(false);
        }
    }

    /**
     * Unlike buildTestTree, this returns a new root and leaves AppContext.testTreeRoot alone. It
     * still replaces AppContext.sprintNodeTable and testFolderNodes, so the shared lookups then point at
     * the campaign tree's nodes. The sort is always by name, whatever testSortOrder is.
     */
    public AppTreeNode buildCampaignTestTree(Vector tests, Vector testCases, String campaign_session_id) {
        // Generate the test tree
        EventSuppressor.setSuppressed(true);
        // This root is built with 0, not 7, and is not passed to addTreeNode, unlike the root in
        // buildTestTree.
        AppTreeNode root = new AppTreeNode(new BuildNodeData((short) 1, 0, AppContext.terms.getTerm("element.root")));
        AppContext.sprintNodeTable = new Hashtable<>();
        AppContext.sprintSearchTable = new Hashtable<>();
        // The sort clause is fixed here and does not follow AppContext.testSortOrder.
        String test_clause = "ORDER BY folder_id, test_name";

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting test tree in main thread...");

        // Get category names
        HashMap categories = loadDescriptorMap((short) 1001, "SELECT table_category.category_id, category_name, category_envDesc, category_jarName FROM table_category ORDER BY category_name");

        // Get category->folder links
        HashMap category_folder_ids = loadDescriptorMap((short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst("#root_folder_id#", "5"));
        // Get folder->sub-folder links
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // Get folder->tests links
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", test_clause));
        // Get tests details
        HashMap all_tests = loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", AppContext.currentRevision + ""));

        // Get test->boolean attr details
        HashMap all_tests_boolean = loadDescriptorMap((short) 1072, "SELECT test_id, attr_boolean_name, test_attr_boolean_value, dynamic FROM table_attr_boolean, table_test_attr_boolean WHERE table_attr_boolean.attr_boolean_id=table_test_attr_boolean.attr_boolean_id ORDER BY test_id, attr_boolean_name");
        // Get test->string attr details
        HashMap all_tests_string = loadDescriptorMap((short) 1073, "SELECT test_id, attr_string_name, test_attr_string_value, dynamic FROM table_attr_string, table_test_attr_string WHERE table_attr_string.attr_string_id=table_test_attr_string.attr_string_id ORDER BY test_id, attr_string_name");
        // Get test->integer attr details
        HashMap all_tests_integer = loadDescriptorMap((short) 1074, "SELECT test_id, attr_integer_name, test_attr_integer_value, dynamic FROM table_attr_integer, table_test_attr_integer WHERE table_attr_integer.attr_integer_id=table_test_attr_integer.attr_integer_id ORDER BY test_id, attr_integer_name");

        // Get test->test cases links
        HashMap tc_ids = loadDescriptorMap((short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id AND (#test_ids#) AND (#testcase_ids#) ORDER BY test_id, testcase_index "
                .replaceFirst("#test_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, tests, "table_test.test_id"))
                .replaceFirst("#testcase_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, testCases, "case_id"))
        );
        // Get test cases details
        HashMap all_cases = loadDescriptorMap((short) 1083, "SELECT case_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed, locked FROM table_case WHERE (#test_ids#) AND (#testcase_ids#)"
                .replaceFirst("#test_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, tests, "test_id"))
                .replaceFirst("#testcase_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, testCases, "case_id"))
        );

        // Get test->defect links of the campaign session, one map per connector
        HashMap[] test_defects = new HashMap[AppContext.bugTrackingConfig.nbConnectors];
        // Defect links are always loaded here, but only for this campaign session and the given
        // tests. The session id goes into the SQL as raw text, so it must be a plain number.
        // replaceFirst also treats "$" and "\" in it as special characters.
        for (int nbc = 0; nbc < AppContext.bugTrackingConfig.nbConnectors; nbc++) {
            test_defects[nbc] = loadDescriptorMap((short) 1002, "SELECT DISTINCT test_id, defect_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND campaign_session_id = #campaign_session_id# AND #test_ids# AND conn_index=#conn_index# ORDER BY test_id, defect_id"
                    .replaceFirst("#campaign_session_id#", campaign_session_id)
                    .replaceFirst("#test_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, tests, "test_id"))
                    .replaceFirst("#conn_index#", nbc + "")
            );
        }
        // Generate test cases counters
        countCompletedTestCases();

        // Add folders to the tree
        addRootFolderNodes(categories, category_folder_ids, l_ids, ta_ids, all_tests, all_tests_boolean, all_tests_string, all_tests_integer, tc_ids, all_cases, test_defects, root);

        EventSuppressor.setSuppressed(false);
        return root;
    }

    /**
     * Folder links and test links are both loaded in full. The walk from root_folder_id is then
     * done in memory by collectFolderTestIds. The busy flag is raised for the whole call.
     */
    public Vector collectFolderIds(int root_folder_id) {
        // Collect the ids found below the given folder
        EventSuppressor.setSuppressed(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // The test links are always sorted by name here, whatever testSortOrder is.
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, test_name"));

        Vector folders = new Vector<>();
        collectFolderIds(l_ids, ta_ids, root_folder_id, folders);
        EventSuppressor.setSuppressed(false);
        return folders;
    }

    /**
     * This feeds campaign-to-test links to the same walk that collectCampaignCaseIds uses. The two
     * methods differ only in what the third map lists for each campaign.
     */
    public Vector collectCampaignIds(int root_folder_id) {
        // Collect the campaign tests found below the given folder
        EventSuppressor.setSuppressed(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap camp_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, campaign_name"));
        // Ordering by campaign_id keeps each campaign's tests together.
        HashMap camp_test_ids = loadDescriptorMap((short) 1003, "SELECT table_camp.campaign_id, table_camp.campaign_name, test_id FROM table_camp, table_test_camp WHERE table_camp.campaign_id=table_test_camp.campaign_id ORDER BY campaign_id");

        Vector campaigns = new Vector<>();
        collectCampaignTestIds(l_ids, camp_ids, camp_test_ids, root_folder_id, campaigns);
        EventSuppressor.setSuppressed(false);
        return campaigns;
    }

    /**
     * The third column holds case ids instead of test ids. Cases are reached through the tests
     * linked to each campaign.
     */
    public Vector collectCampaignCaseIds(int root_folder_id) {
        // Collect the campaign test cases found below the given folder
        EventSuppressor.setSuppressed(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap camp_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, campaign_name"));
        // DISTINCT keeps each case once per campaign, even when its test is linked to that
        // campaign more than once.
        HashMap camp_tc_ids = loadDescriptorMap((short) 1003, "SELECT DISTINCT table_camp.campaign_id, table_camp.campaign_name, case_id FROM table_camp, table_test_camp, table_case WHERE table_camp.campaign_id=table_test_camp.campaign_id AND table_test_camp.test_id=table_case.test_id ORDER BY campaign_id");

        Vector campaigns = new Vector<>();
        collectCampaignTestIds(l_ids, camp_ids, camp_tc_ids, root_folder_id, campaigns);
        EventSuppressor.setSuppressed(false);
        return campaigns;
    }



	
	
	
	

	private int depth = 0;
	
	/**
	 * This collects ids for the campaign tree below rootFolder from freshly queried folder,
	 * campaign, session and schedule maps. The busy indicator is on for the whole call.
	 */
	public Vector collectCampaignNodes (int rootFolder) {
		BusyIndicator.setBusy(true);

		Vector result = new Vector();

		// The LEFT JOIN keeps folders without sub-folders, giving one row with a null child id.
		// Rows come grouped by parent, with children ordered by name.
		String folderQuery =
			"SELECT A.folder_id, A.folder_name, B.folder_id " +
			"FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 " +
			"ORDER BY A.folder_id, B.folder_name";

		HashMap folders = loadDescriptorMap ((short) 1003,
			folderQuery);

		String campaignQuery =
			"SELECT table_folder.folder_id, table_folder.folder_name, campaign_id " +
			"FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#";

		campaignQuery = campaignQuery.replaceFirst ("#sort_clause#",
			"ORDER BY folder_id, campaign_name");

		HashMap campaigns = loadDescriptorMap ((short) 1003,
			campaignQuery);


		// Sessions of campaigns that are not scheduled
		String campaignSessionQuery;
		HashMap campaignSessions = null;
		// Types 1 and 4 use the ISNULL(...) form, and types 2 and 3 use IS NULL. For any other
		// type, campaignSessions stays null and is passed on as null.
		if (AppContext.databaseType == 1 || AppContext.databaseType == 4) {
			campaignSessionQuery =
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
				"FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id " +
				"AND ISNULL(schedule_id) #sort_clause#";

			campaignSessionQuery = campaignSessionQuery.replaceFirst
				("#sort_clause#", "ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");

			campaignSessions = loadDescriptorMap ((short) 1003,
				campaignSessionQuery);
		}
		else if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
			campaignSessionQuery =
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
				"FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id " +
				"AND schedule_id IS NULL #sort_clause#";

			campaignSessionQuery = campaignSessionQuery.replaceFirst
				("#sort_clause#", "ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");

			campaignSessions = loadDescriptorMap ((short) 1003,
				campaignSessionQuery);
		}

		String scheduleQuery =
			"SELECT table_camp.campaign_id, table_camp.campaign_name, schedule_id " +
			"FROM table_sch, table_camp WHERE table_sch.campaign_id=table_camp.campaign_id #sort_clause#";

		scheduleQuery = scheduleQuery.replaceFirst ("#sort_clause#",
			"ORDER BY campaign_id, schedule_name");

		HashMap schedules = loadDescriptorMap ((short) 1003,
			scheduleQuery);


		// Schedule sessions
		String scheduleSessionQuery =
			"SELECT table_sch.schedule_id, table_sch.schedule_name, campaign_session_id " +
			"FROM table_sess, table_sch WHERE table_sess.schedule_id=table_sch.schedule_id #sort_clause#";

		scheduleSessionQuery = scheduleSessionQuery.replaceFirst
			("#sort_clause#", "ORDER BY schedule_id, campaign_session_name, campaign_session_startDate");

		HashMap scheduleSessions = loadDescriptorMap ((short) 1003,
			scheduleSessionQuery);


		// Gather IDs
		collectCampaignTestIds (folders, campaigns, campaignSessions, rootFolder, result);
		collectScheduleSessionIds (folders, campaigns, schedules, scheduleSessions, rootFolder, result);

		BusyIndicator.setBusy(false);

		return result;
	}


	/**
	 * This collects ids for the explorations in rootFolder and its descendant folders.
	 */
	public Vector collectExplorationNodes (int rootFolder) {
		BusyIndicator.setBusy(true);

		Vector result = new Vector();

		String folderQuery =
			"SELECT A.folder_id, A.folder_name, B.folder_id " +
			"FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 " +
			"ORDER BY A.folder_id, B.folder_name";

		HashMap folders = loadDescriptorMap ((short) 1003,
			folderQuery);

		String explorationQuery =
			"SELECT table_folder.folder_id, table_folder.folder_name, expl_id " +
			"FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id #sort_clause#";

		explorationQuery = explorationQuery.replaceFirst ("#sort_clause#",
			"ORDER BY folder_id, expl_name");

		HashMap explorations = loadDescriptorMap ((short) 1003,
			explorationQuery);


		// Gather IDs
		collectDescendantFolderIds (folders, explorations, rootFolder, result);

		BusyIndicator.setBusy(false);

		return result;
	}


	/**
	 * This collects ids for the campaigns in rootFolder and its descendant folders.
	 */
	public Vector collectCampaignFolderNodes (int rootFolder) {
		BusyIndicator.setBusy(true);

		Vector result = new Vector();

		String folderQuery =
			"SELECT A.folder_id, A.folder_name, B.folder_id " +
			"FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 " +
			"ORDER BY A.folder_id, B.folder_name";

		HashMap folders = loadDescriptorMap ((short) 1003,
			folderQuery);

		String campaignQuery =
			"SELECT table_folder.folder_id, table_folder.folder_name, campaign_id " +
			"FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#";

		campaignQuery = campaignQuery.replaceFirst ("#sort_clause#",
			"ORDER BY folder_id, campaign_name");

		HashMap campaigns = loadDescriptorMap ((short) 1003,
			campaignQuery);


		// Gather IDs
		collectDescendantFolderIds (folders, campaigns, rootFolder, result);

		BusyIndicator.setBusy(false);

		return result;
	}


	/**
	 * The folder ids below rootFolder filter the test-to-case map loaded across all tests.
	 */
	public Vector collectTestCaseNodes (int rootFolder) {
		BusyIndicator.setBusy(true);

		Vector folders = collectFolderIds (rootFolder);

		String testCaseQuery =
			"SELECT table_test.test_id, test_name, case_id " +
			"FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id";

		HashMap testCases = loadDescriptorMap ((short) 1003,
			testCaseQuery);

		Vector result = new Vector();

		// Gather IDs
		collectTestIds (testCases, folders, result);

		BusyIndicator.setBusy(false);

		return result;
	}



	/**
	 * Loads the test cases of one test under a new root node.
	 */
	public AppTreeNode loadTestCaseTree (int testID) {
		// The root node is created fresh for each call and is not registered in any shared tree
		// cache.
		AppTreeNode rootNode = 
			new AppTreeNode (new SprintNodeData ((short) 1, 0, AppContext.terms.getTerm ("element.root")));


		// Scope all cases
		String query = "SELECT * FROM" +
			" (SELECT table_case.case_id, testcase_name, testcase_index, testcase_auth_completed, testcase_dev_completed, table_case.locked, '7' AS type" +
			" FROM table_test, table_case, table_case_case_data, table_case_data, table_case_data_tag" +
			" WHERE table_test.test_id=#test_id# " +
				" AND table_test.test_id=table_case.test_id AND table_case.reusable=0 #condition_current_revision_case#" +

			" UNION ALL SELECT table_case.case_id, rcase_name, testcase_index, testcase_auth_completed, testcase_dev_completed, table_case.locked, '38' AS type" +
			" FROM table_test, table_case, table_rcase, table_rcase_rcase_data, table_rcase_data, table_rcase_data_tag" + 
			" WHERE table_test.test_id=#test_id# " +
				" AND table_test.test_id=table_case.test_id AND table_case.reusable=1 AND table_case.rcase_id=table_rcase.rcase_id #condition_current_revision_testcasercase#" +
			" ) tmp ORDER BY testcase_index";
		query = query.replaceAll ("#condition_current_revision_case#",
			RevisionCondition.caseRevisionCondition (AppContext.currentRevision + ""));
		query = query.replaceAll ("#condition_current_revision_testcasercase#",
			RevisionCondition.reusableCaseRevisionCondition (AppContext.currentRevision + ""));
		// replaceAll is needed here because #test_id# appears in both branches of the UNION.
		query = query.replaceAll ("#test_id#", testID + "");

		queryTestCases ((short) 1081, query, rootNode);

		return rootNode;
	}

	/**
	 * This reads step text from every case data row, without any test or revision filter.
	 */
	public void loadCaseSteps () {
		// Scope all steps
		String query = "SELECT testcase_steps FROM table_case_data";
		queryTestPlanSentences ((short) 1082, query);
	}


	public void refreshCampaignTree () {
		loadCampaignTree (false);
	}

	/**
	 * This rebuilds the whole campaign tree and the global caches on AppContext. Each call queries
	 * the database again.
	 */
	public void loadCampaignTree (boolean background) {
		// A background or non-interactive load leaves the busy indicator alone.
		if (! background && AppContext.guiMode) {
			BusyIndicator.setBusy(true);
		}


		CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getCampaignTree()...");


		// Both caches are replaced rather than cleared, so nodes from the previous load are
		// dropped before the new root is registered.
		AppContext.campaignNodeTable = new Hashtable ();
		AppContext.campaignSearchTable = new Hashtable ();
		AppContext.campaignTreeRoot =
			new AppTreeNode (new CampaignData ((short) 1, 8, AppContext.terms.getTerm ("element.root")));
		addTreeNode ((short) 8, AppContext.campaignTreeRoot);


		String campaignNameSort = "ORDER BY folder_id, campaign_name";
		String explorationNameSort = "ORDER BY folder_id, expl_name";
		String campaignSessionNameSort =
			"ORDER BY campaign_id, campaign_session_name, campaign_session_startDate";
		String scheduleNameSort = "ORDER BY campaign_id, schedule_name";
		String scheduleSessionNameSort =
			"ORDER BY schedule_id, campaign_session_name, campaign_session_startDate";

		// Sort by ID instead of by name
		if (AppContext.treeSortOrder == 1) {
			campaignNameSort = "ORDER BY folder_id, campaign_id";
			explorationNameSort = "ORDER BY folder_id, expl_id";
			campaignSessionNameSort = "ORDER BY campaign_id, campaign_session_id";
			scheduleNameSort = "ORDER BY campaign_id, schedule_id";
			scheduleSessionNameSort = "ORDER BY schedule_id, campaign_session_id";
		}


		CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
			"getting campaign tree " + (background ? "in background..." : "in main thread..."));


		// Campaign folders
		String folderQuery = 
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# " +
			"ORDER BY folder_name";


		// Only direct children of folder 6 become top-level campaign folders. Deeper levels come
		// from the master folder map.
		folderQuery = 
			folderQuery.replaceFirst
				("#root_folder_id#", "6");

		HashMap campaignFolders = 
			loadDescriptorMap ((short) 1001, folderQuery);


		// All folders with their sub-folders
		String masterFolderQuery = 
			"SELECT A.folder_id, A.folder_name, B.folder_id" + 
			" FROM table_folder A LEFT JOIN table_folder B" +
			" ON A.folder_id = B.folder_id_2" +
			" ORDER BY A.folder_id, B.folder_name";

		HashMap masterFolderNodes =
			loadDescriptorMap ((short) 1003, masterFolderQuery);


		// Campaigns per folder
		String campaignQuery =
			"SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id" +
			" #sort_clause#";

		campaignQuery = 
			campaignQuery.replaceFirst ("#sort_clause#", campaignNameSort);

		HashMap campaignInfos = 
			loadDescriptorMap ((short) 1003, campaignQuery);


		// All campaigns
		String masterCampaignQuery =
			"SELECT campaign_id, campaign_name, locked FROM table_camp";
		HashMap masterCampaignNodes =
			loadDescriptorMap ((short) 1035, masterCampaignQuery);


		// Explorations per folder
		String explorationQuery =
			"SELECT table_folder.folder_id, table_folder.folder_name, expl_id FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id" +
			" #sort_clause#";

		explorationQuery = 
			explorationQuery.replaceFirst ("#sort_clause#", explorationNameSort);

		HashMap explorationInfos = 
			loadDescriptorMap ((short) 1003, explorationQuery);


		// All explorations
		String masterExplorationQuery =
			"SELECT expl_id, expl_name, status, startDate, stopDate FROM table_expl";

		HashMap masterExplorationNodes =
			loadDescriptorMap ((short) 1096, masterExplorationQuery);


		// Sessions of campaigns that are not scheduled
		String campaignSessionQuery;

		HashMap campaignSessions = null;

		// The same database split as in collectCampaignNodes applies here. For other types,
		// campaignSessions is null when the tree is built.
		if (AppContext.databaseType == 1 || AppContext.databaseType == 4) {
			campaignSessionQuery = 
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
				"FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id " +
				"AND ISNULL(schedule_id) #sort_clause#";

			campaignSessionQuery = 
				campaignSessionQuery.replaceFirst ("#sort_clause#", campaignSessionNameSort);

			campaignSessions = loadDescriptorMap ((short) 1003, campaignSessionQuery);
		}
		else if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
			campaignSessionQuery = 
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
				"FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id " +
				"AND schedule_id IS NULL #sort_clause#";

			campaignSessionQuery = 
				campaignSessionQuery.replaceFirst ("#sort_clause#", campaignSessionNameSort);

			campaignSessions = loadDescriptorMap ((short) 1003, campaignSessionQuery);
		}


		// Schedules per campaign
		String scheduleQuery =
			"SELECT table_camp.campaign_id, table_camp.campaign_name, schedule_id FROM table_sch, table_camp WHERE table_sch.campaign_id=table_camp.campaign_id" + 
			" #sort_clause#";

		scheduleQuery = 
			scheduleQuery.replaceFirst ("#sort_clause#", scheduleNameSort);

		HashMap scheduleInfos = 
			loadDescriptorMap ((short) 1003, scheduleQuery);


		// All schedules
		String masterScheduleQuery =
			"SELECT schedule_id, schedule_name, schedule_nextStartDate FROM table_sch";

		HashMap masterScheduleNodes =
			loadDescriptorMap ((short) 1095, masterScheduleQuery);


		// Campaign sessions for schedules
		String scheduleSessionQuery =
			"SELECT table_sch.schedule_id, table_sch.schedule_name, campaign_session_id " +
			"FROM table_sess, table_sch WHERE table_sess.schedule_id=table_sch.schedule_id #sort_clause#";

		scheduleSessionQuery = 
			scheduleSessionQuery.replaceFirst ("#sort_clause#", scheduleSessionNameSort);

		HashMap scheduleSessions = 
			loadDescriptorMap ((short) 1003, scheduleSessionQuery);


		HashMap campaignSessionInfos;
		// The progress counts are loaded only when the PROGRESS feature is present and at least
		// one progress preference is on. Otherwise a cheaper query fills the same map type with
		// zero counts.
		if (AppContext.licenseFeatures.get("PROGRESS") != null
			&& (AppContext.userPreferences.progressInCampaignTreeEnabled || AppContext.userPreferences.progressNumbersInCampaignTreeEnabled)
		) {
			// The inner query also groups by test_estimatedTime, so each time column can be a
			// count × estimate / 1000. The outer SUM then adds those rows back into one row per
			// session. Because of the LEFT JOINs, a session with no executions still gets a row,
			// with all counts 0.
			String campaignSessionInfoQuery =
				"SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat,        SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), SUM(notExecutable),        SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime),        locked, status FROM    (   SELECT table_sess.campaign_session_id, campaign_session_name,           campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate,            campaign_session_status AS runStat, test_estimatedTime,           SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,           SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,           SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite,           SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted,           SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, \t       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, \t       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, \t       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, \t       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, \t       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime,           table_sess.locked, table_sess.status    FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id \t\t\t\t    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id \t\t\t\t    LEFT JOIN table_test ON table_case.test_id = table_test.test_id    GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status    ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status";

			campaignSessionInfos =
				loadDescriptorMap ((short) 1037, campaignSessionInfoQuery);
	
			// Instances and test cases per campaign session
			HashMap instanceInfos = loadDescriptorMap
				((short) 1000,
					"SELECT campaign_session_id, COUNT(*) AS nbInstances FROM table_instance GROUP BY campaign_session_id");
	
			// This counts cases for sessions tied directly to a campaign. The next query reaches
			// the campaign through the session's schedule, for sessions created by a schedule.
			HashMap testCaseCountInfos = loadDescriptorMap
				((short) 1000,
					"SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases " +
					"FROM table_sess, table_test_camp, table_case " +
					"WHERE table_sess.campaign_id = table_test_camp.campaign_id " +
					"AND table_test_camp.test_id = table_case.test_id " +
					"GROUP BY campaign_session_id");
			
			HashMap tcCountInfos = loadDescriptorMap
				((short) 1000,
					"SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases " +
					"FROM table_sess, table_sch, table_test_camp, table_case " +
					"WHERE table_sess.schedule_id = table_sch.schedule_id " +
					"AND table_sch.campaign_id = table_test_camp.campaign_id " +
					"AND table_test_camp.test_id = table_case.test_id " +
					"GROUP BY campaign_session_id"
					);
	
			// Compute the not executed count of each session
			Set keySet = campaignSessionInfos.keySet();
			CampaignSessionInfo cno;
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
				// Session ids are Integer keys. The count maps below are looked up with the same
				// key, and their CIdDescriptor id field carries the COUNT value.
				Integer key = ((Integer) iterator.next());
				cno = ((CampaignSessionInfo) campaignSessionInfos.get(key));
	
					// # instances, or 1
				int nbInstances = (instanceInfos.get(key) != null) ? ((CIdDescriptor) instanceInfos.get(key)).id : 1;
	
					// # test cases of the campaign, else of the schedule's campaign, else 1
				int nbTestCases = (testCaseCountInfos.get(key) != null) ? ((CIdDescriptor) testCaseCountInfos.get(key)).id : ((tcCountInfos.get(key) != null) ? ((CIdDescriptor) tcCountInfos.get(key)).id : 1);
	
					// # instances x # test cases, minus every executed one
				int nbInstances_nbTestCases = nbInstances * nbTestCases;
				// This replaces the notExecuted sum from the query: instances × test cases, minus
				// every recorded result. For example, 2 instances × 10 cases = 20; with 12
				// success, 3 failure, 1 indefinite and 0 not executable, 4 remain not executed.
				cno.nbNotExecuted =
					nbInstances_nbTestCases
					- cno.nbSuccess
					- cno.nbFailure
					- cno.nbIndefinite
					- cno.nbNotExecutable;
			}
	
		}
		else {
			// This returns the same 17 columns as the progress query, so descriptor type 1037
			// reads both layouts alike. Counts, times and locked are all 0 here.
			String campaignSessionInfoQuery =
				"SELECT campaign_session_id, campaign_session_name, " +
				"       campaign_session_startDate, campaign_session_stopDate, " +
				"       campaign_session_status, " +
				"       0, 0, 0, 0, 0, " +
				"       0, 0, 0, 0, 0, " +
				"       0, status FROM table_sess";

			campaignSessionInfos =
				loadDescriptorMap ((short) 1037, campaignSessionInfoQuery);
		}

		// Every map is handed over together. The tree below the root is built only from these
		// query results.
		addProjectRootNodes (campaignFolders, masterFolderNodes, campaignInfos, 
			masterCampaignNodes, explorationInfos, masterExplorationNodes,
			campaignSessions, scheduleInfos, masterScheduleNodes,
			scheduleSessions, campaignSessionInfos,
			AppContext.campaignTreeRoot);
		FactNodeData.countNodes(AppContext.campaignTreeRoot);


		// The indicator is cleared whenever the application is interactive, including after a
		// background load.
		if (AppContext.guiMode) {
			BusyIndicator.setBusy(false);
		}
	}



///////////////////////////////////////////////
// Campaign, Schedule and Defect reports
///////////////////////////////////////////////


    
    
    
    public String campaignSessionsXml(String campaignId) {
        // A null or empty id returns a well-formed but empty list document rather than failing.
        if (campaignId == null || campaignId.length() == 0) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        try {
            // Re-parsing and re-printing the id means only a plain integer is spliced into the SQL
            // text below. It also makes the replaceFirst replacement free of '$' and '\'. For
            // example " 042" becomes "42", and anything non-numeric yields the empty list.
            campaignId = String.valueOf(Integer.parseInt(campaignId.trim()));
        } catch (NumberFormatException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

        HashMap sessions = new HashMap();
        HashMap nbTestInstances = new HashMap();
        HashMap nbTestCases = new HashMap();

        // database types 2 and 3 use "IS NULL", types 1 and 4 use "ISNULL()"
        if (AppContext.databaseType == 2 || AppContext.databaseType == 3) {
            // The inner query also groups by test_estimatedTime so each count is multiplied by a
            // single estimated time. The outer query then re-sums those rows per session. For
            // example, 3 successes at 2000 and 1 at 4000 give inner rows 6 and 4, so successTime
            // is 10.
            sessions = loadDescriptorMap((short) 1037,
                    ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                    "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                    "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                    "locked, status FROM " +
                    "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                    "          campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                    "           campaign_session_status AS runStat, test_estimatedTime, " +
                    "          SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                    "          SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                    "          SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                    "          SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                    "          SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                    //           time rates
                    "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                    //           end time rates
                    "          table_sess.locked, table_sess.status " +
                    "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                    "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                    "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                    "   WHERE campaign_id=#campaign_id# " +
                    "   AND schedule_id IS NULL " +
                    "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                    "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#campaign_id#", campaignId));
            // Loader 1000 maps each session id to a CIdDescriptor whose id field carries the COUNT
            // value.
            nbTestInstances = loadDescriptorMap((short) 1000,
                    ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                    "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                    "AND campaign_id=#campaign_id# " +
                    "AND schedule_id IS NULL " +
                    "GROUP BY table_instance.campaign_session_id").replaceFirst("#campaign_id#", campaignId));
            // Counts distinct test cases of the campaign's tests, not executions. It is the
            // per-instance total used to derive the not-executed figure.
            nbTestCases = loadDescriptorMap((short) 1000,
                    ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_test_camp, table_case " +
                    "WHERE table_sess.campaign_id = table_test_camp.campaign_id " +
                    "AND table_sess.campaign_id=#campaign_id# " +
                    "AND schedule_id IS NULL " +
                    "AND table_test_camp.test_id = table_case.test_id " +
                    "GROUP BY campaign_session_id").replaceFirst("#campaign_id#", campaignId));
        } else if (AppContext.databaseType == 1 || AppContext.databaseType == 4) {
            sessions = loadDescriptorMap((short) 1037,
                    ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                    "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                    "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                    "locked, status FROM " +
                    "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                    "           campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                    "            campaign_session_status AS runStat, test_estimatedTime, " +
                    "           SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                    "           SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                    "           SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                    "           SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                    "           SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                    //           time rates
                    "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                    "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                    //           end time rates
                    "           table_sess.locked, table_sess.status " +
                    "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                    "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                    "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                    "   WHERE campaign_id=#campaign_id# " +
                    "   AND ISNULL(schedule_id) " +
                    "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                    "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#campaign_id#", campaignId));
            nbTestInstances = loadDescriptorMap((short) 1000,
                    ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                    "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                    "AND campaign_id=#campaign_id# " +
                    "AND ISNULL(schedule_id) " +
                    "GROUP BY table_instance.campaign_session_id").replaceFirst("#campaign_id#", campaignId));
            nbTestCases = loadDescriptorMap((short) 1000,
                    ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_test_camp, table_case " +
                    "WHERE table_sess.campaign_id = table_test_camp.campaign_id " +
                    "AND table_sess.campaign_id=#campaign_id# " +
                    "AND ISNULL(schedule_id) " +
                    "AND table_test_camp.test_id = table_case.test_id " +
                    "GROUP BY campaign_session_id").replaceFirst("#campaign_id#", campaignId));
        }
        // The raw maps are cast here, so keys must be Integer and values CampaignSessionInfo, as
        // produced by loader 1037.
        for (Integer idAsInt : (Set<Integer>) sessions.keySet()) {
            CampaignSessionInfo campaignSession = (CampaignSessionInfo) sessions.get(idAsInt);
            String icon = "CAMPAIGNSESSION";
            // Status replaces the base name, while run status and freeze only append suffixes.
            // Status 20, run status 2 and freeze 1 give
            // "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED_RUNNING_FROZEN_TREE". Unknown values keep
            // "CAMPAIGNSESSION" and add no run-status suffix.
            switch (campaignSession.status) {
                case 10:
                    icon = "CAMPAIGNSESSION_STATUS_NEW";
                    break;
                case 20:
                    icon = "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED";
                    break;
                case 30:
                    icon = "CAMPAIGNSESSION_STATUS_APPROVED";
                    break;
                default:
            }
            switch (campaignSession.runStatus) {
                case 1:
                    icon += "_INITIALIZED";
                    break;
                case 2:
                    icon += "_RUNNING";
                    break;
                case 3:
                    icon += "_PAUSED";
                    break;
                case 4:
                    icon += "_TERMINATED";
                    break;
                case 5:
                    icon += "_ARMED";
                    break;
                default:
            }
            // Every icon ends in a "_TREE" variant, so the icon name always has at least one
            // suffix.
            if (campaignSession.freeze == 1) {
                icon += "_FROZEN_TREE";
            } else if (campaignSession.freeze == 2) {
                icon += "_SIGNED_TREE";
            } else {
                icon += "_TREE";
            }

            int nbInstances = 0;
            // A session with no instance row still counts as one instance, so its cases are
            // expected once.
            if (nbTestInstances.get(idAsInt) != null) {
                nbInstances = ((CIdDescriptor) nbTestInstances.get(idAsInt)).id;
            } else {
                nbInstances = 1;
            }

            int nbCases = 0;
            if (nbTestCases.get(idAsInt) != null) {
                nbCases = ((CIdDescriptor) nbTestCases.get(idAsInt)).id;
            }
            // The queried notExecuted sum is overwritten here. Expected runs minus the four
            // recorded outcomes gives the remainder. With 2 instances, 10 cases, 5 successes, 2
            // failures, 1 indefinite and 0 not executable, the result is 20 - 8 = 12.
            campaignSession.nbNotExecuted = nbInstances * nbCases - campaignSession.nbSuccess
                    - campaignSession.nbFailure - campaignSession.nbIndefinite - campaignSession.nbNotExecutable;
            // Recorded outcomes can exceed the expected total, for example when there are no case
            // rows (nbCases 0). The value is clamped so the attribute is never negative.
            if (campaignSession.nbNotExecuted < 0) {
                campaignSession.nbNotExecuted = 0;
            }
            // The session name is the only value passed through attribute escaping. All other
            // attributes are written as their string form.
            buffer.append("<object id=\"" + idAsInt + "\" icon=\"" + icon + "\" formattedId=\"" + FactNodeData.formatId((short) 9, idAsInt) + "\" name=\"" + CTextUtils.escapeAttributeString(campaignSession.name)
                    + "\" startDate=\"" + campaignSession.startDate + "\" stopDate=\""
                    + campaignSession.stopDate + "\" runStatus=\"" + campaignSession.runStatus + "\" status=\"" + campaignSession.status 
                    + "\" freeze=\"" + campaignSession.freeze + "\" nbS=\"" + campaignSession.nbSuccess + "\" nbF=\"" + campaignSession.nbFailure
                    + "\" nbR=\"" + campaignSession.nbIndefinite + "\" nbNE=\"" + campaignSession.nbNotExecuted + "\" nbNA=\"" + campaignSession.nbNotExecutable + "\" "
                    + "nbST=\"" + campaignSession.successTime + "\" nbFT=\"" + campaignSession.failureTime + "\" nbRT=\"" + campaignSession.indefiniteTime + "\" "
                    + "nbNET=\"" + campaignSession.notExecutedTime + "\" nbNAT=\"" + campaignSession.notExecutableTime + "\"/>");
        }
        buffer.append("</list>");
        return buffer.toString();
    }

    /**
     * Same output as campaignSessionsXml, but sessions are selected by schedule id and test cases
     * are reached through the schedule's campaign.
     */
    public String scheduleSessionsXml(String planId) {
        // A null, empty or non-numeric id returns an empty list document.
        if (planId == null || planId.length() == 0) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        try {
            // Normalizing to an integer string keeps the spliced SQL to digits and keeps the
            // replaceFirst replacement free of '$' and '\'.
            planId = String.valueOf(Integer.parseInt(planId.trim()));
        } catch (NumberFormatException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list></list>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
        // The inner GROUP BY on test_estimatedTime lets each outcome count be multiplied by one
        // estimated time before the outer query sums per session.
        HashMap sessions = loadDescriptorMap((short) 1037,
                ("SELECT campaign_session_id, campaign_session_name, startDate, stopDate, runStat, " +
                "SUM(success), SUM(failure), SUM(indefinite), SUM(notExecuted), " +
                "SUM(notExecutable), SUM(successTime), SUM(failureTime), SUM(indefiniteTime), SUM(notExecutedTime), SUM(notExecutableTime), " +
                "locked, status FROM " +
                "   (   SELECT table_sess.campaign_session_id, campaign_session_name, " +
                "          campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate, " +
                "           campaign_session_status AS runStat, test_estimatedTime, " +
                "          SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, " +
                "          SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                "          SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS indefinite, " +
                "          SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, " +
                "          SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END) AS notExecutable, " +
                //           time rates
                "	       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS indefiniteTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime, "+
                "	       SUM(CASE WHEN testcase_exec_result=4 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutableTime, "+
                //           end time rates
                "          table_sess.locked, table_sess.status " +
                "   FROM table_sess LEFT JOIN table_exec ON table_sess.campaign_session_id = table_exec.campaign_session_id "+
                "				    LEFT JOIN table_case ON table_exec.case_id = table_case.case_id "+
                "				    LEFT JOIN table_test ON table_case.test_id = table_test.test_id " +
                "   WHERE schedule_id=#schedule_id# " +
                "   GROUP BY table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime, table_sess.locked, table_sess.status " +
                "   ) tmp GROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, runStat, locked, status ORDER BY campaign_session_id DESC").replaceFirst("#schedule_id#", planId));
        HashMap nbTestInstances = loadDescriptorMap((short) 1000,
                ("SELECT table_instance.campaign_session_id, COUNT(*) AS nbInstances FROM table_instance, table_sess " +
                "WHERE table_instance.campaign_session_id = table_sess.campaign_session_id " +
                "AND schedule_id=#schedule_id# " +
                "GROUP BY table_instance.campaign_session_id").replaceFirst("#schedule_id#", planId));
        // Cases come from the campaign linked to the schedule in table_sch, counted once per case
        // across that campaign's tests.
        HashMap nbTestCases = loadDescriptorMap((short) 1000,
                ("SELECT campaign_session_id, COUNT(DISTINCT case_id) AS nbCases FROM table_sess, table_sch, table_test_camp, table_case " +
                "WHERE table_sess.schedule_id = table_sch.schedule_id " +
                "AND table_sch.campaign_id = table_test_camp.campaign_id " +
                "AND table_sch.schedule_id=#schedule_id# " +
                "AND table_test_camp.test_id = table_case.test_id " +
                "GROUP BY campaign_session_id").replaceFirst("#schedule_id#", planId));
        for (Integer idAsInt : (Set<Integer>) sessions.keySet()) {
            CampaignSessionInfo campaignSession = (CampaignSessionInfo) sessions.get(idAsInt);
            String icon = "CAMPAIGNSESSION";
            switch (campaignSession.status) {
                case 10:
                    icon = "CAMPAIGNSESSION_STATUS_NEW";
                    break;
                case 20:
                    icon = "CAMPAIGNSESSION_STATUS_ACKNOWLEDGED";
                    break;
                case 30:
                    icon = "CAMPAIGNSESSION_STATUS_APPROVED";
                    break;
                default:
            }
            // Run status only appends a suffix. An unrecognised value adds nothing before the
            // freeze suffix.
            switch (campaignSession.runStatus) {
                case 1:
                    icon += "_INITIALIZED";
                    break;
                case 2:
                    icon += "_RUNNING";
                    break;
                case 3:
                    icon += "_PAUSED";
                    break;
                case 4:
                    icon += "_TERMINATED";
                    break;
                case 5:
                    icon += "_ARMED";
                    break;
                default:
            }
            if (campaignSession.freeze == 1) {
                icon += "_FROZEN_TREE";
            } else if (campaignSession.freeze == 2) {
                icon += "_SIGNED_TREE";
            } else {
                icon += "_TREE";
            }

            int nbInstances = 0;
            // A missing instance count defaults to 1, so expected runs equal the case count.
            if (nbTestInstances.get(idAsInt) != null) {
                nbInstances = ((CIdDescriptor) nbTestInstances.get(idAsInt)).id;
            } else {
                nbInstances = 1;
            }

            int nbCases = 0;
            if (nbTestCases.get(idAsInt) != null) {
                nbCases = ((CIdDescriptor) nbTestCases.get(idAsInt)).id;
            }
            // Not-executed is derived as instances times cases minus the four recorded outcomes,
            // replacing the value read from the query.
            campaignSession.nbNotExecuted = nbInstances * nbCases - campaignSession.nbSuccess
                    - campaignSession.nbFailure - campaignSession.nbIndefinite - campaignSession.nbNotExecutable;
            // The clamp keeps the count at zero or above when outcomes exceed the expected total.
            if (campaignSession.nbNotExecuted < 0) {
                campaignSession.nbNotExecuted = 0;
            }
            // Only the name is escaped for the attribute. The other values are written as their
            // string form.
            buffer.append("<object id=\"" + idAsInt + "\" icon=\"" + icon + "\" formattedId=\"" + FactNodeData.formatId((short) 9, idAsInt) + "\" name=\"" + CTextUtils.escapeAttributeString(campaignSession.name)
                    + "\" startDate=\"" + campaignSession.startDate + "\" stopDate=\""
                    + campaignSession.stopDate + "\" runStatus=\"" + campaignSession.runStatus + "\" status=\"" + campaignSession.status
                    + "\" freeze=\"" + campaignSession.freeze + "\" nbS=\"" + campaignSession.nbSuccess + "\" nbF=\"" + campaignSession.nbFailure
                    + "\" nbR=\"" + campaignSession.nbIndefinite + "\" nbNE=\"" + campaignSession.nbNotExecuted + "\" nbNA=\"" + campaignSession.nbNotExecutable + "\" "
                    + "nbST=\"" + campaignSession.successTime + "\" nbFT=\"" + campaignSession.failureTime + "\" nbRT=\"" + campaignSession.indefiniteTime + "\" "
                    + "nbNET=\"" + campaignSession.notExecutedTime + "\" nbNAT=\"" + campaignSession.notExecutableTime + "\"/>");
        }
        buffer.append("</list>");
        return buffer.toString();
    }

    /**
     * Builds the defect workbook from four lookups. Each is loaded before the writer runs and
     * passed to it as is.
     */
    public File getDefectExcelReport2(File reportFile, FactNodeData parameters, CLocalization loc, String reload) {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getDefectExcelReport()...");

        // This text is the trailing ORDER BY clause spliced into the defect query, not a numeric
        // offset. Sort order 1 sorts by id within a folder, and any other value sorts by name.
        String offset = "ORDER BY folder_id, defect_name";
        if (AppContext.defectSortMode == 1) {
            offset = "ORDER BY folder_id, defect_id";
        }

        // The partitions are the folders whose parent column equals 7, sorted by name.
        HashMap partitions = loadDescriptorMap((short) 1001,
                "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "7"));

        // The self LEFT JOIN keeps folders without children, which appear once with a null child
        // id. Folders with several children appear once per child, ordered by child name.
        HashMap childPartitions = loadDescriptorMap((short) 1003,
                "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

        // Only defects whose folder_id matches a folder row are returned, in the order chosen
        // above.
        HashMap defects = loadDescriptorMap((short) 1003,
                "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", offset));

        // The revision condition is spliced through replaceAll, so any '$' or '\' in the returned
        // text would be read as a replacement pattern. The clause is appended after "WHERE 1=1",
        // so it has to begin with its own AND.
        HashMap defectDetails = loadDescriptorMap((short) 1009,
                ("SELECT table_def_int.defect_id, defect_name, status, severity, priority, locked FROM table_def_int, table_def_int_data, table_def_int_data_tag "
                + "WHERE 1=1 " +
                "#condition_current_revision_defint#")
                .replaceAll("#condition_current_revision_defint#", RevisionCondition.getDefectCondition(reload)));

        return ExcelReportWriter.createDefectReport(reportFile, parameters, loc, reload, partitions, childPartitions, defects, defectDetails);

    }

    /**
     * The flag is forwarded as the first argument of buildDefectTree, with false always passed as
     * the second.
     */
    public void setFrozenState(boolean frozenState) {
        buildDefectTree(frozenState, false);
    }

/**
 * Builds the defect and calendar trees that live in AppContext. It loads descriptor maps with SQL
 * and hands them to node builders that walk the maps.
 */


					private final boolean enabled = false;
	private boolean dirty = false;

	/**
	 * Rebuilds the defect tree from scratch. The node tables and root are replaced before loading,
	 * so nodes from an earlier build are dropped. If the defect tracker is disabled, the tree
	 * holds only the root.
	 */
	public void buildDefectTree(boolean showClosed, boolean inBackground) {
		dirty = showClosed;

		// Events are suppressed only for a foreground build with suppressEvents on.
		if (!inBackground && AppContext.guiMode)
			EventSuppressor.setSuppressed(true);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "calling getDefectTree()...");

		AppContext.defectNodeTable = new Hashtable();
		AppContext.defectSearchTable = new Hashtable();
		AppContext.defectTreeRoot = new AppTreeNode(new DefectData(
				(short) 1, 9, AppContext.terms
						.getTerm("element.root")));
		addTreeNode((short) 9, AppContext.defectTreeRoot);

		// folder_id stays the first sort key in both modes, so a folder's defects stay in
		// consecutive rows. Sort mode 1 orders them by id instead of by name.
		String orderBy1 = "ORDER BY folder_id, defect_name";

		if (AppContext.defectSortMode == 1)
			orderBy1 = "ORDER BY folder_id, defect_id";

		if (AppContext.bugTrackingEnabled) {
			// Only the first configured tracker type is used. A type outside 1 to 16 leaves the
			// tree with just the root.
			switch (AppContext.bugTrackingType[0]) {
			case 1: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting integrated defect tree "
										+ (inBackground ? "in background..."
												: "in main thread...")
										+ " showClosed=" + showClosed);

				HashMap mapFolders = loadDescriptorMap(
						(short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
								.replaceFirst("#root_folder_id#", "7"));
				// The LEFT JOIN keeps folders that have no subfolders; their child id column comes
				// back null.
				HashMap mapFolderGroups = loadDescriptorMap(
						(short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
				HashMap mapFolderDefects;
				// With showClosed off, defects are restricted to the current revision and rows
				// with status 50 are excluded.
				if (showClosed)
					mapFolderDefects = loadDescriptorMap(
							(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #sort_clause#"
									.replaceFirst("#sort_clause#",
											orderBy1));
				else
					mapFolderDefects = loadDescriptorMap(
							(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, table_def_int.defect_id FROM table_def_int, table_def_int_data, table_def_int_data_tag, table_folder WHERE table_def_int.folder_id=table_folder.folder_id #condition_current_revision_defint# AND table_def_int_data.status!=50 #sort_clause#"
									.replaceAll(
											"#condition_current_revision_defint#",
											RevisionCondition
													.getDefectCondition(AppContext.currentRevision
															+ ""))
									.replaceFirst("#sort_clause#", orderBy1));

				// The revision condition is spliced in right after an existing predicate, so it
				// has to start with its own AND. The 1=1 gives it something to follow. replaceAll
				// is used so that every occurrence of the placeholder is substituted.
				HashMap mapDefectInfo = loadDescriptorMap(
						(short) 1009,
						"SELECT table_def_int.defect_id, defect_name, status, severity, priority, locked FROM table_def_int, table_def_int_data, table_def_int_data_tag WHERE 1=1 #condition_current_revision_defint#"
								.replaceAll(
										"#condition_current_revision_defint#",
										RevisionCondition.getDefectCondition(AppContext.currentRevision
												+ "")));
				// DISTINCT collapses repeated defect/test pairs coming from several executions of
				// the same test.
				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));
				addRootFolderNodes(mapFolders, mapFolderGroups, mapFolderDefects,
						mapDefectInfo, mapTracedDefects, AppContext.defectTreeRoot);

				break;
			}
			case 2: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting generic defect tree "
										+ (inBackground ? "in background..."
												: "in main thread..."));

				HashMap mapFolders = loadDescriptorMap(
						(short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
								.replaceFirst("#root_folder_id#", "7"));
				HashMap mapFolderGroups = loadDescriptorMap(
						(short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
				HashMap mapFolderDefects = loadDescriptorMap(
						(short) 1003,
						"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id");
				// External ids are loaded in descending order.
				HashMap mapExtIds = loadDescriptorMap(
						(short) 1000,
						"SELECT defect_id, external_id FROM table_def_generic ORDER BY external_id DESC");
				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));

				addRootDefectNodes(mapFolders, mapFolderGroups, mapFolderDefects,
						mapExtIds, mapTracedDefects, AppContext.defectTreeRoot);

				break;
			}
			// All other tracker types delegate the tree fill to the data access manager, so this
			// class issues no folder or defect query for them.
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16: {
				CTraceUtils
						.trace(
								(short) 4,
								AppContext.traceLevel,
								true,
								"[thread utils  ]  ",
								"getting external defect tree "
										+ (inBackground ? "in background..."
												: "in main thread...")
										+ " showClosed=" + showClosed);

				HashMap mapTracedDefects = loadDescriptorMap(
						(short) 1002,
						"SELECT DISTINCT defect_id, test_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY defect_id, test_id"
								.replaceFirst("#conn_index#", "0"));

				fillTree(AppContext.defectTreeRoot, showClosed,
						mapTracedDefects);
				break;
			}
			}
		}

		if (AppContext.guiMode)
			EventSuppressor.setSuppressed(false);
	}

	public void fillTree(AppTreeNode parent, boolean showClosed,
			HashMap mapTracedDefects) {

		DataAccessManager manager = DataAccessManager.getInstance(0);
		manager.fillDefectTree(parent, showClosed, mapTracedDefects);
	}

	/**
	 * Unlike the defect tree, this always suppresses events, whatever suppressEvents says, and
	 * always re-enables them at the end.
	 */
	public void buildCalendarTree() {

		EventSuppressor.setSuppressed(true);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "calling getCalendarTree()...");

		AppContext.calendarRootNodeTable = new Hashtable();
		AppContext.calendarRootSearchTable = new Hashtable();

		AppContext.calendarTreeRoot = new AppTreeNode(new CalendarRootElement(
				(short) 1, 0, 0, AppContext.terms
						.getTerm("element.root")));
		addTreeNode((short) 16, AppContext.calendarTreeRoot);

		CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
				"[thread utils  ]  ", "getting calendar tree in main thread...");

		HashMap mapUsers = loadDescriptorMap((short) 1020,
				"SELECT user_id, user_name, user_enabled, ldap, user_email FROM table_user");
		HashMap mapSprintFolders = loadDescriptorMap(
				(short) 1001,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
						.replaceFirst("#root_folder_id#", "9"));
		HashMap mapSprintFolderGroups = loadDescriptorMap(
				(short) 1003,
				"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
		HashMap mapProjects = loadDescriptorMap(
				(short) 1003,
				"SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id #sort_clause#"
						.replaceFirst("#sort_clause#", "ORDER BY folder_id, project_name"));
		HashMap mapSprints = loadDescriptorMap(
				(short) 1003,
				"SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id #sort_clause#"
						.replaceFirst("#sort_clause#",
								"ORDER BY project_id, sprint_name"));
		HashMap mapUserSprints = queryUserSprintCalendars(
				(short) 1021,
				"SELECT user_id, table_sprint.sprint_id, sprint_name, status, start_date, stop_date, availability FROM table_sprint, table_sprint_developer WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id ORDER BY user_id, table_sprint.sprint_id");
		HashMap mapUserAbscenses = loadDescriptorMap(
				(short) 1022,
				"SELECT user_id, type, start_date, stop_date, status FROM table_absence ORDER BY user_id, start_date");
		// Holidays are reached through the user's country, so a user whose country has no holiday
		// rows gets none.
		HashMap mapUserHolidays = loadDescriptorMap(
				(short) 1023,
				"SELECT user_id, start_date, stop_date FROM table_user, table_country, table_holiday WHERE table_user.country_id=table_country.country_id AND table_country.country_id=table_holiday.country_id ORDER BY user_id, start_date");

		addUserCalendarNodes(mapUsers, mapSprintFolders,
				mapSprintFolderGroups, mapProjects, mapSprints,
				mapUserSprints, mapUserAbscenses, mapUserHolidays,
				AppContext.calendarTreeRoot);

		EventSuppressor.setSuppressed(false);
	}

	private Hashtable loadSprintAvailability(String sprintId, String user_id) {

		return loadAvailabilityByDate(
				"SELECT start_date, stop_date, availability "
						+ " FROM table_sprint, table_sprint_developer"
						+ " WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id"
						+ " AND table_sprint_developer.sprint_id=#sprint_id# AND user_id=#user_id#"
								.replaceFirst("#sprint_id#", sprintId)
								.replaceFirst("#user_id#", user_id));

	}

	/**
	 * Appends one SprintNodeData node per row directly under treeRoot. Only function id 1081 is
	 * handled. The query must return seven columns in the order used below.
	 */
	private void queryTestCases(short functionId, String request,
			AppTreeNode treeRoot) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			switch (functionId) {
			case 1081: {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[sql query eng ]  ",
						"executing query FUNCTION_GETTESTCASES...");
				results = stmt.executeQuery(request);
				while (results.next()) {
					int index = 1;
					SprintNodeData nd = new SprintNodeData(
							(short) 7, results.getInt(index++),
							results.getString(index++),
							results.getInt(index++), results.getInt(index++),
							results.getInt(index++), results.getShort(index++));
					// Java evaluates arguments left to right, so index has walked columns 1 to 6
					// in order above. The lock flag is column 7, and value 38 marks the node
					// locked.
					if (results.getShort(index++) == 38)
						nd.setLocked();
					treeRoot.add(new AppTreeNode(nd));
				}
				break;
			}
			default: {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[thread utils  ]  ", "SQL Function Id " + functionId
								+ " not found !");
			}
			}

			// The result set and statement are closed here and again in finally. A second close on
			// an already closed JDBC object is a no-op.
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + request);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (NumberFormatException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "invalid convertion string -> int...");
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally
		// The connection is returned to the pool after finally, so it is released on the error
		// paths too.
		AppContext.connectionPool.freeConnection(conn);
	}

	/**
	 * Collects step, parameter and check descriptions from the XML held in column 1 of each row.
	 * Rows whose XML does not parse, or that have no root node, are skipped. Only function id 1082
	 * is handled; any other id is traced and nothing is read.
	 */
	private void queryTestPlanSentences(short functionId, String request) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			switch (functionId) {
			case 1082: {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[sql query eng ]  ",
						"executing query FUNCTION_GETTESTPLANSENTENCES...");
				results = stmt.executeQuery(request);
				while (results.next()) {
					Document doc = CXmlDocumentFactory.createXMLDoc(results
							.getString(1));
					if (doc == null)
						continue;
					Node objNode = doc.getFirstChild();
					if (objNode == null)
						continue;

					// Steps are matched only as direct children of the root element. Parameters
					// and checks are matched at any depth.
					NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(
							objNode, "object[@type='step']");
					// Every matched element needs a description attribute. If it is absent,
					// getNamedItem returns null, and the resulting exception ends the whole row
					// loop in the generic handler.
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.stepSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());

					list = CXmlDocumentFactory.getNodeObjListFromXPath(objNode,
							"descendant::object[@type='parameter']");
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.parameterSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());

					list = CXmlDocumentFactory.getNodeObjListFromXPath(objNode,
							"descendant::object[@type='check']");
					for (int i = 0; i < list.getLength(); i++)
						addSentenceLabel(AppContext.checkSentences, list.item(i)
								.getAttributes().getNamedItem("description")
								.getNodeValue());
				}

				// The three sentence maps are rebuilt as sorted TreeMaps only after all rows are
				// read. An exception in the loop skips this step and leaves them unsorted.
				AppContext.stepSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.stepSentences));
				AppContext.parameterSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.parameterSentences));
				AppContext.checkSentences = new TreeMap(CUtils
						.sortMapByKey(AppContext.checkSentences));

				break;
			}
			default: {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
						"[thread utils  ]  ", "SQL Function Id " + functionId
								+ " not found !");
			}
			}

			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + request);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally
		AppContext.connectionPool.freeConnection(conn);
	}

	/**
	 * Maps each day of a range to its availability, one entry per day with the start and stop days
	 * included. For example, a three-day range with availability 80 gives three keys, each mapped
	 * to 80. The table is empty when there is no row, when availability is 0 or less, or when the
	 * stop date is before the start date. On any exception the table holds whatever was added
	 * before the failure.
	 */
	private Hashtable loadAvailabilityByDate(String query) {

		ResultSet results = null;
		Connection conn = null;
		Statement stmt = null;
		Hashtable hTable = new Hashtable();

		try {
			conn = AppContext.connectionPool.getConnection();
			stmt = conn.createStatement();

			results = stmt.executeQuery(query);
			// Only the first row is read. If the query matches several rows, the rest are ignored.
			if (results.next()) {
				String startDate = results.getString(1);
				String stopDate = results.getString(2);

				// JDBC getShort returns 0 for SQL NULL, so a missing availability is treated like
				// zero and yields an empty table.
				Short shAvai = results.getShort(3);

				if (shAvai.shortValue() > 0) {
					Calendar calStart = CCalendarUtils
							.getTimezonedInstance();

					calStart.setTime(CCalendarUtils
							.stringToCalendar(startDate).getTime());

					// one entry per day from start date to stop date, inclusive
					while (calStart.compareTo(CCalendarUtils
							.stringToCalendar(stopDate)) <= 0)
					{
						hTable.put(CCalendarUtils
								.calendarToSimpleString(calStart), shAvai);
						calStart.add(Calendar.DATE, 1);
					}
				}
			}

			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "Query: " + query);
			e.printStackTrace();
			ErrorHandler.handleError();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
					"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ErrorHandler.handleError();
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true,
							"[thread utils  ]  ", "SQLException: "
									+ e.getMessage());
					ErrorHandler.handleError();
				}
			}
		}// finally

		AppContext.connectionPool.freeConnection(conn);
		return hTable;
	}

	/**
	 * Adds one node per company and, under it, one node per root folder. The recursive build of
	 * each folder is left to addUserGroupsAndUsers. Without full access, only companies and
	 * folders in the allowed id sets are shown.
	 */
	private void addCompanyNodes(HashMap mapCompanies, HashMap mapCompanyFolders,
			HashMap mapRootFolders, HashMap mapFolderGroups,
			HashMap mapFolderContents, HashMap mapContentDetails,
			HashMap mapContentLinks, AppTreeNode root) {

		for (Iterator itCompanies = mapCompanies.keySet().iterator(); itCompanies
				.hasNext();) {
			Integer company_id = (Integer) itCompanies.next();
			if (!AppContext.hasFullAccess()
					&& !AppContext.allowedCompanyIds.contains(company_id.intValue()))
				continue;
			// Companies with id 1 or less are never shown. The same rule applies to folders below.
			if (company_id.intValue() <= 1)
				continue;

			CNameDescriptor nd = (CNameDescriptor) mapCompanies.get(company_id);
			AppTreeNode companyNode = new AppTreeNode(
					new RequirementNodeData((short) 13,
							company_id.intValue(), nd.name));
			root.add(companyNode);
			addTreeNode((short) 1, companyNode);

			// The company node is already attached at this point, so a company with no folder
			// entry still appears as an empty leaf.
			CIdArrayDescriptor d = (CIdArrayDescriptor) mapCompanyFolders
					.get(company_id);
			if (d == null)
				continue;

			CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
					"[thread utils  ]  ", "company: " + nd.name);

			for (Iterator itFolders = d.idArray.iterator(); itFolders.hasNext();) {
				Integer folder_id = (Integer) itFolders.next();
				if (folder_id.intValue() <= 1)
					continue;
				if (!AppContext.hasFullAccess()
						&& !AppContext.allowedFolderIds.contains(folder_id.intValue()))
					continue;

				CNameAndIdArrayDescriptor ndRootFolder = (CNameAndIdArrayDescriptor) mapRootFolders
						.get(folder_id);
				// A folder id that has no entry in mapRootFolders is silently skipped.
				if (ndRootFolder == null)
					continue;
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true,
						"[thread utils  ]  ", "   rootFolder: "
								+ ndRootFolder);
				AppTreeNode rootFolderNode = new AppTreeNode(
						new RequirementNodeData((short) 3,
								folder_id.intValue(), ndRootFolder.name));
				companyNode.add(rootFolderNode);
				addTreeNode((short) 1, rootFolderNode);

				addUserGroupsAndUsers(mapRootFolders, mapFolderGroups,
						mapFolderContents, mapContentDetails, mapContentLinks,
						folder_id.intValue(), ndRootFolder, rootFolderNode);
			}// for folders
		}// for company
	}


/**
 * Builds the application trees of user groups, calendars, companies with SUTs, agents and SQL
 * reports from id-keyed maps. Every node is added to its parent and also registered through
 * addTreeNode with a tree code, and access checks are applied before any folder is added.
 */


	//-----------------------------------------------------------------------------------
	// INSTANCE ATTRIBUTES
	//-----------------------------------------------------------------------------------
	public HashMap primaryMap;
	public HashMap secondaryMap;

	
	
	//-----------------------------------------------------------------------------------
	// INSTANCE METHODS
	//-----------------------------------------------------------------------------------

	private void addUserGroupsAndUsers(
			HashMap allUserGroups,
			HashMap directUserFoldersMap,
			HashMap directUgFoldersMap,
			HashMap allUsers,
			HashMap directUgMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			// Child folders are added before the groups and users, so folders always come first
			// under a node. A child that fails the access check is skipped together with its whole
			// subtree.
			for (int ugId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(ugId))
				{
					// Every listed child id must have an entry in allUserGroups, because its name
					// is read without a null check.
					AppTreeNode ugNode = new AppTreeNode(new RequirementNodeData(
							(short)3,
							ugId,
							((CNameAndIdArrayDescriptor)allUserGroups.get(Integer.valueOf(ugId))).name));
					parentNode.add(ugNode);
					addTreeNode((short)1, ugNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)allUserGroups.get(ugId);

					if (folderDescriptor2 != null)
					{
						// The folder maps must form a tree; a folder listing one of its ancestors
						// as a child would recurse without end.
						addUserGroupsAndUsers(allUserGroups, directUserFoldersMap, directUgFoldersMap, allUsers, directUgMap, ugId, folderDescriptor2, ugNode);
					}
				}
			}
		}

		// **************************************************************
		// add the user groups
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)directUgFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int ugId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				CNameDescriptor ugDescriptor = (CNameDescriptor)directUgMap.get(ugId);

				// Missing group data is traced at level 2 and skipped instead of stopping the
				// whole build.
				if (ugDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing user group data " + ugId);
					continue;
				}

				AppTreeNode ugNode = new AppTreeNode(new RequirementNodeData((short)33, ugId, ugDescriptor.name));
				parentNode.add(ugNode);
				addTreeNode((short)1, ugNode);
			}
		}

		// **************************************************************
		// add the users
		// **************************************************************

		folderDescriptor2 = (CNameAndIdArrayDescriptor)directUserFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int userId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				UserDescriptor userDescriptor = (UserDescriptor)allUsers.get(userId);

				if (userDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing user data " + userId);
					continue;
				}

				AppTreeNode userNode = new AppTreeNode(new RequirementNodeData((short)12, userId, userDescriptor.name, userDescriptor.enabled, userDescriptor.ldap, userDescriptor.email));
				parentNode.add(userNode);
				addTreeNode((short)1, userNode);
			}
		}
	}

	/**
	 * For each user, this builds a calendar root that holds the user's absence and holiday days
	 * keyed by date string, with group, project and sprint nodes below it.
	 */
	private void addUserCalendarNodes(
			HashMap allUsers,
			HashMap allUserGroups,
			HashMap ugFoldersMap,
			HashMap projectFoldersMap,
			HashMap projectsMap,
			HashMap sprintsMap,
			HashMap userCalendarMap,
			HashMap holidayCalendarMap,
			AppTreeNode root)
	{

		// **************************************************************
		// add the users (availability root node)
		// **************************************************************

		for (int userId : (Set<Integer>)allUsers.keySet())
		{
			UserDescriptor userDescriptor = (UserDescriptor)allUsers.get(userId);
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   user: " + userId + " " + userDescriptor);

			//
			// prepare user absence calendars
			//
			Hashtable absence = new Hashtable();
			// A user without absence calendars gets an empty table rather than null.
			AbsenceCalendarsDescriptor absenceCalendars = (AbsenceCalendarsDescriptor)userCalendarMap.get(userId);

			if (absenceCalendars != null)
			{
				ArrayList calendars = absenceCalendars.calendars;

				for (int p = 0; p < calendars.size(); p++)
				{
					AbsenceCalendarEntry calendar = (AbsenceCalendarEntry)calendars.get(p);

					Calendar currentDate = CCalendarUtils.getInstance();
					currentDate.setTime(CCalendarUtils.stringToCalendar(calendar.startDate).getTime());

					// The walk includes both the start and the end day. A range running from one
					// day to two days later adds three entries, and an end before the start adds
					// none. A later calendar covering the same day replaces the earlier entry,
					// because put overwrites it.
					while (currentDate.compareTo(CCalendarUtils.stringToCalendar(calendar.endDate)) <= 0)
					{
						absence.put(CCalendarUtils.calendarToSimpleString(currentDate), new AbsenceDay(calendar.type, calendar.comment));
						currentDate.add(Calendar.DATE, 1);
					}
				}
			}

			//
			// prepare holiday calendars
			//
			Hashtable holidays = new Hashtable();
			// Holidays are looked up by the user id in the same way; a user without any gets an
			// empty table.
			HolidaysDescriptor holidayCalendars = (HolidaysDescriptor)holidayCalendarMap.get(userId);

			if (holidayCalendars != null)
			{
				ArrayList calendars = holidayCalendars.holidays;

				for (int p = 0; p < calendars.size(); p++)
				{
					HolidayCalendarEntry calendar = (HolidayCalendarEntry)calendars.get(p);

					Calendar currentDate = CCalendarUtils.getInstance();
					currentDate.setTime(CCalendarUtils.stringToCalendar(calendar.startDate).getTime());

					while (currentDate.compareTo(CCalendarUtils.stringToCalendar(calendar.endDate)) <= 0)
					{
						// Only the presence of a day key matters here; the stored value is always
						// true.
						holidays.put(CCalendarUtils.calendarToSimpleString(currentDate), new Boolean(true));
						currentDate.add(Calendar.DATE, 1);
					}
				}
			}

			AppTreeNode userNode = new AppTreeNode(new CalendarRootElement((short)12, userId, userId, userDescriptor.name, absence, holidays));
			root.add(userNode);
			addTreeNode((short)16, userNode);

			//
			// now add the user groups
			//
			for (int ugId : (Set<Integer>)allUserGroups.keySet())
			{
				// Group ids of 1 and below, and the id 9, are never given calendar folders. Every
				// user gets their own copy of each remaining group subtree, with that user's id
				// stored in each element.
				if (ugId > 1 && ugId != 9)
				{
					CNameAndIdArrayDescriptor rootFolderDescriptor = (CNameAndIdArrayDescriptor)ugFoldersMap.get(ugId);

					if (rootFolderDescriptor != null)
					{
						CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + rootFolderDescriptor);

						AppTreeNode rootFolderNode = new AppTreeNode(new CalendarRootElement((short)3, userId, ugId, rootFolderDescriptor.name));
						userNode.add(rootFolderNode);
						addTreeNode((short)16, rootFolderNode);

						//
						// now add the projects and the sprints
						//
						addProjectSprintNodes(ugFoldersMap, projectFoldersMap, projectsMap, sprintsMap, userId, ugId, rootFolderDescriptor, rootFolderNode);
					}
				}
			}
		}
	}

	/**
	 * Recursive: child folders first, then the projects of this folder, each with its sprints for
	 * the given user.
	 */
	private void addProjectSprintNodes(
			HashMap projectFoldersMap,
			HashMap projectsFoldersMap,
			HashMap projectsMap,
			HashMap sprintsMap,
			int userId,
			int ugId,
			CNameAndIdArrayDescriptor ugFolderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (ugFolderDescriptor.idArray != null)
		{
			for (int folderId : (ArrayList<Integer>)ugFolderDescriptor.idArray)
			{
				// Every child id must have an entry in the first map, because its name is read
				// without a null check. No access check is made for these folders.
				AppTreeNode folderNode = new AppTreeNode(new CalendarRootElement((short)3, userId, folderId, ((CNameAndIdArrayDescriptor)projectFoldersMap.get(Integer.valueOf(folderId))).name));
				parentNode.add(folderNode);
				addTreeNode((short)16, folderNode);

				CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)projectFoldersMap.get(folderId);

				if (folderDescriptor2 != null)
				{
					addProjectSprintNodes(projectFoldersMap, projectsFoldersMap, projectsMap, sprintsMap, userId, folderId, folderDescriptor2, folderNode);
				}
			}
		}

		// **************************************************************
		// add the projects
		// **************************************************************

		CNameAndIdArrayDescriptor ugDescriptor = (CNameAndIdArrayDescriptor)projectsFoldersMap.get(ugId);

		if (ugDescriptor != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         folder: " + ugDescriptor);

			for (int projectId : (ArrayList<Integer>)ugDescriptor.idArray)
			{
				CNameAndIdArrayDescriptor projectDescriptor = (CNameAndIdArrayDescriptor)projectsMap.get(projectId);

				if (projectDescriptor != null)
				{
					String projectName = projectDescriptor.name;
					CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "            project: " + projectId + " " + projectName);
					AppTreeNode projectNode = new AppTreeNode(new CalendarRootElement((short)26, userId, projectId, projectName));
					parentNode.add(projectNode);
					addTreeNode((short)16, projectNode);

					//
					// and now the sprints
					//
					projectDescriptor = (CNameAndIdArrayDescriptor)projectsMap.get(projectId);

					if (projectDescriptor != null)
					{
						for (int sprintId : (ArrayList<Integer>)projectDescriptor.idArray)
						{
							// sprints are keyed by "<userId>_<sprintId>"
							SprintDescriptor s = (SprintDescriptor)sprintsMap.get(userId + "_" + sprintId);

							if (s != null)
							{
								CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "               sprint: " + s);
								//
								// first prepare the availability calendar
								//
								Hashtable sprintAvailability = loadSprintAvailability("" + sprintId, "" + userId);

								AppTreeNode sprintNode = new AppTreeNode(new CalendarRootElement((short)28, userId, sprintId, s.name, s.description, sprintAvailability));
								projectNode.add(sprintNode);
								addTreeNode((short)16, sprintNode);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only companies with an id above 1 that pass the access check are shown.
	 */
	private void addCompanyNodes2(HashMap companies, HashMap companyRootFolders, HashMap foldersMap, HashMap folderSutIds, HashMap sutsMap, HashMap sutRequirements, HashMap sutResultsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each company
		// ****************************************************

		for (int companyId : (Set<Integer>)companies.keySet())
		{
			if ((AppContext.hasFullAccess() || AppContext.allowedCompanyIds.contains(companyId)) && companyId > 1)
			{
				String companyName = ((CNameDescriptor)companies.get(companyId)).name;
				
				// The company node is attached before its root folders are looked up, so a company
				// without root folders still appears as an empty node.
				AppTreeNode companyNode = new AppTreeNode(new FolderNodeData((short)13, companyId, companyName));
				root.add(companyNode);
				addTreeNode((short)2, companyNode);

				// ****************************************************
				// for each root folder of the company
				// ****************************************************

				CIdArrayDescriptor rootFolders = (CIdArrayDescriptor)companyRootFolders.get(companyId);

				// no root folders for the requested company
				if (rootFolders == null)
					continue;
					
				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "company: " + companyName);

				for (int topLevelFolderId : (ArrayList<Integer>)rootFolders.idArray)
				{
					// Root folder ids of 1 and below, and folders outside the allowed set, are
					// skipped along with their subtrees.
					if (topLevelFolderId <= 1 || !(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(topLevelFolderId)))
						continue;

					// ****************************************************
					// the folders
					// ****************************************************

					CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor)foldersMap.get(topLevelFolderId);

					if (folderDescriptor == null)
						continue;
						
					CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);
					AppTreeNode rootFolderNode = new AppTreeNode(new FolderNodeData((short)3, topLevelFolderId, folderDescriptor.name));
					companyNode.add(rootFolderNode);
					addTreeNode((short)2, rootFolderNode);

					// ****************************************************
					// and now the SUTs
					// ****************************************************

					addCompanyFolderSutNodes(foldersMap, folderSutIds, sutsMap, sutRequirements, sutResultsMap, topLevelFolderId, folderDescriptor, rootFolderNode);
					
				}
			}
		}
	}

	/**
	 * Recursive: child folders first, then one SUT node per SUT id, carrying requirement, effort,
	 * coverage, specification and result figures.
	 */
	private void addCompanyFolderSutNodes(
			HashMap foldersMap,
			HashMap folderSutIds,
			HashMap sutsMap,
			HashMap sutRequirements,
			HashMap sutResultsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in foldersMap, because its name is
					// read without a null check.
					AppTreeNode folderNode = new AppTreeNode(new FolderNodeData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)foldersMap.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(folderNode);
					addTreeNode((short)2, folderNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)foldersMap.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addCompanyFolderSutNodes(foldersMap, folderSutIds, sutsMap, sutRequirements, sutResultsMap, childFolderId, folderDescriptor2, folderNode);
					}
				}
			}
		}

		// **************************************************************
		// add the SUTs
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)folderSutIds.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int sutId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				SutDescriptor sutDescriptor = (SutDescriptor)sutsMap.get(sutId);

				// A SUT id without data is traced and skipped, so it gets no node and no figures.
				if (sutDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing sut data " + sutId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         sut       : " + sutDescriptor);

				// ****************************************************
				// and now the requirements
				// ****************************************************

				CIdArrayDescriptor reqDescriptor = (CIdArrayDescriptor)sutRequirements.get(sutId);
				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         requirements: " + reqDescriptor);

				// ****************************************************
				// and now the SUT test results
				// ****************************************************

				CResultsDescriptor sutResults = null;

				// sutResultsMap may itself be null. A missing entry becomes an all-zero result, so
				// setResults below always receives counts.
				if (sutResultsMap != null)
				{
					sutResults = (CResultsDescriptor)sutResultsMap.get(sutId);
				}

				if (sutResults == null)
				{
					sutResults = new CResultsDescriptor(0, 0, 0, 0, 0);
				}

				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         results: " + sutResults);

				// **************************************************************
				// DATA
				// **************************************************************

				FolderNodeData fData = new FolderNodeData((short)11, sutId, sutDescriptor.name, sutDescriptor.version, sutDescriptor.effort, (reqDescriptor == null)
						? new ArrayList()
						: reqDescriptor.idArray, sutDescriptor.locked);

				// **************************************************************
				// requirement count
				// **************************************************************

				fData.setSutCount(1);
				// The id list is an empty list rather than null when the SUT has no requirements,
				// so this count is 0 in that case.
				fData.setRequirementCount(fData.getRequirementIds().size());

				// **************************************************************
				// EFFORT
				// **************************************************************

				double r3 = 100;
			
				if (!AppContext.userPreferences.isCoverageRequirementStatusEnabled())
				{
					// With coverage requirement status off, the SUT's own effort is used directly
					// as both effort and percent, over a single day. r3 keeps its value of 100.
					fData.setEffortDays(1L);
					fData.setEffort((double)sutDescriptor.effort);
					fData.setEffortPercent(sutDescriptor.effort);
				}
				else
				{
					// effort calculated from the requirements
					double rEffortTot = 0;
					long rEffortMd = 0;
					// Requirement nodes come from the shared context and may be null. In that
					// case, and for any requirement id without a node, nothing is added, so the
					// sums stay at zero.
					Hashtable requirementsData = AppContext.getRequirementNodes();
					
					// The same requirement lookup key is used again in the coverage and
					// specification loops below.
					for (int requirementId : (ArrayList<Integer>)fData.getRequirementIds())
					{
						if (requirementsData != null)
						{
							AppTreeNode reqNode = (AppTreeNode)requirementsData.get(FactNodeData.buildKey((short)4, requirementId));

							if (reqNode != null)
							{
								RequirementData descriptor = (RequirementData)reqNode.getUserObject();

								rEffortMd += (long)EffortCalculator.effortToDays(descriptor.getEffortLevel());
						
								// Each requirement's share is the SUT effort times the
								// requirement's effort days times its status percent, over 100.
								// For example, effort 80, 2 days and 50 percent give 80 * 2 * 50 /
								// 100 = 80, while the day total grows by 2.
								double reqEffort = (double)sutDescriptor.effort * EffortCalculator.effortToDays(descriptor.getEffortLevel()) * EffortCalculator.statusToPercent(descriptor.getStatus()) / 100.0;
								rEffortTot += reqEffort;
								
							}
						}
					}
					
					fData.setEffortDays(rEffortMd);
					fData.setEffort(rEffortTot);
					
					if (rEffortMd > 0)
					{
						// Guarded by rEffortMd > 0 so that no division by zero happens. With the
						// figures above, 80 / 2 gives an effort percent of 40. When the day total
						// is 0, the effort percent is left unset and r3 stays 100.
						r3 = (rEffortTot) / rEffortMd;
						fData.setEffortPercent((short)Math.round(r3));
					}
				}

				fData.setEffortTotal((long)fData.computeEffortTotal());

				// **************************************************************
				// COVERAGE
				// **************************************************************

				long coverageMd = 0;
				double coverageEffortTot = 0;
				Hashtable requirementsData = AppContext.getRequirementNodes();

				for (int requirementId : (ArrayList<Integer>)fData.getRequirementIds())
				{
					if (requirementsData != null)
					{
						AppTreeNode reqNode = (AppTreeNode)requirementsData.get(FactNodeData.buildKey((short)4, requirementId));

						if (reqNode != null)
						{
							RequirementData descriptor = (RequirementData)reqNode.getUserObject();
							//
							// coverage
							//
							coverageMd += descriptor.getCoverageEffortDays();
							coverageEffortTot += descriptor.getCoverageEffort();
						}
					}
				}

				fData.setCoverageDays(coverageMd);

				// r3 must already hold the effort ratio from the block above, so this coverage
				// step has to stay after the effort step. r3 stays 100 when coverage requirement
				// status is off or no requirement added effort days, and then the coverage effort
				// is the plain sum. For example, r3 = 40 and a coverage sum of 300 give 40 * 300 /
				// 100 = 120.
				fData.setCoverageEffort(r3 * coverageEffortTot / 100);

				double reqWeightedCoverage = 100;
				if (coverageMd > 0)
				{
					// This is the same scaled coverage effort divided by coverage days. Using the
					// figures above with 5 coverage days gives 120 / 5 = 24. When coverageMd is 0,
					// the coverage percent is not set here and the value 100 carries into the
					// specification step.
					reqWeightedCoverage = r3 * coverageEffortTot / 100 / coverageMd;
					fData.setCoveragePercent((short)Math.round(reqWeightedCoverage));
				}

				fData.setCoverageTotal((long)fData.computeCoverageTotal());

				// **************************************************************
				// *** SPECIFICATION ***
				// **************************************************************

				if (AppContext.appConfig.isSpecificationInLifecycleEnabled())
				{

					// **************************************************************
					// *** SPECIFICATION effort ***
					// **************************************************************

					double specificationEffortTot = 0;
					long specificationEffortMd = 0;

					Hashtable requirements = AppContext.getRequirementNodes();

					for (int reqId : (ArrayList<Integer>)fData.getRequirementIds())
					{
						if (requirements != null)
						{
							AppTreeNode reqNode = (AppTreeNode)requirements.get(FactNodeData.buildKey((short)4, reqId));

							if (reqNode != null)
							{
								RequirementData descriptor = (RequirementData)reqNode.getUserObject();
								//
								// specification
								//

								specificationEffortMd += descriptor.getSpecificationEffortDays();
								specificationEffortTot += descriptor.getSpecificationEffort();
							}
						}
					}

					fData.setSpecificationDays(specificationEffortMd);
					// This depends on reqWeightedCoverage from the coverage step, so the
					// specification block must follow it. For example, 24 * 500 / 100 = 120 as the
					// specification effort, and with 4 specification days the percent below is 120
					// / 4 = 30.
					fData.setSpecificationEffort(reqWeightedCoverage * specificationEffortTot / 100);
					// When specificationEffortMd is 0, the specification percent is not set, which
					// avoids a division by zero.
					if (specificationEffortMd > 0)
					{
						fData.setSpecificationPercent((short)Math.round(reqWeightedCoverage * specificationEffortTot / 100 / specificationEffortMd));
					}
				}

				fData.setSpecificationTotal((long)fData.computeSpecificationTotal());

				// **************************************************************
				// *** RESULTS ***
				// **************************************************************

				fData.setResults(sutResults.nbSuccess, sutResults.nbFailure, sutResults.nbIndefinite, sutResults.nbNotExecuted, sutResults.nbNotExecutable);

				// Create node
				AppTreeNode sutNode = new AppTreeNode(fData);
				parentNode.add(sutNode);
				addTreeNode((short)2, sutNode);
				
			}
		}
	}

	/**
	 * Root folder ids of 1 and below, and the id 8, are never shown. Root folders are visited in
	 * HashMap key order, which is unspecified.
	 */
	private void addRootFolderNodes(HashMap agentRootFolders, HashMap agentFoldersMap, HashMap folderAgentIds, HashMap agentsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each agent root folder
		// ****************************************************

		for (int folderId : (Set<Integer>)agentRootFolders.keySet())
		{
			if (folderId <= 1 || folderId == 8)
				continue;

			if (!(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)))
				continue;

			// ****************************************************
			// the folders
			// ****************************************************

			CNameAndIdArrayDescriptor descriptor = (CNameAndIdArrayDescriptor)agentFoldersMap.get(folderId);

			if (descriptor == null)
				continue;

			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + descriptor);
			AppTreeNode agentRootFolder = new AppTreeNode(new AgentData((short)3, folderId, descriptor.name));
			root.add(agentRootFolder);
			addTreeNode((short)3, agentRootFolder);

			addAgentFolderNodes(agentFoldersMap, folderAgentIds, agentsMap, folderId, descriptor, agentRootFolder);
		}
	}

	/**
	 * Recursive: child folders first, then the agents listed for this folder.
	 */
	private void addAgentFolderNodes(
			HashMap agentFoldersMap,
			HashMap folderAgentIds,
			HashMap agentsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in agentFoldersMap, because its
					// name is read without a null check.
					AppTreeNode agentFolder = new AppTreeNode(new AgentData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)agentFoldersMap.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(agentFolder);
					addTreeNode((short)3, agentFolder);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)agentFoldersMap.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addAgentFolderNodes(agentFoldersMap, folderAgentIds, agentsMap, childFolderId, folderDescriptor2, agentFolder);
					}
				}
			}
		}

		// **************************************************************
		// add the agents
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)folderAgentIds.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int agentId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				AgentDescriptor agentDescriptor = (AgentDescriptor)agentsMap.get(agentId);

				// Missing agent data is traced and skipped.
				if (agentDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing agent data " + agentId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         agent: " + agentDescriptor);
				AppTreeNode agentNode = new AppTreeNode(new AgentData((short)24, agentId, agentDescriptor.name, agentDescriptor.os, agentDescriptor.status));
				parentNode.add(agentNode);
				addTreeNode((short)3, agentNode);
			}
		}
	}

	/**
	 * Root folder ids of 1 and below, and the id 12, are never shown; otherwise this follows the
	 * same access rules as the other root builders.
	 */
	private void addRootFolderSqlNodes(HashMap sqlRootFolders, HashMap sqlReportFolders, HashMap sqlReportFoldersMap, HashMap sqlReportsMap, AppTreeNode root)
	{

		// ****************************************************
		// for each sql report root folder
		// ****************************************************

		for (int folderId : (Set<Integer>)sqlRootFolders.keySet())
		{
			if (folderId <= 1 || folderId == 12)
				continue;

			if (!(AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)))
				continue;

			// ****************************************************
			// the folders
			// ****************************************************

			CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor)sqlReportFolders.get(folderId);

			if (folderDescriptor == null)
				continue;

			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);
			AppTreeNode rootFolderNode = new AppTreeNode(new CalendarNodeData((short)3, folderId, folderDescriptor.name));
			root.add(rootFolderNode);
			addTreeNode((short)11, rootFolderNode);

			addSqlReportFolderNodes(sqlReportFolders, sqlReportFoldersMap, sqlReportsMap, folderId, folderDescriptor, rootFolderNode);
		}
	}

	/**
	 * Recursive: child folders first, then the SQL reports listed for this folder.
	 */
	private void addSqlReportFolderNodes(
			HashMap sqlReportFolders,
			HashMap sqlReportFoldersMap,
			HashMap sqlReportsMap,
			int folderId,
			CNameAndIdArrayDescriptor folderDescriptor,
			AppTreeNode parentNode)
	{

		// **************************************************************
		// add the child folders
		// **************************************************************

		if (folderDescriptor.idArray != null)
		{
			for (int childFolderId : (ArrayList<Integer>)folderDescriptor.idArray)
			{
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(childFolderId))
				{
					// Every allowed child id must have an entry in sqlReportFolders, because its
					// name is read without a null check.
					AppTreeNode folderNode = new AppTreeNode(new CalendarNodeData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)sqlReportFolders.get(Integer.valueOf(childFolderId))).name));
					parentNode.add(folderNode);
					addTreeNode((short)11, folderNode);

					CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)sqlReportFolders.get(childFolderId);

					if (folderDescriptor2 != null)
					{
						addSqlReportFolderNodes(sqlReportFolders, sqlReportFoldersMap, sqlReportsMap, childFolderId, folderDescriptor2, folderNode);
					}
				}
			}
		}

		// **************************************************************
		// add the SQL Reports
		// **************************************************************

		CNameAndIdArrayDescriptor folderDescriptor2 = (CNameAndIdArrayDescriptor)sqlReportFoldersMap.get(folderId);

		if (folderDescriptor2 != null)
		{
			CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescriptor2);

			for (int sqlId : (ArrayList<Integer>)folderDescriptor2.idArray)
			{
				CNameDescriptor sqlDescriptor = (CNameDescriptor)sqlReportsMap.get(sqlId);

				// Missing report data is traced and skipped.
				if (sqlDescriptor == null)
				{
					CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing sql report data " + sqlId);
					continue;
				}

				CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         sql report: " + sqlDescriptor);
				AppTreeNode sqlNode = new AppTreeNode(new CalendarNodeData((short)34, sqlId, sqlDescriptor.name));
				parentNode.add(sqlNode);
				addTreeNode((short)11, sqlNode);
			}
		}
	}

	

/**
 * Builds the report trees for assets, documents, requirements, specifications and projects. Each
 * tree is built from maps of folder descriptors, keyed by Integer id, and then filtered by the
 * user's folder rights.
 */


    public HashMap nodesById;

    public HashMap descriptorsById;

    HashMap foldersById;

    HashMap membersById;

    // tree building
    private void addAssetTree(HashMap assetRootFolders, HashMap assetFolders, HashMap folderMap, HashMap folderMembership, HashMap hMassetDescriptors, HashMap hMassetDescriptors1, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;
        CNameAndIdArrayDescriptor rootFolder = null;

        // Root folders are visited in HashMap key order, which the map does not keep sorted.
        // Children follow the order of each idArray.
        Iterator folderIds = assetRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            // Only root folders with an id above 1, other than 13, are shown. The user must also
            // hold all folder rights or have the id among the allowed folder ids.
            if (folderIntId > 1 && folderIntId != 13 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) assetFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode folderNode = new AppTreeNode(new AssetData((short) 3,
                                                                       folderId.intValue(),
                                                                       rootFolder.name));
                top.add(folderNode);
                addTreeNode((short) 12, folderNode);

                addAssetChildren(assetFolders, folderMap, folderMembership, hMassetDescriptors, hMassetDescriptors1,
                        folderIntId, rootFolder, folderNode);
            }
        }
    }

    /**
     * Under a folder node, subfolders come first (each filled in depth-first), then asset leaves,
     * then reusable testcase leaves. Folder ids must form a tree; a folder listed under one of its
     * own descendants would recurse without end.
     */
    private void addAssetChildren(HashMap assetFolders, HashMap folderMap, HashMap folderMembership, HashMap hMassetDescriptors, HashMap hMassetDescriptors1, int parentId, CNameAndIdArrayDescriptor folderDescriptor, AppTreeNode parentNode) {
        // subfolders
        if (folderDescriptor.idArray != null) {
            Iterator subfolderIds = folderDescriptor.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();

                folderIntId = folderId.intValue();

                // A subfolder the user may not see is skipped together with its whole subtree,
                // since the recursion runs only inside this check.
                if (  AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode folderNode = new AppTreeNode(new AssetData((short) 3,
                                                                                 folderIntId,
                                                                                 ((CNameAndIdArrayDescriptor) assetFolders.get(folderId)).name));
                    parentNode.add(folderNode);
                    addTreeNode((short) 12, folderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) assetFolders.get(folderId);

                    if (subfolder != null) {
                        addAssetChildren(assetFolders, folderMap, folderMembership, hMassetDescriptors, hMassetDescriptors1,
                                folderIntId, subfolder, folderNode);
                    }
                }
            }
        }

        // assets
        folderDescriptor = (CNameAndIdArrayDescriptor) folderMap.get(parentId);

        if (folderDescriptor != null) {
            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "      folder: " + folderDescriptor);

            Iterator leafIds = folderDescriptor.idArray.iterator();

            Integer leafId = null;

            NameAndTypeDescriptor leafDescriptor = null;

            while (leafIds.hasNext()) {
                leafId = (Integer) leafIds.next();

                leafDescriptor = (NameAndTypeDescriptor) hMassetDescriptors.get(leafId);

                // An asset id with no descriptor is traced at level 2 and left out of the tree, so
                // the build goes on.
                if (leafDescriptor == null) {
                    CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                            "missing asset data " + leafId);
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "         asset: " + leafDescriptor);

                AppTreeNode leafNode = new AppTreeNode(new AssetData((short) 37,
                                                                           leafId.intValue(),
                                                                           leafDescriptor.name,
                                                                           leafDescriptor.type,
                                                                           1));

                parentNode.add(leafNode);

                addTreeNode((short) 12, leafNode);
            }
        }

        // reusable testcases
        folderDescriptor = (CNameAndIdArrayDescriptor) folderMembership.get(Integer.valueOf(parentId));

        if (folderDescriptor != null) {
            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "      folder: " + folderDescriptor);

            Iterator leafIds = folderDescriptor.idArray.iterator();

            Integer leafId = null;

            TestCaseDescriptor leafDescriptor = null;

            while (leafIds.hasNext()) {
                leafId = (Integer) leafIds.next();

                leafDescriptor = (TestCaseDescriptor) hMassetDescriptors1.get(leafId);

                // A reusable testcase with no descriptor is traced and skipped, like missing
                // assets.
                if (leafDescriptor == null) {
                    CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                            "missing reusable testcase data " + leafId);
                    continue;
                }

                AppTreeNode leafNode = new AppTreeNode(new AssetData((short) 38,
                                                                           leafId.intValue(),
                                                                           leafDescriptor.name));

                parentNode.add(leafNode);

                addTreeNode((short) 12, leafNode);
            }
        }
    }

    /**
     * Same as the asset tree for documents: 11 is the one excluded root id, and nodes are
     * registered with code 10.
     */
    private void addDocumentTree(HashMap documentRootFolders, HashMap hmDocumentFolders, HashMap hmDocumentFoldersDescriptors, HashMap hmDocumentDescriptors, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;
        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = documentRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 11 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootDocumentFolderNode = new AppTreeNode(new DocumentData((short) 3, folderIntId, rootFolder.name));

                top.add(rootDocumentFolderNode);

                addTreeNode((short) 10, rootDocumentFolderNode);

                addDocumentChildren(hmDocumentFolders, hmDocumentFoldersDescriptors, hmDocumentDescriptors, folderIntId, rootFolder, rootDocumentFolderNode);
            }
        }
    }

    /**
     * releaseId is the id of the folder being filled; its document list is read from
     * hmDocumentFoldersDescriptors after the subfolders are added.
     */
    private void addDocumentChildren(HashMap hmDocumentFolders, HashMap hmDocumentFoldersDescriptors, HashMap hmDocumentDescriptors, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new DocumentData((short) 3,
                                                                                      folderIntId,
                                                                                      ((CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 10, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmDocumentFolders.get(folderId);

                    if (subfolder != null) {
                        addDocumentChildren(hmDocumentFolders, hmDocumentFoldersDescriptors, hmDocumentDescriptors, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // documents
        rootFolder = (CNameAndIdArrayDescriptor) hmDocumentFoldersDescriptors.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator defectsIds = rootFolder.idArray.iterator();

        while (defectsIds.hasNext()) {
            Integer defectId = (Integer) defectsIds.next();

            DocumentDescriptor userAndDocumentDescriptor = (DocumentDescriptor) hmDocumentDescriptors.get(defectId);

            if (userAndDocumentDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "missing document data " + defectId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "         document: " + userAndDocumentDescriptor);

            AppTreeNode newDocumentNode = new AppTreeNode(new DocumentData((short) 30,
                                                                                defectId.intValue(),
                                                                                userAndDocumentDescriptor.name,
                                                                                userAndDocumentDescriptor.locked,
                                                                                userAndDocumentDescriptor.lockedBy,
                                                                                1,
                                                                                userAndDocumentDescriptor.lockFlag));

            folderNode.add(newDocumentNode);

            addTreeNode((short) 10, newDocumentNode);
        }
    }

    /**
     * Requirement roots skip id 3 and ids up to 1; nodes are registered with code 4.
     */
    private void addRequirementTree(HashMap requirementRootFolders, HashMap hmRequirementFolders, HashMap hmFolderMembership, HashMap hmRequirementDescriptors, HashMap hmSpecifications, AppTreeNode top) {
        Integer folderId = null;

        int folderIntId = 0;

        Iterator folderIds = requirementRootFolders.keySet().iterator();

        CNameAndIdArrayDescriptor rootFolder = null;

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 3 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootRequirementFolderNode = new AppTreeNode(new RequirementNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootRequirementFolderNode);

                addTreeNode((short) 4, rootRequirementFolderNode);

                addRequirementChildren(hmRequirementFolders, hmFolderMembership, hmRequirementDescriptors, hmSpecifications,
                        folderIntId, rootFolder, rootRequirementFolderNode);
            }
        }
    }

    /**
     * Subfolders first, then one leaf per requirement, each carrying its linked specification ids
     * and, when enabled, its statistics.
     */
    private void addRequirementChildren(HashMap hmRequirementFolders, HashMap hmFolderMembership, HashMap hmRequirementDescriptors, HashMap hmSpecifications, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new RequirementNodeData((short) 3,
                                                                                             folderIntId,
                                                                                             ((CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 4, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmRequirementFolders.get(folderId);

                    if (subfolder != null) {
                        addRequirementChildren(hmRequirementFolders, hmFolderMembership, hmRequirementDescriptors, hmSpecifications, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // requirements
        rootFolder = (CNameAndIdArrayDescriptor) hmFolderMembership.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator requirementIds = rootFolder.idArray.iterator();

        while (requirementIds.hasNext()) {
            Integer requirementId = (Integer) requirementIds.next();

            // add a leaf node for the requirement
            RequirementDescriptor requirementDescriptor = (RequirementDescriptor) hmRequirementDescriptors.get(requirementId);

            if (requirementDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "missing requirement data " + requirementId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "         requirement: " + requirementDescriptor);

            // A requirement with no entry in hmSpecifications gets an empty list, so later code
            // sees no linked specifications instead of null.
            CIdArrayDescriptor specificationIds = (CIdArrayDescriptor) hmSpecifications.get(requirementId);

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "         specifications: " + specificationIds);

            RequirementNodeData requirementResultData = new RequirementNodeData((short) 4,
                                                                                     requirementId.intValue(),
                                                                                     requirementDescriptor.name,
                                                                                     requirementDescriptor.status,
                                                                                     requirementDescriptor.priority,
                                                                                     requirementDescriptor.coverage,
                                                                                     requirementDescriptor.risk,
                                                                                     specificationIds == null
                                                                                     ? new ArrayList()
                                                                                     : specificationIds.idArray,
                                                                                     requirementDescriptor.category);

            // Coverage is computed on the data before it is wrapped in a tree node.
            computeCoverage(requirementResultData);

            // Statistics arrays are set only when root or folder statistics are enabled; otherwise
            // the node never gets them.
            if (  AppContext.userPreferences
                  .statisticsRequirementsOnRootNodeEnabled
                || AppContext.userPreferences
                  .statisticsRequirementsOnFolderNodesEnabled) {
                // status statistics
                int[] testStatistics = new int[DescriptorCacheable.statusValues.length];

                int index = Arrays.asList(DescriptorCacheable.statusValues).indexOf(requirementDescriptor.status);

                if (index >= 0) {
                    testStatistics[index] = 1;
                }

                requirementResultData.setStatusStatistics(testStatistics);

                // priority statistics
                int[] priorityStatistics = new int[DescriptorCacheable.priorityValues.length];

                index = Arrays.asList(DescriptorCacheable.priorityValues).indexOf(requirementDescriptor.priority);

                if (index >= 0) {
                    priorityStatistics[index] = 1;
                }

                requirementResultData.setPriorityStatistics(priorityStatistics);

                // risk statistics
                int[] riskStatistics = new int[DescriptorCacheable.riskValues.length];

                // Risk is narrowed to int and mapped with NumberUtils.toRiskValue before the
                // lookup, so the list is searched for the mapped value, not the raw one.
                index = Arrays.asList(DescriptorCacheable.riskValues)
                  .indexOf(NumberUtils.toRiskValue((int) requirementDescriptor.risk));

                if (index >= 0) {
                    riskStatistics[index] = 1;
                }

                requirementResultData.setRiskStatistics(riskStatistics);
            }

            AppTreeNode requirementNode = new AppTreeNode(requirementResultData);

            folderNode.add(requirementNode);

            addTreeNode((short) 4, requirementNode);
        }
    }

    // specifications
    private void addSpecificationTree(HashMap specificationRootFolders, HashMap hmSpecificationFolders, HashMap hmFolderMembership, HashMap hmTestcases, HashMap hmReleaseDescriptors, AppTreeNode top) {
        Integer folderId = null;

        int folderIntId = 0;

        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = specificationRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 4 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootReleaseFolderNode = new AppTreeNode(new ReleaseNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootReleaseFolderNode);

                addTreeNode((short) 5, rootReleaseFolderNode);

                addSpecificationChildren(hmSpecificationFolders, hmFolderMembership, hmTestcases, hmReleaseDescriptors,
                        folderIntId, rootFolder, rootReleaseFolderNode);
            }
        }
    }

    /**
     * Subfolders first, then one leaf per specification, with its test ids, effort, coverage and
     * optional statistics.
     */
    private void addSpecificationChildren(HashMap hmSpecificationFolders, HashMap hmFolderMembership, HashMap hmTestcases, HashMap hmReleaseDescriptors, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();

                folderIntId = folderId.intValue();

                if (  AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new ReleaseNodeData((short) 3,
                                                                                         folderIntId,
                                                                                         ((CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 5, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) hmSpecificationFolders.get(folderId);

                    if (subfolder != null) {
                        addSpecificationChildren(hmSpecificationFolders, hmFolderMembership, hmTestcases, hmReleaseDescriptors,
                                folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // specifications
        rootFolder = (CNameAndIdArrayDescriptor) hmFolderMembership.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator specificationIds = rootFolder.idArray.iterator();

        while (specificationIds.hasNext()) {
            Integer specificationId = (Integer) specificationIds.next();

            SpecificationDescriptor specificationDescriptor = (SpecificationDescriptor) hmTestcases.get(specificationId);

            if (specificationDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "missing specification data " + specificationId);
                continue;
            }

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "         specification: " + specificationDescriptor);

            // Test ids come from hmReleaseDescriptors keyed by specification id; a missing entry
            // gives an empty list and a test count of 0.
            CIdArrayDescriptor testIds = (CIdArrayDescriptor) hmReleaseDescriptors.get(specificationId);

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "         tests: " + testIds);

            // add a leaf node for the specification
            ReleaseNodeData specificationResultData = new ReleaseNodeData((short) 5,
                                                                       specificationId.intValue(),
                                                                       specificationDescriptor.name,
                                                                       specificationDescriptor.category,
                                                                       specificationDescriptor.level,
                                                                       specificationDescriptor.weight,
                                                                       testIds == null
                                                                       ? new ArrayList()
                                                                       : testIds.idArray,
                                                                       specificationDescriptor.status);

            // set the entry count to 1
            specificationResultData.setEntryCount(1);

            specificationResultData.setTestCount(specificationResultData.getTestIds().size());

            // Without the test-status coverage preference, effort comes only from the level
            // duration. Example: weight 3 and a level duration of 60 give an effort of 60 and an
            // effort coverage of 180.
            if (!AppContext.userPreferences.isCoverageTestStatusAndExecutabilityEnabled()) {
                specificationResultData.setEffort((long) EffortCalculator.levelDuration(specificationDescriptor.level));
                specificationResultData.setEffortCoverage(
                        (double) specificationDescriptor.weight
                        * EffortCalculator.levelDuration(specificationDescriptor.level));
                specificationResultData.setCoveragePercentage(specificationResultData.coveragePercentage);
            } else {
                // Test nodes are looked up by the key built from code 6 and the test id, so this
                // branch reads test results already registered in the node table.
                Hashtable nodeTable = AppContext.getNodeTable();

                double effortCoverage = 0;
                long productCalibratedDuration = 0;

                Iterator associatedTestIds = specificationResultData.getTestIds().iterator();

                Integer associatedTestId = null;

                AppTreeNode testResultData = null;

                TestResultData testResult = null;
                int completed = 0;

                while (associatedTestIds.hasNext()) {
                    associatedTestId = (Integer) associatedTestIds.next();

                    // With no node table, both sums stay 0 and the percentage below is left as it
                    // was.
                    if (nodeTable != null) {
                        testResultData = (AppTreeNode) nodeTable.get(
                                FactNodeData
                                .buildKey((short) 6,
                                   associatedTestId.intValue()));

                        // Tests missing from the node table add nothing to either the duration or
                        // the covered effort.
                        if (testResultData != null) {
                            testResult = (TestResultData) testResultData
                                  .getUserObject();

                            // average of the two completion values of the test result
                            completed = (CountUtils
                                  .progressPercent(testResult.getProgress())
                                              + CountUtils
                                  .executionPercent(testResult
                                     .getExecutionProgress())) / 2;

                            productCalibratedDuration +=
                                    CountUtils.toDuration(testResult.getDuration());

                            // weighted duration scaled by the completion percentage
                            effortCoverage += ((double) specificationDescriptor.weight
                                               * (CountUtils
                                    .toDuration(testResult
                                       .getDuration()) *
                                                  completed)) / 100.0;
                        }
                    }
                }

                specificationResultData.setEffort(productCalibratedDuration);

                specificationResultData.setEffortCoverage(effortCoverage);

                // Coverage percentage stays unset when the summed duration is 0, so a
                // specification with no tests in the node table never divides by zero. Example:
                // effortCoverage 2010 over a duration of 30 gives round(67.0) = 67.
                if (productCalibratedDuration > 0) {
                    specificationResultData.setCoveragePercentage((short)
                                     (int) Math.round(
                            effortCoverage / productCalibratedDuration));
                }
            }

            specificationResultData.setExecutedEffort((long)
                             specificationResultData.getExecutedEffort());

            if (  AppContext.userPreferences
                  .statisticsSpecificationsOnRootNodeEnabled
                || AppContext.userPreferences
                  .statisticsSpecificationsOnFolderNodesEnabled) {
                // category statistics
                int[] categoryStatistics = new int[SpecificationStatisticsValues.categoryValues.length];

                int index = Arrays.asList(SpecificationStatisticsValues.categoryValues)
                              .indexOf(specificationDescriptor.category);

                if (index >= 0) {
                    categoryStatistics[index] = 1;
                }

                specificationResultData.setCategoryStatistics(categoryStatistics);

                // level statistics
                int[] priorityStatistics = new int[SpecificationStatisticsValues.levelValues.length];

                index = Arrays.asList(SpecificationStatisticsValues.levelValues)
                  .indexOf(specificationDescriptor.level);

                if (index >= 0) {
                    priorityStatistics[index] = 1;
                }

                specificationResultData.setLevelStatistics(priorityStatistics);
            }

            AppTreeNode testNode = new AppTreeNode(specificationResultData);

            folderNode.add(testNode);

            addTreeNode((short) 5, testNode);
        }
    }

    // project
    private void addProjectTree(HashMap projectRootFolders, HashMap projectFolders, HashMap buildFolders, HashMap projectBuildFolders, HashMap projectBuildMembership, HashMap projectSprintFolders, HashMap projectSprintMembership, HashMap projectTasks, HashMap hmFolderMembership, AppTreeNode top) {
        Integer folderId = null;
        int folderIntId = 0;

        CNameAndIdArrayDescriptor rootFolder = null;

        Iterator folderIds = projectRootFolders.keySet().iterator();

        while (folderIds.hasNext()) {
            folderId = (Integer) folderIds.next();

            folderIntId = folderId.intValue();

            if (folderIntId > 1 && folderIntId != 9 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId.intValue()))) {
                rootFolder = (CNameAndIdArrayDescriptor) projectFolders.get(folderId);

                if (rootFolder == null) {
                    continue;
                }

                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "   rootFolder: " + rootFolder);

                AppTreeNode rootBuildFolderNode = new AppTreeNode(new BuildNodeData((short) 3, folderIntId, rootFolder.name));

                top.add(rootBuildFolderNode);

                addTreeNode((short) 6, rootBuildFolderNode);

                addProjectChildren(projectFolders, buildFolders, projectBuildFolders, projectBuildMembership, projectSprintFolders, projectSprintMembership,
                        projectTasks, hmFolderMembership, folderIntId, rootFolder, rootBuildFolderNode);
            }
        }
    }

    /**
     * Adds subfolders first, then one node per project listed for this folder. Under each project
     * node, task folder nodes come first, then sprint nodes.
     */
    private void addProjectChildren(HashMap projectFolders, HashMap buildFolders, HashMap projectBuildFolders, HashMap projectBuildMembership, HashMap projectSprintFolders, HashMap projectSprintMembership, HashMap projectTasks, HashMap hmFolderMembership, int releaseId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode folderNode) {
        // subfolders
        if (rootFolder.idArray != null) {
            Iterator subfolderIds = rootFolder.idArray.iterator();

            Integer folderId = null;
            int folderIntId = 0;

            while (subfolderIds.hasNext()) {
                folderId = (Integer) subfolderIds.next();
                folderIntId = folderId.intValue();

                if (  AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderIntId)) {
                    AppTreeNode newFolderNode = new AppTreeNode(new BuildNodeData((short) 3,
                                                                                       folderIntId,
                                                                                       ((CNameAndIdArrayDescriptor) projectFolders.get(folderId)).name));

                    folderNode.add(newFolderNode);

                    addTreeNode((short) 6, newFolderNode);

                    CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) projectFolders.get(folderId);

                    if (subfolder != null) {
                        addProjectChildren(projectFolders, buildFolders, projectBuildFolders, projectBuildMembership, projectSprintFolders,
                                projectSprintMembership, projectTasks, hmFolderMembership, folderIntId, subfolder, newFolderNode);
                    }
                }
            }
        }

        // projects
        rootFolder = (CNameAndIdArrayDescriptor) buildFolders.get(releaseId);

        if (rootFolder == null) {
            return;
        }

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                "      folder: " + rootFolder);

        Iterator buildIds = rootFolder.idArray.iterator();

        while (buildIds.hasNext()) {
            Integer buildSpecificationId = (Integer) buildIds.next();

            CNameDescriptor buildDescriptor = (CNameDescriptor) projectBuildFolders.get(buildSpecificationId);

            if (buildDescriptor == null) {
                CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                        "missing project data " + buildSpecificationId);
                continue;
            }

            String projectName = buildDescriptor.name;

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                    "            project: " + buildSpecificationId + " " + projectName);

            AppTreeNode buildNode = new AppTreeNode(new BuildNodeData((short) 26, buildSpecificationId.intValue(), projectName));

            folderNode.add(buildNode);

            addTreeNode((short) 6, buildNode);

            // project tasks
            CIdArrayDescriptor serialNumbers = (CIdArrayDescriptor) projectBuildMembership.get(buildSpecificationId);

            if (serialNumbers != null) {
                Iterator projectTaskIds = serialNumbers.idArray.iterator();

                Integer projectTaskSerialNumber = null;

                CNameAndIdArrayDescriptor taskRootFolderDescriptor = null;

                AppTreeNode taskFolderNode = null;

                while (projectTaskIds.hasNext()) {
                    projectTaskSerialNumber = (Integer) projectTaskIds.next();

                    taskRootFolderDescriptor = (CNameAndIdArrayDescriptor) projectFolders.get(projectTaskSerialNumber);

                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                            "            project root folder: " + taskRootFolderDescriptor);

                    taskFolderNode = new AppTreeNode(new BuildNodeData((short) 29,
                                                                            projectTaskSerialNumber.intValue(),
                                                                            taskRootFolderDescriptor.name));

                    buildNode.add(taskFolderNode);

                    addTreeNode((short) 6, taskFolderNode);

                    addTaskFolderNodes(projectFolders, projectTasks, hmFolderMembership, projectTaskSerialNumber.intValue(),
                            taskRootFolderDescriptor, taskFolderNode);
                }
            }

            if (buildDescriptor != null) {
                // add sprint nodes
                CNameAndIdArrayDescriptor projectSprintIds = (CNameAndIdArrayDescriptor) projectSprintFolders.get(buildSpecificationId);

                if (projectSprintIds != null) {
                    Iterator sprintIds = projectSprintIds.idArray.iterator();

                    Integer sprintId = null;

                    SprintDescriptor sprintDescriptor = null;

                    AppTreeNode projectSprintNode = null;

                    while (sprintIds.hasNext()) {
                        sprintId = (Integer) sprintIds.next();

                        sprintDescriptor = (SprintDescriptor) projectSprintMembership.get(sprintId);

                        // A sprint id with no descriptor is traced and skipped, so other sprints
                        // of the same project still appear.
                        if (sprintDescriptor == null) {
                            CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ",
                                    "missing sprint data " + sprintId);
                            continue;
                        }

                        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ",
                                "            sprint: " + sprintDescriptor);

                        projectSprintNode = new AppTreeNode(new BuildNodeData((short) 28,
                                                                                   sprintId.intValue(),
                                                                                   sprintDescriptor.name,
                                                                                   sprintDescriptor.state));

                        buildNode.add(projectSprintNode);

                        addTreeNode((short) 6, projectSprintNode);
                    }
                }
            }
        }
    }


/**
 * Builds report tree nodes from id-keyed HashMaps of descriptors and id link lists, filtering
 * folders and test sets by the access rules in AppContext.
 */

		
			
	
	private boolean active = false;

	/**
	* Adds the subfolder and task nodes of a task folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addTaskFolderNodes(HashMap folders, HashMap folderTasks, HashMap tasks, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// subfolders
		if (rootFolder.idArray != null) {
			// Subfolder nodes are attached before the folder's tasks, so under every node folders
			// come first. Unlike the test and campaign folder walks, no access check is made on
			// subfolders here.
			for (Integer value : (ArrayList<Integer>) rootFolder.idArray) {
				int folderId = value.intValue();
				AppTreeNode folderNode = new AppTreeNode(new ProjectNodeData((short) 29, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
				rootNode.add(folderNode);
				addTreeNode((short) 6, folderNode);
								
				// subfolders of the subfolder
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(folderId);
				if (folder != null) {
					addTaskFolderNodes(folders, folderTasks, tasks, folderId, folder, folderNode);
				}
			}
		}
		
		// tasks
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderTasks.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "            folder: "+folder);
			for (Integer value : (ArrayList<Integer>) folder.idArray) {
				int taskId = value.intValue();
				TaskDescriptor task = (TaskDescriptor) tasks.get(taskId);
				// A task id with no data is logged at trace level 2 and skipped; the remaining
				// tasks are still added.
				if (task == null) {
					CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing task data "+taskId);
				} else {
					CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "               task: "+task);
					AppTreeNode taskNode = new AppTreeNode(new ProjectNodeData((short) 27, taskId, (short) -1, task.name, task.estimate, task.inSprint));
					rootNode.add(taskNode);
					addTreeNode((short) 6, taskNode);
				}
			}
		}
	}
	
	/**
	* Adds a node per test set and, under it, the root folder nodes with their subfolders and tests.
	* 
	* @param rootNode - root of the tree
	*/
	private void addRootFolderNodes(HashMap testSets, HashMap testSetFolders, HashMap folders,
			HashMap folderTests, HashMap tests, HashMap testConfigLinks, HashMap testAttributeLinks, HashMap testAttachmentLinks, HashMap testCaseLinks, HashMap testCases, HashMap[] connectorTestLinks, AppTreeNode rootNode)
	{
		//
		// build test set nodes
		//		
		Iterator it = testSets.keySet().iterator();
		// Nodes are created in HashMap key order, which is unsorted, so sibling order need not
		// follow the ids.
		while (it.hasNext()) {
			Integer value = (Integer) it.next();
			int testSetId = value.intValue();
			// A test set is shown when the user has full access or its id is in allowedTestSetIds.
			// Its root folders are then checked separately against allowedFolderIds.
			if (AppContext.hasFullAccess() || AppContext.allowedTestSetIds.contains(testSetId)) {
				// ids 0 and 1 are skipped
				if (testSetId > 1) {
					AppTreeNode testSetNode = new AppTreeNode(new TestExecutionData((short) 2, testSetId, ((CNameDescriptor) testSets.get(testSetId)).name));
					rootNode.add(testSetNode);
					addTreeNode((short) 7, testSetNode);
				
					//
					// build folders nodes under the test set
					//
					CIdArrayDescriptor rootFolderIds = (CIdArrayDescriptor) testSetFolders.get(testSetId);
					if (rootFolderIds != null) {
						for (Integer it2 : (ArrayList<Integer>) rootFolderIds.idArray) {
							int folderId = it2.intValue();
							// ids 0 and 1 are skipped
							if (folderId > 1) {
								if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
									CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
									// A root folder with no descriptor is skipped without a trace
									// entry.
									if (rootFolder != null) {
										CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: "+rootFolder);
										AppTreeNode rootFolderNode = new AppTreeNode(new TestExecutionData((short) 3, folderId, rootFolder.name));
										testSetNode.add(rootFolderNode);
										addTreeNode((short) 7, rootFolderNode);
		
										// subfolders
										addFolderTestNodes(folders, folderTests, tests,
												testConfigLinks, testAttributeLinks, testAttachmentLinks, testCaseLinks, testCases, connectorTestLinks, folderId, rootFolder, rootFolderNode);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to a folder and to its accessible subfolders.
	* 
	* @param rootFolderId - id of the folder
	* @param folderIds - receives the collected ids
	*/
	private void collectFolderIds(HashMap folders, HashMap folderTests, int rootFolderId, Vector folderIds)
	{
		// first process child folders
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
		// rootFolderId must be a key of folders, since its descriptor is read without a null
		// check.
		if (folder.idArray != null) {
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// don't process the same folder again
					if (folderId != rootFolderId) {
						// The guard only stops a folder that lists itself. The hierarchy must have
						// no longer cycles, or this recursion never ends.
						collectFolderIds(folders, folderTests, folderId, folderIds);
					}
				}
			}
		}		
		
		// add the ids linked to this folder
		CNameAndIdArrayDescriptor folderTest = (CNameAndIdArrayDescriptor) folderTests.get(rootFolderId);
		// Children are visited first, so descendants' ids precede this folder's own. A folder 10
		// with child 11 yields the ids of 11, then those of 10. Duplicates are kept.
		if (folderTest != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: "+folderTest);
			Iterator it = folderTest.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				folderIds.add(Integer.valueOf(value.intValue()));
			}
		}
	}
	
	/**
	* Collects the ids linked to the tests of a campaign and of its subcampaigns.
	* 
	* @param rootCampaignId - id of the campaign
	* @param testIds - receives the collected ids
	*/
	private void collectCampaignTestIds(HashMap campaigns, HashMap campaignTestLinks, HashMap campaignTests, int rootCampaignId, Vector testIds)
	{
		// first process child campaigns
		CNameAndIdArrayDescriptor campaign = (CNameAndIdArrayDescriptor) campaigns.get(rootCampaignId);
		// rootCampaignId must be a key of campaigns. No access check applies to campaigns, and
		// apart from self-listing the campaign hierarchy must be acyclic.
		if (campaign.idArray != null) {
			Iterator it = campaign.idArray.iterator();
			// Descendant campaigns' ids are added before this campaign's own ids.
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int subRootCampaignId = value.intValue();
				// don't process the same campaign again
				if (subRootCampaignId != rootCampaignId) {
					collectCampaignTestIds(campaigns, campaignTestLinks, campaignTests, subRootCampaignId, testIds);
				}				
			}
		}
		
		// add its tests
		CNameAndIdArrayDescriptor campaignTest = (CNameAndIdArrayDescriptor) campaignTestLinks.get(rootCampaignId);
		if (campaignTest != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      campaign: "+campaignTest);			
			Iterator it = campaignTest.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int testId = value.intValue();
				CNameAndIdArrayDescriptor test = (CNameAndIdArrayDescriptor) campaignTests.get(testId);
				if (test != null) {
					CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      test or testcase or session: "+test);
					// put the linked ids into the list
					Iterator it2 = test.idArray.iterator();
					while (it2.hasNext()) {
						// Elements are added as stored, without re-boxing. An id reached through
						// several tests is added once per link.
						testIds.add(it2.next());
					}				
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to the sessions of the schedules of a campaign and of its subcampaigns.
	* 
	* @param rootCampaignId - id of the campaign
	* @param sessions - receives the collected ids
	*/
	private void collectScheduleSessionIds(HashMap campaigns, HashMap campaignScheduleLinks, HashMap scheduleSessionLinks, HashMap sessionLinks, int rootCampaignId, Vector sessions)
	{
		// first process child campaigns
		CNameAndIdArrayDescriptor campaign = (CNameAndIdArrayDescriptor) campaigns.get(rootCampaignId);
		// Same traversal rules as collectCampaignTestIds: rootCampaignId must be a key of
		// campaigns, and subcampaigns come first.
		if (campaign.idArray != null) {
			Iterator it = campaign.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int subRootCampaignId = value.intValue();
				// don't process the same campaign again
				if (subRootCampaignId != rootCampaignId) {
					collectScheduleSessionIds(campaigns, campaignScheduleLinks, scheduleSessionLinks, sessionLinks, subRootCampaignId, sessions);
				}				
			}
		}
		
		// add its schedules' sessions
		CNameAndIdArrayDescriptor campaignSchedule = (CNameAndIdArrayDescriptor) campaignScheduleLinks.get(rootCampaignId);
		if (campaignSchedule != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      campaign: "+campaignSchedule);			
			Iterator it = campaignSchedule.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int scheduleId = value.intValue();
				CNameAndIdArrayDescriptor scheduleSession = (CNameAndIdArrayDescriptor) scheduleSessionLinks.get(scheduleId);
				if (scheduleSession != null) {
					CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      schedule: "+scheduleSession);
					// The lookup chain runs from campaign to schedule ids, from schedule to
					// session ids, and from session to linked ids. A missing entry at any level
					// silently contributes nothing.
					Iterator it2 = scheduleSession.idArray.iterator();
					while (it2.hasNext()) {
						value = (Integer) it2.next();
						int sessionId = value.intValue();
						CNameAndIdArrayDescriptor session = (CNameAndIdArrayDescriptor) sessionLinks.get(sessionId);
						if (session != null) {
							CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      session: "+session);
							// put the linked ids into the list
							Iterator it3 = session.idArray.iterator();
							while (it3.hasNext()) {
								sessions.add(it3.next());
							}						
						}
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to each of the given tests.
	* 
	* @param testIds - the test ids
	* @param resIds - receives the collected ids
	*/
	private void collectTestIds(HashMap testCases, Vector testIds, Vector resIds)
	{
		for (int i = 0; i < testIds.size(); i++) {
			// Each element must be an Integer. A test with no entry in testCases adds nothing.
			int testId = ((Integer) testIds.get(i)).intValue();			
			CNameAndIdArrayDescriptor testCase = (CNameAndIdArrayDescriptor) testCases.get(testId);
			if (testCase != null) {
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      test: "+testCase);			
				// put the linked ids into the list
				Iterator it2 = testCase.idArray.iterator();
				while (it2.hasNext()) {
					resIds.add(Integer.valueOf(((Integer) it2.next()).intValue()));
				}
			}
		}
	}
	
	/**
	* Adds the subfolder, test and test case nodes of a test folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addFolderTestNodes(HashMap folders, HashMap folderTests, HashMap testData, HashMap testConfigLinks, HashMap testAttributeLinks,
			HashMap testAttachmentLinks, HashMap testCaseLinks, HashMap testCases, HashMap[] connectorTestLinks, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// subfolders
		if (rootFolder.idArray != null) {
			Iterator it = rootFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// create and add subfolder tree node
					AppTreeNode folderNode = new AppTreeNode(new TestExecutionData((short) 3, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
					rootNode.add(folderNode);
					addTreeNode((short) 7, folderNode);
			
					// subfolder subfolders
					CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
					if (subfolder != null) {
						addFolderTestNodes(folders, folderTests, testData, testConfigLinks, testAttributeLinks, testAttachmentLinks, testCaseLinks, testCases, connectorTestLinks, folderId, subfolder, folderNode);
					}
				}
			}
		}
		
		// tests
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderTests.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: "+folder);
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int testId = value.intValue();
				TestData test = (TestData) testData.get(testId);
				if (test == null) {
					CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing test data "+testId);
				} else {
					CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         test: "+test);
					// create and add test tree node
					TestAttributeMapDescriptor config = (TestAttributeMapDescriptor) testConfigLinks.get(testId);
					TestAttributeMapDescriptor attribute = (TestAttributeMapDescriptor) testAttributeLinks.get(testId);
					TestAttributeMapDescriptor attachment = (TestAttributeMapDescriptor) testAttachmentLinks.get(testId);
					// On a shared key, later maps overwrite earlier ones, so attachment values win
					// over attribute values, which win over config values. If config maps key 5 to
					// "a" and attachment maps it to "b", the test gets "b".
					HashMap rco = new HashMap();
					if (config != null) {
						rco.putAll(config.values);
					}
					if (attribute != null) {
						rco.putAll(attribute.values);
					}
					if (attachment != null) {
						rco.putAll(attachment.values);
					}
					// ids linked to the test by each connector
					ArrayList userDefinedValues = new ArrayList();
					// connectorTestLinks must hold at least nbConnectors maps. Ids from each
					// connector are appended in connector order, duplicates included.
					for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; i++) {
						CIdArrayDescriptor linked = (CIdArrayDescriptor) connectorTestLinks[i].get(testId);
						if (linked != null) {
							userDefinedValues.addAll(linked.idArray);
						}						
					}
					TestExecutionData testDescriptor = new TestExecutionData((short) 6, testId, test.name, (short) -1, rco, test.priority, test.status, userDefinedValues, test.description, test.state, test.comment, test.typeId);
					testDescriptor.setLinkedIdCount( testDescriptor.getLinkedIds().size());
					
					//
					// one-hot statistics arrays of the test
					//
					if (AppContext.userPreferences.statisticsTestsOnRootNodeEnabled || AppContext.userPreferences.statisticsTestsOnCategoryNodesEnabled || AppContext.userPreferences.statisticsTestsOnFolderNodesEnabled) {					
						// Each array is one-hot. With three state values and a state equal to the
						// second, the result is {0, 1, 0}; a state found in no bin leaves the
						// array all zeros rather than failing.
						int[] rr = new int[StatisticsBins.stateValues.length];
						int i = Arrays.asList(StatisticsBins.stateValues).indexOf(test.state);
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setStateStatistics(rr);
						
						rr = new int[StatisticsBins.statusValues.length];
						i = Arrays.asList(StatisticsBins.statusValues).indexOf(test.status);
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setStatusStatistics(rr);
						
						// The type bins follow the order and length of AppContext.testTypeIds, not
						// StatisticsBins.
						rr = new int[AppContext.testTypeIds.size()];
						i = AppContext.testTypeIds.indexOf(Integer.valueOf(test.typeId));
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setTypeStatistics(rr);
						
						// first bound above the priority
						rr = new int[StatisticsBins.priorityBounds.length];
						i = -1;
						// Bounds are scanned in array order and the comparison is strict. With
						// bounds {10, 20, 30}, priority 10 or 15 picks index 1 and gives {0, 1,
						// 0}, while priority 30 or more matches nothing and leaves all zeros.
						for (int j = 0; j < StatisticsBins.priorityBounds.length; j++) {
							if (test.priority < StatisticsBins.priorityBounds[j].shortValue()) {
								i = j;
								break;
							}
						}
						if (i >= 0) {
							rr[i] = 1;
						}
						testDescriptor.setPriorityStatistics(rr);
					}
					
					// Only positive values are applied; a missing entry, zero or a negative value
					// leaves the descriptor's default. Both authCompletedCounts and devCompletedCounts
					// must be set before this walk runs, since they are read without a null check.
					if (authCompletedCounts.get(testId) != null && ((Integer) authCompletedCounts.get(testId)).intValue() > 0) {
						testDescriptor.setFolderIndex(((Integer) authCompletedCounts.get(testId)).intValue());
					}
					if (devCompletedCounts.get(testId) != null && ((Integer) devCompletedCounts.get(testId)).intValue() > 0) {
						testDescriptor.setDevCompletedCount(((Integer) devCompletedCounts.get(testId)).intValue());
					}
					AppTreeNode testNode = new AppTreeNode(testDescriptor);
					rootNode.add(testNode);
					addTreeNode((short) 7, testNode);
	
					// test cases
					if (testCaseLinks != null) {
						CNameAndIdArrayDescriptor testCase = (CNameAndIdArrayDescriptor) testCaseLinks.get(testId);
						if (testCase != null) {
							CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         test: "+testCase);
							Iterator it2 = testCase.idArray.iterator();
							while (it2.hasNext()) {
								int testCaseId = ((Integer) it2.next()).intValue();
								TestCaseDescriptor testcaseData = (TestCaseDescriptor) testCases.get(testCaseId);
								if (testcaseData == null) {
									CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing testcase data "+testCaseId);
									continue;
								}
								AppTreeNode testCaseNode = new AppTreeNode(new TestExecutionData((short) 7, testCaseId, testcaseData.name, testcaseData.order, testcaseData.status, 0, testcaseData.priority));
								testNode.add(testCaseNode);
								addTreeNode((short) 7, testCaseNode);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	* Adds the campaign root folder nodes with their subfolders, campaigns, schedules and sessions.
	* 
	* @param rootFolders - the keys are the root folder ids
	* @param folders - the folder descriptors
	* @param rootNode - root of the tree
	*/
	private void addProjectRootNodes(HashMap rootFolders, HashMap folders, HashMap folderCampaigns, HashMap campaigns,
			HashMap folderExploratorySessions, HashMap exploratorySessions, HashMap campaignSessionLinks, HashMap campaignScheduleLinks, HashMap schedules, HashMap scheduleSessionLinks, HashMap sessions, AppTreeNode rootNode)
	{
		//
		// build root folders nodes
		//
		Iterator it = rootFolders.keySet().iterator();
		// Only the keys of rootFolders are used; its values are ignored. The root nodes follow
		// HashMap key order.
		while (it.hasNext()) {
			// get the folder
			Integer value = (Integer) it.next();
			int rootFolderId = value.intValue();
			// ids 0, 1 and 6 are skipped
			if (rootFolderId > 1 && rootFolderId != 6) {
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(rootFolderId)) {
					CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
					if (rootFolder != null) {
						CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: "+rootFolder);
						AppTreeNode rootFolderNode = new AppTreeNode(new CampaignData((short) 3, rootFolderId, rootFolder.name));
						rootNode.add(rootFolderNode);
						addTreeNode((short) 8, rootFolderNode);
						addCampaignNodes(folders, folderCampaigns, campaigns, folderExploratorySessions, exploratorySessions, campaignSessionLinks, campaignScheduleLinks, schedules, scheduleSessionLinks, sessions, rootFolderId, rootFolder, rootFolderNode);
					}
				}
			}
		}
	}
	
	/**
	* Collects the ids linked to a folder and to all its subfolders.
	* 
	* @param rootFolderId - id of the folder
	* @param folderIds - receives the collected ids
	*/
	private void collectDescendantFolderIds(HashMap folders, HashMap subfolders, int rootFolderId, Vector folderIds)
	{
		// first process child folders
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folders.get(rootFolderId);
		// Unlike collectFolderIds, no access check is made here, so every descendant is visited.
		// rootFolderId must be a key of folders.
		if (folder.idArray != null) {
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// don't process the same folder again
				if (folderId != rootFolderId) {
					collectDescendantFolderIds(folders, subfolders, folderId, folderIds);
				}
			}
		}
		// add the ids linked to this folder
		CNameAndIdArrayDescriptor testSetFolder = (CNameAndIdArrayDescriptor) subfolders.get(rootFolderId);
		if (testSetFolder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: "+testSetFolder);
			Iterator it = testSetFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				folderIds.add(Integer.valueOf(value.intValue()));
			}
		}
	}
	
	/**
	* Adds the subfolder, campaign, session, schedule and exploratory session nodes of a campaign folder.
	* 
	* @param rootFolderId - id of the folder
	* @param rootFolder - descriptor of the folder
	* @param rootNode - node of the folder
	*/
	private void addCampaignNodes(HashMap folders, HashMap folderCampaigns, HashMap campaigns, HashMap folderExploratorySessions,
			HashMap exploratorySessions, HashMap campaignSessionLinks, HashMap campaignScheduleLinks, HashMap schedules, HashMap scheduleSessionLinks, HashMap sessions, int rootFolderId, CNameAndIdArrayDescriptor rootFolder, AppTreeNode rootNode)
	{
		// build the subfolders
		if (rootFolder.idArray != null) {
			Iterator it = rootFolder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int folderId = value.intValue();
				// only folders the user may access
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(folderId)) {
					// create and add subfolder tree node
					AppTreeNode folderNode = new AppTreeNode(new CampaignData((short) 3, folderId, ((CNameAndIdArrayDescriptor) folders.get(folderId)).name));
					rootNode.add(folderNode);
					addTreeNode((short) 8, folderNode);			
					// subfolder subfolders
					CNameAndIdArrayDescriptor subfolder = (CNameAndIdArrayDescriptor) folders.get(folderId);
					if (subfolder != null) {
						addCampaignNodes(folders, folderCampaigns, campaigns, folderExploratorySessions, exploratorySessions, campaignSessionLinks, campaignScheduleLinks, schedules, scheduleSessionLinks, sessions, folderId, subfolder, folderNode);
					}
				}
			}
		}
		
		// build folder campaigns
		CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor) folderCampaigns.get(rootFolderId);
		if (folder != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: "+folder);
			Iterator it = folder.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int campId = value.intValue();
				CampaignInfo campaignData = (CampaignInfo) campaigns.get(campId);
				if (campaignData == null) {
					CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing campaign data "+campId);
					continue;
				}
				AppTreeNode testSetNode = new AppTreeNode(new CampaignData((short) 8, campId, 
						campaignData.name, campaignData.state));
				rootNode.add(testSetNode);
				addTreeNode((short) 8, testSetNode);
				
				// build the campaign sessions if there are any
				CNameAndIdArrayDescriptor testSetLink = (CNameAndIdArrayDescriptor) campaignSessionLinks.get(campId);
				// Under a campaign node its sessions come first, then its schedules, each schedule
				// holding its own sessions.
				if (testSetLink != null) {
					Iterator it2 = testSetLink.idArray.iterator();
					while (it2.hasNext()) {
						Integer value2 = (Integer) it2.next();
						int sessionId = value2.intValue();
						
						// Every session id linked to a campaign or schedule must be a key of
						// sessions, as its fields are read directly.
						CampaignSessionInfo session = (CampaignSessionInfo) sessions.get(sessionId);
						CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "            session: "+session);
						CampaignData cd = new CampaignData((short) 9, sessionId, 
								session.name, session.status, session.runStatus, session.freeze, session.startDate, session.stopDate);
						cd.setTestResults(session.successTime, session.failureTime, session.indefiniteTime, session.notExecutedTime, session.notExecutableTime);
						cd.setTestcaseResults(session.nbSuccess, session.nbFailure, session.nbIndefinite, session.nbNotExecuted, session.nbNotExecutable);
						AppTreeNode testNode = new AppTreeNode(cd);
						testSetNode.add(testNode);
						addTreeNode((short) 8, testNode);
					}
				}
				
				// build the campaign schedules if there are any
				testSetLink = (CNameAndIdArrayDescriptor) campaignScheduleLinks.get(campId);
				if (testSetLink != null) {
					Iterator it2 = testSetLink.idArray.iterator();
					while (it2.hasNext()) {
						Integer value2 = (Integer) it2.next();
						int schedId = value2.intValue();				
						// Every schedule id linked to a campaign must likewise be a key of
						// schedules.
						ScheduleData schedule = (ScheduleData) schedules.get(schedId);
						CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "            schedule: "+schedule);
						AppTreeNode scheduleNode = new AppTreeNode(new CampaignData((short) 25, schedId, schedule.name, schedule.description));
						testSetNode.add(scheduleNode);
						addTreeNode((short) 8, scheduleNode);
						
						// Reassigning testSetLink here does not disturb the enclosing loop, which
						// already holds its own iterator it2 over the campaign's schedule ids.
						testSetLink = (CNameAndIdArrayDescriptor) scheduleSessionLinks.get(schedId);
						if (testSetLink != null) {
							Iterator it3 = testSetLink.idArray.iterator();
							while (it3.hasNext()) {
								Integer value3 = (Integer) it3.next();
								int scheduleId = value3.intValue();
								CampaignSessionInfo session = (CampaignSessionInfo) sessions.get(scheduleId);
								CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "               progress: "+session);
								CampaignData cd = new CampaignData((short) 9, scheduleId, 
										session.name, session.status, session.runStatus, session.freeze, session.startDate, session.stopDate);
								cd.setTestResults(session.successTime, session.failureTime, session.indefiniteTime, session.notExecutedTime, session.notExecutableTime);
								cd.setTestcaseResults(session.nbSuccess, session.nbFailure, session.nbIndefinite, session.nbNotExecuted, session.nbNotExecutable);
								AppTreeNode sessionNode = new AppTreeNode(cd);
								scheduleNode.add(sessionNode);
								addTreeNode((short) 8, sessionNode);
							}
						}
					}
				}
			}
		}
		
		// exploratory testing sessions
		CNameAndIdArrayDescriptor exploratorySessionIds = (CNameAndIdArrayDescriptor) folderExploratorySessions.get(rootFolderId);
		// Exploratory sessions hang directly off the folder node, after all its subfolders and
		// campaigns, not under any campaign.
		if (exploratorySessionIds != null) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: "+exploratorySessionIds);
			Iterator it = exploratorySessionIds.idArray.iterator();
			while (it.hasNext()) {
				Integer value = (Integer) it.next();
				int sessionId = value.intValue();
				ExploratorySessionData sessionData = (ExploratorySessionData) exploratorySessions.get(sessionId);
				if (sessionData == null) {
					CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing exploratory session data "+sessionId);
					continue;
				}
				CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "         exploratory session: "+sessionData);
				AppTreeNode sessionNode = new AppTreeNode(new CampaignData((short) 35, sessionId, 
						sessionData.name, sessionData.startDate, sessionData.stopDate, sessionData.status, (short) -1));
				rootNode.add(sessionNode);
				addTreeNode((short) 8, sessionNode);
			}
		}
	}


/**
 * Builds defect and requirement tree nodes from descriptor maps keyed by folder id. It applies
 * folder access rules and fills in the count and coverage figures of each node.
 */

                        private void addRootFolderNodes(HashMap rootFolders, HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // Folder ids of 1 or below, and id 7, never get a root node. Roots come out in the key
            // order of the HashMap, not the order of insertion.
            if (id <= 1 || id == 7) continue;
            // Without full access, only folders in allowedFolderIds are shown. The same check
            // applies to every child folder, so a hidden folder also hides its whole subtree.
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new DefectData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)9, rootNode);
            this.addFolderNodes(folders, folderContents, defects, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * Adds the subfolders first and then the defects, so under each parent the folders come before
     * the defects. Each node is registered with addTreeNode before its descendants are added. This
     * recursion assumes the folder ids form a tree; a child listed under two parents gets a node
     * under each.
     */
    private void addFolderNodes(HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor testsDescr;
        AppTreeNode defectNode;
        Integer defectId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new DefectData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)9, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addFolderNodes(folders, folderContents, defects, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr = (CNameAndIdArrayDescriptor)folderContents.get(folderId);
        if (contentDescr != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            // When a contents descriptor is present, its idArray is expected to be non-null.
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                defectId = (Integer)ii.next();
                int id = defectId;
                NameStatusSeverityPriorityDescriptor defectDescr = (NameStatusSeverityPriorityDescriptor)defects.get(id);
                // A defect listed in a folder but absent from the defects map is skipped and
                // traced at level 2, not 4.
                if (defectDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing defect data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         integrated defect: " + defectDescr);
                testsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         tests: " + testsDescr);
                // With no tests descriptor, the test count is 0 and the list is empty.
                DefectData defectData = new DefectData((short)10, id, defectDescr.name, defectDescr.status, defectDescr.severity, defectDescr.priority, 0, testsDescr == null ? 0 : testsDescr.idArray.size(), testsDescr == null ? new ArrayList() : testsDescr.idArray, null, null, null, null, defectDescr.locked);
                // The count arrays are built only when defect statistics are shown on the root or
                // folder nodes. Each defect gets one slot set to 1 at the index of its value. For
                // example, a status at index 2 of five statuses gives [0,0,1,0,0]. A value absent
                // from the list leaves the array all zeros.
                if (AppContext.userPreferences.statisticsDefectsOnRootNodeEnabled || AppContext.userPreferences.statisticsDefectsOnFolderNodesEnabled) {
                    int[] statusesDefectsCount = new int[Auditable.DEFECT_STATUSES.length];
                    int statusId = Arrays.asList(Auditable.DEFECT_STATUSES).indexOf(defectDescr.status);
                    if (statusId >= 0) {
                        statusesDefectsCount[statusId] = 1;
                    }
                    defectData.setStatusCounts(statusesDefectsCount);
                    int[] severitiesDefectsCount = new int[Auditable.DEFECT_SEVERITIES.length];
                    int severityId = Arrays.asList(Auditable.DEFECT_SEVERITIES).indexOf(defectDescr.severity);
                    if (severityId >= 0) {
                        severitiesDefectsCount[severityId] = 1;
                    }
                    defectData.setSeverityCounts(severitiesDefectsCount);
                    int[] prioritiesDefectsCount = new int[Auditable.DEFECT_PRIORITIES.length];
                    int priorityId = Arrays.asList(Auditable.DEFECT_PRIORITIES).indexOf(defectDescr.priority);
                    if (priorityId >= 0) {
                        prioritiesDefectsCount[priorityId] = 1;
                    }
                    defectData.setPriorityCounts(prioritiesDefectsCount);
                }
                defectNode = new AppTreeNode(defectData);
                parent.add(defectNode);
                this.addTreeNode((short)9, defectNode);
            }
        }
    }
    private void addRootRequirementNodes(HashMap rootFolders, HashMap folders, HashMap reqs, HashMap specifications, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // Folder ids of 1 or below, and id 3, never get a requirement root node.
            if (id <= 1 || id == 3) continue;
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new RequirementData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)4, rootNode);
            this.addRequirementFolderNodes(folders, reqs, specifications, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * Same layout as addFolderNodes, but for requirements. Each requirement's figures are computed
     * before its node is added.
     */
    private void addRequirementFolderNodes(HashMap folders, HashMap reqs, HashMap specifications, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor specsOrTestsDescr;
        AppTreeNode reqNode;
        Integer reqId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new RequirementData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)4, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addRequirementFolderNodes(folders, reqs, specifications, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr = (CNameAndIdArrayDescriptor)reqs.get(folderId);
        if (contentDescr != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                reqId = (Integer)ii.next();
                int id = reqId;
                // Each requirement's descriptor is looked up in the specifications map, keyed by
                // the requirement id.
                CIdDescriptor reqDescr = (CIdDescriptor)specifications.get(id);
                if (reqDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing requirement data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         generic requirement: " + reqDescr);
                specsOrTestsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         specifications or tests: " + specsOrTestsDescr);
                ArrayList specsOrTestsIdArray = new ArrayList();
                int coverage = 0;
                // Coverage is all or nothing here: 100 when at least one specification or test is
                // linked, otherwise 0. computeCoverage refines it from that starting value.
                if (specsOrTestsDescr != null && (specsOrTestsIdArray = specsOrTestsDescr.idArray).size() > 0) {
                    coverage = 100;
                }
                // The node name is the descriptor id in braces. For example, id 42 gives "{42}".
                RequirementData requirementData = new RequirementData((short)4, id, "{" + reqDescr.id + "}", (short)-1, (short)20, (short)coverage, (short)0, specsOrTestsIdArray);
                computeCoverage(requirementData);
                reqNode = new AppTreeNode(requirementData);
                parent.add(reqNode);
                this.addTreeNode((short)4, reqNode);
            }
        }
    }
    private void addRootDefectNodes(HashMap rootFolders, HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, AppTreeNode root) {
        Integer folderId;
        AppTreeNode rootNode;
        CNameAndIdArrayDescriptor folderDescr;
        Iterator i = rootFolders.keySet().iterator();
        while (i.hasNext()) {
            folderId = (Integer)i.next();
            int id = folderId;
            // The same root filter as addRootFolderNodes, but the nodes are built with
            // addDefectFolderNodes.
            if (id <= 1 || id == 7) continue;
            if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(id)) continue;
            folderDescr = (CNameAndIdArrayDescriptor)folders.get(id);
            if (folderDescr == null) continue;
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "   rootFolder: " + folderDescr);
            rootNode = new AppTreeNode(new DefectData((short)3, id, folderDescr.name));
            root.add(rootNode);
            this.addTreeNode((short)9, rootNode);
            this.addDefectFolderNodes(folders, folderContents, defects, tests, id, folderDescr, rootNode);
        }
    }
    /**
     * The same walk as addFolderNodes for generic defects. No status, severity or priority counts
     * are built here.
     */
    private void addDefectFolderNodes(HashMap folders, HashMap folderContents, HashMap defects, HashMap tests, int folderId, CNameAndIdArrayDescriptor folderDescr, AppTreeNode parent) {
        Integer childId;
        AppTreeNode childNode;
        CNameAndIdArrayDescriptor childDescr;
        CIdArrayDescriptor testsDescr;
        AppTreeNode defectNode;
        Integer defectId;
        if (folderDescr.idArray != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + folderDescr);
            Iterator i = folderDescr.idArray.iterator();
            while (i.hasNext()) {
                childId = (Integer)i.next();
                int childFolderId = childId;
                if (!AppContext.hasFullAccess() && !AppContext.allowedFolderIds.contains(childFolderId)) continue;
                childNode = new AppTreeNode(new DefectData((short)3, childFolderId, ((CNameAndIdArrayDescriptor)folders.get(childFolderId)).name));
                parent.add(childNode);
                this.addTreeNode((short)9, childNode);
                childDescr = (CNameAndIdArrayDescriptor)folders.get(childFolderId);
                if (childDescr == null) continue;
                this.addDefectFolderNodes(folders, folderContents, defects, tests, childFolderId, childDescr, childNode);
            }
        }
        CNameAndIdArrayDescriptor contentDescr;
        if ((contentDescr = (CNameAndIdArrayDescriptor)folderContents.get(folderId)) != null) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "      folder: " + contentDescr);
            Iterator ii = contentDescr.idArray.iterator();
            while (ii.hasNext()) {
                defectId = (Integer)ii.next();
                int id = defectId;
                CIdDescriptor defectDescr = (CIdDescriptor)defects.get(id);
                if (defectDescr == null) {
                    CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[thread utils  ]  ", "missing defect data " + id);
                    continue;
                }
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         generic defect: " + defectDescr);
                testsDescr = (CIdArrayDescriptor)tests.get(id);
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         tests: " + testsDescr);
                // The name is the descriptor id in braces, as for requirements.
                DefectData defectData = new DefectData((short)10, id, "{" + defectDescr.id + "}", testsDescr == null ? 0 : testsDescr.idArray.size(), testsDescr == null ? new ArrayList() : testsDescr.idArray);
                defectNode = new AppTreeNode(defectData);
                parent.add(defectNode);
                this.addTreeNode((short)9, defectNode);
            }
        }
    }
    // Computes the coverage and execution figures of a requirement from its linked specifications or tests.
    public static void computeCoverage(RequirementData requirement) {
        // This is the starting coverage stored on the requirement. Nodes built in this class pass
        // 0 or 100.
        short coverage = requirement.coverage;
        // Every requirement node counts as exactly one requirement.
        requirement.setRequirementCount(1);
        if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
            Hashtable specificationNodes = AppContext.getSpecificationNodes();
            requirement.setLinkedCount(requirement.getLinkedIds().size());
            int coveredCount = 0;
            // Covered count is the sum of the covered counts of the linked specifications found in
            // the specification node table. Ids without a node add nothing. For example, three
            // links where two are found, with counts 2 and 1, give linked 3 and covered 3.
            for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                int id = linkedId;
                if (specificationNodes != null) {
                    AppTreeNode node = (AppTreeNode)specificationNodes.get(FactNodeData.buildKey((short)5, id));
                    if (node != null) {
                        coveredCount += ((SpecificationData)node.getUserObject()).getCoveredCount();
                    }
                }
            }
            requirement.setCoveredCount(coveredCount);
        } else {
            // Without the specification lifecycle, every linked id counts as covered and the
            // linked count is not set.
            requirement.setCoveredCount(requirement.getLinkedIds().size());
        }
        // This stays 100 when status weighting is off, or when the total weight is 0. The
        // execution figures are then not reduced by coverage, even for a requirement whose
        // coverage is 0.
        double coveragePercent = 100.0;
        if (!AppContext.userPreferences.isCoverageSpecificationStatusEnabled()) {
            requirement.setCoverageWeight((long)RequirementMetrics.weightOf(requirement.getPriority()));
            // Here the weighting uses the requirement's own priority. For example, coverage 100
            // with weight 3 gives a score of 300 and a percent of 100.
            requirement.setCoverageScore((double)coverage * RequirementMetrics.weightOf(requirement.getPriority()));
            requirement.setCoveragePercent(coverage);
        } else {
            double score = 0.0;
            long weight = 0L;
            if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
                Hashtable specificationNodes = AppContext.getSpecificationNodes();
                for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                    int id = linkedId;
                    if (specificationNodes != null) {
                        AppTreeNode node = (AppTreeNode)specificationNodes.get(FactNodeData.buildKey((short)5, id));
                        if (node != null) {
                            SpecificationData specification = (SpecificationData)node.getUserObject();
                            weight += (long)SpecificationMetrics.weightOf(specification.getPriority());
                            // Each linked specification adds coverage × its weight × its status
                            // percent / 100. For example, with coverage 100, one spec of weight 2
                            // at 50% and one of weight 1 at 100% give a score of 200 and a weight
                            // of 3, which rounds to 67%.
                            score += (double)coverage * SpecificationMetrics.weightOf(specification.getPriority()) * SpecificationMetrics.statusPercent(specification.getStatus()) / 100.0;
                        }
                    }
                }
            } else {
                Hashtable testNodes = AppContext.getTestNodes();
                for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                    int id = linkedId;
                    if (testNodes != null) {
                        AppTreeNode node = (AppTreeNode)testNodes.get(FactNodeData.buildKey((short)6, id));
                        if (node != null) {
                            SprintNodeData test = (SprintNodeData)node.getUserObject();
                            // The test percent is the integer average of the implementation and
                            // validation percents. For example, 75 and 50 give 62, not 62.5.
                            int percent = (TestMetrics.implementationPercent(test.getImplementationStatus()) + TestMetrics.validationPercent(test.getValidationStatus())) / 2;
                            weight += (long)TestMetrics.weightOf(test.getPriority());
                            score += (double)coverage * (TestMetrics.weightOf(test.getPriority()) * percent) / 100.0;
                        }
                    }
                }
            }
            requirement.setCoverageWeight(weight);
            requirement.setCoverageScore(score);
            // If no linked node is found, the weight stays 0. The coverage percent is then left as
            // it was, and the division is skipped.
            if (weight > 0L) {
                coveragePercent = score / weight;
                requirement.setCoveragePercent((short)(int)Math.round(coveragePercent));
            }
        }
        requirement.setCoverageTotal((long)requirement.computeCoverageTotal());
        double executionScore = 0.0;
        long executionWeight = 0L;
        double defaultExecutionPercent = 100.0;
        // Execution figures are gathered only with the specification lifecycle. Otherwise the
        // weight and score stay 0 and the execution percent is not set.
        if (AppContext.appConfig.isSpecificationInLifecycleEnabled()) {
            Hashtable specificationNodes = AppContext.getSpecificationNodes();
            for (Integer linkedId : (ArrayList<Integer>)requirement.getLinkedIds()) {
                int id = linkedId;
                if (specificationNodes != null) {
                    AppTreeNode node = (AppTreeNode)specificationNodes.get(FactNodeData.buildKey((short)5, id));
                    if (node != null) {
                        SpecificationData specification = (SpecificationData)node.getUserObject();
                        executionWeight += specification.getExecutionWeight();
                        executionScore += specification.getExecutionScore();
                    }
                }
            }
        }
        requirement.setExecutionWeight(executionWeight);
        // The execution score is scaled by the unrounded coverage percent. For example, a coverage
        // percent of 66.67 and an execution score of 150 store 100.0. With an execution weight of
        // 3, the execution percent is round(100.0 / 3) = 33.
        requirement.setExecutionScore(coveragePercent * executionScore / 100.0);
        if (executionWeight > 0L) {
            requirement.setExecutionPercent((short)(int)Math.round(coveragePercent * executionScore / 100.0 / executionWeight));
        }
        requirement.setExecutionTotal((long)requirement.computeExecutionTotal());
    }

/**
 * Builds id-keyed descriptor maps from raw SQL result sets. Each function id picks a fixed column
 * layout and a descriptor type; the SQL text comes from the caller and must return columns in that
 * order.
 */

    
    /**
     * Runs sql and turns its rows into a map from the id in column 1 to a descriptor chosen by
     * functionId. The result is never null: an unknown functionId, an empty result or a caught
     * exception all give an empty or partly filled map, and errors are only logged and passed to
     * ErrorHandler, never thrown. Since rs.getInt returns 0 for SQL NULL, a NULL id becomes key 0.
     */
    public HashMap loadDescriptorMap(short functionId, String sql)
    {
        ResultSet rs = null;
        Statement statement = null;
        Connection theConnection = null;
        boolean bFirst = true;
        boolean bNotEmpty = false;

        // A LinkedHashMap keeps keys in the order of their first row, so callers iterating the
        // returned HashMap see the query's ORDER BY. A repeated key replaces the value but keeps
        // its first position.
        LinkedHashMap map = new LinkedHashMap();

        // Nothing inside this block escapes: both catch clauses below take every Exception, so the
        // connection is always handed back after the finally.
        try
        {
            // get a connection for this thread
            theConnection = AppContext.connectionPool.getConnection();
            // create a statement
            statement = theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int iCurId = -1;
            int iCurRefId = -1;
            int iCurFrom = -1;
            String sCurName = "";
            String sCurDescription = "";
            ArrayList alist = null;
            int iCurType = -1;
            int projectId = -1;
            int sprintId = -1;
            int statusId = -1;
            int forExport = 0;
            int rcreatedFrom = -1;
            int progress = -1;
            int progressVersionsEqual = -1;
            int progressCampaignHasChanged = -1;
            int progressStatusNotEqual = -1;
            int actual = -1;
            int expected = -1;
            double userStoryId = -1.0;
            int rectangleId = -1;
            int idGroup = -1;
            int iCurLevel = -1;

            int countForReq = 0;
            int countForSpec = 0;
            int countForTest = 0;
            int countForCamp = 0;
            int countPassed = 0;
            int countFailed = 0;
            int countNotCompleted = 0;
            int countNotApplicable = 0;


            // Only one case runs per call, so the shared flags bFirst and bNotEmpty start fresh
            // each time. Column indexes in every case are 1-based JDBC positions.
            switch (functionId)
            {
                case 1000:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_ID...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final int iRefId = rs.getInt(2);
                        map.put(iId, new CIdDescriptor(iRefId));
                    }
                    break;

                case 1001:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAME...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);

                        map.put(iId, new CNameDescriptor(sName));
                    }
                    break;

                // Grouped case: rows must come sorted or at least contiguous by column 1. Example:
                // rows (5,10),(5,11),(7,12) give {5:[10,11], 7:[12]}. If they come as
                // (5,10),(7,12),(5,11), group 5 is written twice and the second put replaces it,
                // giving {5:[11], 7:[12]} with 5 still first.
                case 1002:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDARRAY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        // The first row opens the first group. No earlier group exists to flush,
                        // and iCurId has no real value until this point.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(rs.getInt(2));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // The group ends when column 1 changes. Only the previous group is
                            // written here, so the group still being read needs the flush after
                            // the loop.
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(rs.getInt(2));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new CIdArrayDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                // A new list rather than clear(), because the previous list was
                                // just handed to the descriptor put in the map.
                                alist.add(rs.getInt(2));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Without this the last group would never reach the map. bNotEmpty keeps an
                    // empty result from putting a key of -1 with a null list.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new CIdArrayDescriptor(alist));
                    }

                    break;

                // Same contiguous-grouping rule as case 1002, with the name taken from the first
                // row of each group.
                case 1003:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDIDARRAY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            // getInt returns 0 for SQL NULL, so this check stops a NULL column 3,
                            // such as from an outer join, from adding a 0. A group whose only row
                            // has NULL there still gets an entry, with an empty list.
                            if (rs.getObject(3) != null)
                                alist.add(rs.getInt(3));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                            // Only the first row of a group sets the name. Later rows with the
                            // same id but a different name are ignored.
                            sCurName = rs.getString(2);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                if (rs.getObject(3) != null)
                                    alist.add(rs.getInt(3));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new CNameAndIdArrayDescriptor(sCurName, alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                if (rs.getObject(3) != null)
                                    alist.add(rs.getInt(3));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                                // The name of the next group is read together with its first id,
                                // so it matches the list being built.
                                sCurName = rs.getString(2);
                            }
                        }
                    }
                    // Flushes the last group, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new CNameAndIdArrayDescriptor(sCurName, alist));
                    }
                    break;

                case 1004:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDTYPE...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sType = rs.getShort(3);

                        map.put(iId, new NameAndTypeDescriptor(sName, sType));
                    }
                    break;

                case 1005:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sPriority = rs.getShort(4);

                        map.put(iId, new NameStatusPriorityDescriptor(sName, sStatus, sPriority));
                    }
                    break;

                case 1008:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEDESCRIPTIONSTATUSANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sDescription = rs.getString(3);
                        final short sStatus = rs.getShort(4);
                        final short sPriority = rs.getShort(5);

                        map.put(iId, new NameDescriptionStatusPriorityDescriptor(sName, sDescription, sStatus, sPriority));
                    }
                    break;

                case 1009:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSSEVERITYANDPRIORITY...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sSeverity = rs.getShort(4);
                        final short sPriority = rs.getShort(5);
                        final short sRanking = rs.getShort(6);

                        map.put(iId, new NameStatusSeverityPriorityDescriptor(sName, sStatus, sSeverity, sPriority, sRanking));
                    }
                    break;

                case 1010:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final short sPriority = rs.getShort(4);
                        final double iProgress = rs.getShort(5);

                        map.put(iId, new NameStatusPriorityProgressDescriptor(sName, sStatus, sPriority, iProgress, 100));
                    }
                    break;

                case 1011:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final double iProgress = rs.getDouble(3);
                        final short iSteps = rs.getShort(4);
                        map.put(iId, new NameProgressDescriptor(sName, iProgress, iSteps));
                    }
                    break;

                case 1012:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEPRIORITYANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sPriority = rs.getShort(3);
                        final double iProgress = rs.getShort(4);
                        final short iSteps = rs.getShort(5);
                        map.put(iId, new NamePriorityProgressDescriptor(sName, sPriority, iProgress, iSteps));
                    }
                    break;

                case 1013:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final double iProgress = rs.getDouble(4);
                        final short iSteps = rs.getShort(5);
                        map.put(iId, new NameStatusProgressDescriptor(sName, sStatus, iProgress, iSteps));
                    }
                    break;

                case 1014:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDANDNAME...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        // A root row has a parent id equal to its own id. Because it is skipped, a
                        // lookup of a root id finds no entry, and anything following parent links
                        // from this map stops at a missing key instead of looping on itself.
                        final int iId = rs.getInt(1);
                        final int iParentId = rs.getInt(2);
                        final String sName = rs.getString(3);

                        // do not map the root, the link between root and root should not be established
                        if (iId != iParentId)
                            map.put(iId, new CIdAndNameDescriptor(iParentId, sName));
                    }
                    break;


                case 1020:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USERS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        // Only the value 1 counts as true. NULL, read as 0, and any other value
                        // are false.
                        final boolean enabled = rs.getInt(3) == 1;
                        final boolean ldap = rs.getInt(4) == 1;
                        final String email = rs.getString(5);

                        map.put(iId, new UserDescriptor(sName, enabled, ldap, email));
                    }
                    break;

                case 1022:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_ABSENCE_CALENDARS...");
                    rs = statement.executeQuery(sql);
                    // Same contiguous-grouping rule as case 1002, keyed by column 1, with one
                    // AbsenceCalendarEntry per row.
                    alist = null;
                    while (rs.next())
                    {
                        final short shType = rs.getShort(2);
                        final String shReason = rs.getString(3);
                        final String shComment = rs.getString(4);
                        // Read as a short, so the value in column 5 must fit in 16 bits.
                        final short userId = rs.getShort(5);

                        // Columns 2 to 5 are read before the branch, so the row's entry is ready
                        // whether it extends the current group or starts a new one.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new AbsenceCalendarsDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                alist.add(new AbsenceCalendarEntry(shType, shReason, shComment, userId));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last calendar, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new AbsenceCalendarsDescriptor(alist));
                    }

                    break;

                case 1023:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_HOLIDAY_CALENDARS...");
                    rs = statement.executeQuery(sql);
                    // Same contiguous-grouping rule, one HolidayCalendarEntry per row. Month and
                    // day are kept as the strings read from columns 2 and 3.
                    alist = null;
                    while (rs.next())
                    {
                        final String month = rs.getString(2);
                        final String day = rs.getString(3);

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // the first
                            alist = new ArrayList();
                            alist.add(new HolidayCalendarEntry(month, day));

                            // get this number as current number counter
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // this should be a pending id to be added
                                alist.add(new HolidayCalendarEntry(month, day));
                            }
                            else
                            {
                                // write this array in the map
                                map.put(iCurId, new HolidaysDescriptor(alist));

                                // prepare a new array list with the first element of the next group
                                alist = new ArrayList();
                                alist.add(new HolidayCalendarEntry(month, day));

                                // get this number as current number counter
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last calendar, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new HolidaysDescriptor(alist));
                    }

                    break;


                case 1030:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sVersion = rs.getString(3);
                        final short bCompanyProprietary = rs.getShort(4);
                        final short eAutomationType = rs.getShort(5);

                        map.put(iId, new SutDescriptor(sName, sVersion, bCompanyProprietary, eAutomationType));
                    }
                    break;


                case 1031:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUT_RESULTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final int nbSuccess = rs.getInt(2);
                        final int nbFailure = rs.getInt(3);
                        final int nbIndefinite = rs.getInt(4);
                        final int nbNotExecuted = rs.getInt(5);
                        final int nbNotExecutable = rs.getInt(6);

                        map.put(iId, new CResultsDescriptor(nbSuccess, nbFailure, nbIndefinite, nbNotExecuted, nbNotExecutable));
                    }
                    break;


                case 1032:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_REQUIREMENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        int reqId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short version = rs.getShort(3);
                        final short type = rs.getShort(4);
                        final short shTestCasesCount = rs.getShort(5);
                        final short priority = rs.getShort(6);
                        final short eStatus = rs.getShort(7);

                        map.put(reqId, new RequirementDescriptor(sName, version, type, shTestCasesCount, priority, eStatus, -1, ""));
                    }
                    break;

                case 1033:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_REQUIREMENTS_EXPORT...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        int reqId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short version = rs.getShort(3);
                        final short type = rs.getShort(4);
                        final short shTestCasesCount = rs.getShort(5);
                        final short priority = rs.getShort(6);
                        final short eStatus = rs.getShort(7);
                        final short createdFrom = rs.getShort(8);
                        final short realTestCount = rs.getShort(9);
                        final short realAutomated = rs.getShort(10);

                        map.put(reqId, new RequirementDescriptor(sName, version, type, shTestCasesCount, priority, eStatus, createdFrom, realTestCount, realAutomated, -1, ""));
                    }
                    break;

                case 1034:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPECIFICATIONS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short status = rs.getShort(3);
                        final short priority = rs.getShort(4);
                        final short coverage = rs.getShort(5);
                        final short locked = rs.getShort(6);

                        map.put(iId, new SpecificationDescriptor(sName, status, priority, coverage, locked));
                    }
                    break;

                case 1040:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_DOCUMENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        boolean isFolder = (rs.getInt(3) == 1);
                        // Column 4 is read only for folders. Every other row gets -1, whatever
                        // column 4 holds.
                        int folderId = (isFolder)?rs.getInt(4):-1;
                        short nodeType = rs.getShort(5);
                        map.put(iId, new DocumentDescriptor(sName, isFolder, folderId, nodeType));
                    }
                    break;

                case 1035:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_CAMPAIGNS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);

                        map.put(iId, new CampaignInfo(sName, shStatus));
                    }
                    break;

                case 1036:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_CAMPAIGNSESSIONS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);

                        map.put(iId, new CampaignSessionDescriptor(sName, shStatus));
                    }
                    break;

                case 1037:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS_PROGRESS...");
                    rs = statement.executeQuery(sql);
                    int refId = -1;
                    while (rs.next())
                    {
                        // A later row with the same id replaces the earlier one, so the last row
                        // for an id wins.
                        refId = rs.getInt(1);
                        final String sSessionName = rs.getString(2);
                        final String startDate = rs.getString(3);
                        final String stopDate = rs.getString(4);
                        final short runStatus = rs.getShort(5);
                        final int nbSuccess = rs.getInt(6);
                        final int nbFailure = rs.getInt(7);
                        final int nbIndefinite = rs.getInt(8);
                        final int nbNotExecuted = rs.getInt(9);
                        final int nbNotExecutable = rs.getInt(10);
                        final int successTime = rs.getInt(11);
                        final int failureTime = rs.getInt(12);
                        final int indefiniteTime = rs.getInt(13);
                        final int notExecutedTime = rs.getInt(14);
                        final int notExecutableTime = rs.getInt(15);
                        final short freeze = rs.getShort(16);
                        final short status = rs.getShort(17);
                        map.put(refId, new CampaignSessionInfo(sSessionName, startDate, stopDate,
                                runStatus, nbSuccess, nbFailure, nbIndefinite,
                                nbNotExecuted, nbNotExecutable, successTime, failureTime, indefiniteTime, notExecutedTime, notExecutableTime,
                                freeze, status));
                    }
                    break;

                case 1061:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_PROJECTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        map.put(iId, new CNameDescriptor(sName));
                    }
                    break;

                case 1063:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPRINTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final short shStatus = rs.getShort(3);
                        map.put(iId, new SprintDescriptor(sName, shStatus));
                    }
                    break;

                case 1064:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TASKS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final double dProgress = rs.getDouble(3);
                        final boolean bFlag = rs.getInt(4) == 1;
                        map.put(iId, new TaskDescriptor(sName, dProgress, bFlag));
                    }
                    break;

                case 1071:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TESTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        // Stored in the field rather than a local. See the note on depth.
                        depth = rs.getInt(3);
                        final short priority = rs.getShort(4);
                        final short locked = rs.getShort(5);
                        final short status = rs.getShort(6);
                        final short executability = rs.getShort(7);
                        final int typeId = rs.getInt(8);
                        map.put(iId, new TestData(sName, depth, priority, locked, status, executability, typeId));
                    }
                    break;

                case 1072:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing GET_ALL_TEST_BOOLEAN_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // Declared in this case but also used by 1073 and 1074, because a local's
                    // scope covers the whole switch block. Jumping straight to those cases skips
                    // this initializer, so each of them assigns attsb before using it.
                    HashMap<String, Object> attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        final boolean bEnabled = rs.getInt(3) == 1;
                        final boolean bMandatory = rs.getInt(4) == 1;

                        // Same contiguous-grouping rule as case 1002. Each test id gets its own
                        // map from attribute name to CTestAttribute.
                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // Only a change in column 1 closes the current test's map. The
                            // attribute name plays no part in grouping.
                            if (iCurId == rs.getInt(1))
                            {
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));
                            }
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 3, sName, Boolean.valueOf(bEnabled), bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1073:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_STRING_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // This assignment must stay. Entering at case 1073 skips the declaration's
                    // initializer, and Java rejects reading an unassigned local.
                    attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        final String sValue = rs.getString(3);
                        final boolean bMandatory = rs.getInt(4) == 1;

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            // Without braces the if covers only the next statement, so the else
                            // pairs with this if.
                            if (iCurId == rs.getInt(1))
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 1, sName, sValue, bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1074:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_INTEGER_ATTRIBUTES...");
                    rs = statement.executeQuery(sql);
                    // This assignment must stay, for the same reason as in case 1073.
                    attsb = null;
                    while (rs.next())
                    {
                        final String sName = rs.getString(2);
                        // The value is read with getString even for integer attributes, so it is
                        // stored unparsed.
                        final String sValue = rs.getString(3);
                        final boolean bMandatory = rs.getInt(4) == 1;

                        if (bFirst)
                        {
                            bFirst = false;
                            bNotEmpty = true;

                            // create the attribute map
                            attsb = new HashMap();
                            // put this attributes in the map
                            attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));
                            iCurId = rs.getInt(1);
                        }
                        else
                        {
                            if (iCurId == rs.getInt(1))
                            {
                                // write this attribute in the map
                                attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));
                            }
                            else
                            {
                                // write this map in the map
                                map.put(iCurId, new TestAttributeMapDescriptor(attsb));

                                // prepare a new map with the first element of the next group
                                attsb = new HashMap();
                                // put this attributes in the map
                                attsb.put(sName, new CTestAttribute((short) 2, sName, sValue, bMandatory));

                                // set the new current id
                                iCurId = rs.getInt(1);
                            }
                        }
                    }
                    // Flushes the last test's attributes, as in case 1002.
                    if (bNotEmpty)
                    {
                        // put the last group in map
                        map.put(iCurId, new TestAttributeMapDescriptor(attsb));
                    }
                    break;

                case 1083:
                // Both function ids share one column layout, so their queries must return the same
                // six columns in the same order.
                case 1084:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TESTCASES/FUNCTION_GET_ALL_RTESTCASES...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int testId = rs.getInt(1);
                        final int level = rs.getInt(2);
                        final String sName = rs.getString(3);
                        // getBoolean maps SQL NULL to false, so a NULL flag becomes 0 below.
                        final boolean isFolder = rs.getBoolean(4);
                        final boolean isLeaf = rs.getBoolean(5);
                        final short status = rs.getShort(6);

                        // The two flags are passed on as 1 or 0, not as booleans.
                        map.put(testId, new TestCaseDescriptor(level, sName, isFolder ? 1 : 0, isLeaf ? 1 : 0, status));
                    }
                    break;

                case 1038:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_AGENTS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String agentVersion = rs.getString(3);
                        final long startTime = rs.getLong(4);
                        final long errorTime = rs.getLong(5);
                        // The status is worked out for each row from column 1, read again as a
                        // string, together with the two times. It is not read from a column.
                        // Concatenating with "" turns agentStatusKey into a string before the
                        // call.
                        final short agentStatus = AgentStatusCalculator.computeAgentStatus(rs.getString(1), "" + AppContext.agentStatusKey, startTime, errorTime);
                        map.put(iId, new AgentDescriptor(sName, agentVersion, agentStatus));
                    }
                    break;

                case 1095:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SCHEDULES...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int iId = rs.getInt(1);
                        final String sName = rs.getString(2);
                        final String sDescription = rs.getString(3);
                        map.put(iId, new ScheduleData(sName, sDescription));
                    }
                    break;

                case 1096:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_EXPLORATORYSESSIONS_PROGRESS...");
                    rs = statement.executeQuery(sql);
                    while (rs.next())
                    {
                        final int idSession = rs.getInt(1);
                        final String sExploratorySessionName = rs.getString(2);
                        final short sStatus = rs.getShort(3);
                        final String startDate = rs.getString(4);
                        final String stopDate = rs.getString(5);

                        map.put(idSession, new ExploratorySessionData(sExploratorySessionName, sStatus,
                                startDate, stopDate));
                    }
                    break;

                default:
                    // An unknown functionId runs no query, leaves rs null and returns an empty
                    // map.
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
                    break;
            }
            // close the resultset
            if (rs != null)
            {
                // Closing here covers the normal path. The finally below closes again on every
                // path, including after an exception skipped this step.
                try
                {
                    rs.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    // A failed close is logged and reported but does not stop the method. The map
                    // already built is still returned.
                    ErrorHandler.handleError();
                }
            }
            // close the statement
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleError();
                }
            }
        }
        catch(SQLException e)
        {
            // Rows read before the failure stay in the map. For grouped cases the group in
            // progress is lost, since its flush after the loop never runs.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            // Logs the full SQL text so the failing query can be traced.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "Query: " + sql);
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        catch(Exception e)
        {
            // Catches any other exception, including runtime errors from the pool or a descriptor
            // constructor. Whatever the cause, it is logged as a lost connection.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally
        {
            // close the resultset
            if (rs != null)
            {
                // Under JDBC, calling close on a ResultSet or Statement that is already closed has
                // no effect, so closing again after the normal path is harmless.
                try
                {
                    rs.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleError();
                }
            }
            // close the statement
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch(SQLException e)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ErrorHandler.handleError();
                }
            }
        }
        // free the connection for this thread.
        AppContext.connectionPool.freeConnection(theConnection);
        // The connection above is freed after every caught exception too. If getConnection threw,
        // theConnection is still null when it is freed.
        return map;
    }

/**
 * Loads report data through direct SQL queries and keeps the AppContext node and name lookup
 * tables in step with additions and removals of tree nodes.
 */


        
    	
    private HashMap queryUserSprintCalendars(short sqlFunctionId, String sqlQuery) {

        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;

        LinkedHashMap userSprintCalendars = new LinkedHashMap();

        try { 

            myCon  = AppContext.connectionPool.getConnection();
            myStmt = myCon.createStatement();

            // Only function id 1021 is handled. Any other id logs a trace and returns an empty
            // map.
            switch(sqlFunctionId) {

                case 1021:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_SPRINT_CALENDARS...");
                        
                    myRes = myStmt.executeQuery(sqlQuery);
                    while(myRes.next()) {

                        // get data from result set...
                        int   resUserId = myRes.getInt(1);
                        int   resSprintId = myRes.getInt(2);
                        String resSprintName = myRes.getString(3);
                        short resCalType = myRes.getShort(4);
                        String resCalStart = myRes.getString(5);
                        String resCalStop  = myRes.getString(6);
                        short resCalStatus = myRes.getShort(7);

                        // Keys look like "12_3" for user 12 and sprint 3. A repeated pair replaces
                        // the earlier value but keeps its first position in the LinkedHashMap.
                        userSprintCalendars.put(resUserId + "_" + resSprintId, new SprintDescriptor(resSprintName, resCalType, resCalStart, resCalStop, resCalStatus));
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }

            // These are closed here and again in finally. Under JDBC, closing an already closed
            // ResultSet or Statement is a no-op, so the second close does nothing.
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "Query: " + sqlQuery); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // The connection is handed back after the finally block whether or not the query failed.
        // Errors are logged and reported, not rethrown, so callers get the entries read before the
        // failure.
        AppContext.connectionPool.freeConnection(myCon);
        return userSprintCalendars;
    }    

    /**
     * Returns tree nodes built from rows of (type, id, name), in query order and without
     * duplicates.
     */
    public Vector queryTreeNodes(short sqlFunctionId, String sqlQuery) {

        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;
        
        Vector nodes = new Vector();
        
        try { 

            myCon  = AppContext.connectionPool.getConnection();
            myStmt = myCon.createStatement();

            // Only function id 900 is handled. Any other id logs a trace and returns an empty
            // vector.
            switch(sqlFunctionId) {

                // === TREE NODES ==========================================================
                    
                case 900:
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_TREENODEDATA...");
                   
                    myRes = myStmt.executeQuery(sqlQuery);
                    while(myRes.next()) {

                        // get data from result set...
                        short nodeType  = myRes.getShort(1);
                        int nodeId      = myRes.getInt(2);
                        String nodeName = myRes.getString(3);
                        
                        // build node...
                        FactNodeData node = new FactNodeData(nodeType, nodeId, nodeName);
                        // contains relies on FactNodeData.equals and scans the whole vector, so n
                        // rows cost on the order of n squared comparisons. A duplicate keeps the
                        // position of its first occurrence.
                        if (!nodes.contains(node)) nodes.add(node);
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }

            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "Query: " + sqlQuery); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // Errors are logged and reported, not rethrown, so the caller gets the nodes read before
        // any failure.
        AppContext.connectionPool.freeConnection(myCon);
        return nodes;
    }    

    /**
     * Rebuilds both count maps from scratch, with test ids as Integer keys. Example rows (5, a, 1,
     * 1), (5, b, 0, 1), (7, null, null, null) store 1 authored and 2 developed for test 5, and 0
     * and 0 for test 7. On failure the error is logged and reported, and the maps keep whatever
     * was gathered before it.
     */
    private void countCompletedTestCases() {
        
        ResultSet myRes    = null;
        Connection myCon   = null;
        Statement  myStmt  = null;

        authCompletedCounts = new HashMap();
        devCompletedCounts = new HashMap();
        
        int  incId   = -1;
        int  count   =  0;
        int  devCount=  0;
        
        short statut =  0;
        short status =  0;

        try {
            
            myCon  = AppContext.connectionPool.getConnection();
            myStmt = myCon.createStatement();

            // The LEFT JOIN yields one row with null case columns for a test without cases.
            // getShort returns 0 for SQL NULL, so such a test is stored with 0 and 0.
            myRes = myStmt.executeQuery("SELECT table_test.test_id, case_id, testcase_auth_completed, testcase_dev_completed FROM table_test LEFT JOIN table_case ON table_test.test_id=table_case.test_id");
                
            // Cases are counted per run of consecutive rows sharing a test id, and a count is
            // stored only when the id changes. The loop therefore relies on each test's rows
            // arriving together. If an id shows up again after another id, the count from its new
            // run replaces the earlier entry.
            while(myRes.next()) {
                int newIncId = myRes.getInt(1);
                statut = myRes.getShort(3);
                status = myRes.getShort(4);
                // An id of 0 or below never starts a new run, so its row is counted into the
                // current test.
                if (newIncId != incId && newIncId > 0) {
                    if (count > 0) {
                        authCompletedCounts.put(incId, count);
                    } else {
                        authCompletedCounts.put(incId, 0);
                    }
                    if (devCount > 0) {
                        devCompletedCounts.put(incId, devCount);
                    } else {
                        devCompletedCounts.put(incId, 0);
                    }
                    incId = newIncId;
                    count = 0;
                    devCount=0;
                    // The row that opens a run is counted after the counters are reset, so it
                    // belongs to the new test and not to the previous one.
                    if (statut == 1) count++;
                    if (status == 1) devCount++;
                } else {
                    if (statut == 1) count++;
                    if (status == 1) devCount++;
                }
            }
                
            // The last run is never followed by a change of id, so it is stored here. When the
            // result set is empty, incId stays -1 and nothing is stored.
            if (incId > 0) {
                if (count > 0) {
                    authCompletedCounts.put(incId, count);
                } else {
                    authCompletedCounts.put(incId, 0);
                }
                if (devCount > 0) {
                    devCompletedCounts.put(incId, devCount);
                } else {
                    devCompletedCounts.put(incId, 0);
                }
            }

            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        } 
        catch (SQLException e) {
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + e.getMessage()); 
            ErrorHandler.handleError();
        }
        catch (Exception e) { 
                
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "sql connection lost"); 
            e.printStackTrace();
            ErrorHandler.handleError();
        }
        finally {
            
            if (myRes  != null) { try { myRes.close();  } catch  (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
            if (myStmt != null) { try { myStmt.close(); } catch (SQLException SQLe) { CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage()); ErrorHandler.handleError();} }
        }

        // The connection is handed back after the finally block, on both success and failure.
        AppContext.connectionPool.freeConnection(myCon);
    }

    // === node management =============================================================

    public void removeTreeNode(short treeType, AppTreeNode node) {
        // A node without a parent, such as the tree root, is left in the tables.
        if (node.getParent() != null) {
            // Each case casts the user object to the data class for that tree type; a mismatch
            // throws ClassCastException. Tree types without a case only log a trace.
            switch(treeType) {
                case 1: 
                    removeNodeFromTables(
                    	AppContext.requirementNodeTable, AppContext.requirementSearchTable, 
                        (RequirementNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 2: 
                    removeNodeFromTables(
                        AppContext.folderNodeTable, AppContext.folderSearchTable, 
                        (FolderNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 3:
                    removeNodeFromTables(
                        AppContext.agentNodeTable, AppContext.agentSearchTable, 
                        (AgentData)node.getUserObject(), 
                        node); 
                    break;
                case 4: 
                    removeNodeFromTables(
                        AppContext.testNodeTable, AppContext.testSearchTable, 
                        (RequirementData)node.getUserObject(), 
                        node); 
                    break;
                case 5: 
                    removeNodeFromTables(
                        AppContext.releaseNodeTable, AppContext.releaseSearchTable, 
                        (ReleaseNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 6: 
                    removeNodeFromTables(
                        AppContext.buildNodeTable, AppContext.buildSearchTable, 
                        (BuildNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 7: 
                    removeNodeFromTables(
                        AppContext.sprintNodeTable, AppContext.sprintSearchTable, 
                        (SprintNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 8: 
                    removeNodeFromTables(
                        AppContext.campaignNodeTable, AppContext.campaignSearchTable, 
                        (CampaignData)node.getUserObject(), 
                        node); 
                    break;
                case 9: 
                    removeNodeFromTables(
                        AppContext.defectNodeTable/* defect fact table */, AppContext.defectSearchTable/* defect name table */,
                        (DefectData)node.getUserObject(), 
                        node); 
                    break;
                case 10:
                    removeNodeFromTables(
                        AppContext.documentNodeTable, AppContext.documentSearchTable, 
                        (DocumentData)node.getUserObject(), 
                        node); 
                    break;
                case 17:
                    removeNodeFromTables(
                        AppContext.categoryNodeTable, AppContext.categorySearchTable, 
                        (CategoryNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 11:
                    removeNodeFromTables(
                        AppContext.calendarNodeTable, AppContext.calendarSearchTable, 
                        (CalendarNodeData)node.getUserObject(), 
                        node); 
                    break;
                case 12:
                    removeNodeFromTables(
                        AppContext.assetNodeTable, AppContext.assetSearchTable, 
                        (AssetData)node.getUserObject(), 
                        node); 
                    break;
                case 16:
                    removeNodeFromTables(
                        AppContext.calendarRootNodeTable, AppContext.calendarRootSearchTable, 
                        (CalendarRootElement)node.getUserObject(), 
                        node); 
                    break;
                default:
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "tree type not recognized !");
                    break;
            }
        }
    }

    public static void removeNodeFromTables(Hashtable nodeFact, Hashtable nodeName, FactNodeData node, AppTreeNode treeNode) {

        if (nodeFact != null) {

            // get key...
            String key = node.getUniqueId();

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree fact     ]  ", "removing key \"" + key + "\" from the node hashtable...");
            // Hashtable rejects null keys, so a node whose key is null throws here.
            if (nodeFact.get(key) != null) nodeFact.remove(key);
        }

        if (nodeName != null) {

            // get type...
            short type = node.getType();

            if (   (type != 14)
                && (type != 17)
                && (type != 19)) {

                // get name...
                String name = node.getName();

                // Empty names are not indexed, and a null name would throw here.
                if (name.length() > 0) {

                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree fact     ]  ", "removing key \"" + name + "\" from the search hashtable...");
                    Vector allNodeInstances = (Vector)nodeName.get(name);
                    if ((allNodeInstances != null) && (allNodeInstances.size() > 0)) {
                        // Vector.remove takes out only the first equal element. A vector that
                        // becomes empty stays in the table under its name.
                        allNodeInstances.remove(treeNode);
                        nodeName.put(name, allNodeInstances);
                    }
                }
            }
        }
    }

    public static void addTreeNode(short treeType, AppTreeNode node) {

        // Unlike removeTreeNode there is no parent check, so root nodes are indexed too. A cast
        // that does not match the user object throws ClassCastException.
        switch(treeType) {
            case 1: 
                addNodeToTables(
                	AppContext.requirementNodeTable, AppContext.requirementSearchTable, 
                    (RequirementNodeData)node.getUserObject(), 
                    node); 
                break;
            case 2: 
                addNodeToTables(
                    AppContext.folderNodeTable, AppContext.folderSearchTable, 
                    (FolderNodeData)node.getUserObject(), 
                    node); 
                break;
            case 3:
                addNodeToTables(
                    AppContext.agentNodeTable, AppContext.agentSearchTable, 
                    (AgentData)node.getUserObject(), 
                    node); 
                break;
            case 4: 
                addNodeToTables(
                    AppContext.testNodeTable, AppContext.testSearchTable, 
                    (RequirementData)node.getUserObject(), 
                    node); 
                break;
            case 5: 
                addNodeToTables(
                    AppContext.releaseNodeTable, AppContext.releaseSearchTable, 
                    (ReleaseNodeData)node.getUserObject(), 
                    node); 
                break;
            case 6: 
                addNodeToTables(
                    AppContext.buildNodeTable, AppContext.buildSearchTable, 
                    (BuildNodeData)node.getUserObject(), 
                    node); 
                break;
            case 7: 
                addNodeToTables(
                    AppContext.sprintNodeTable, AppContext.sprintSearchTable, 
                    (SprintNodeData)node.getUserObject(), 
                    node); 
                break;
            case 8: 
                addNodeToTables(
                    AppContext.campaignNodeTable, AppContext.campaignSearchTable, 
                    (CampaignData)node.getUserObject(), 
                    node); 
                break;
            case 9: 
                addNodeToTables(
                    AppContext.defectNodeTable/* defect fact table */, AppContext.defectSearchTable/* defect name table */,
                    (DefectData)node.getUserObject(), 
                    node); 
                break;
            case 10:
                addNodeToTables(
                    AppContext.documentNodeTable, AppContext.documentSearchTable, 
                    (DocumentData)node.getUserObject(), 
                    node); 
                break;
            case 17:
                addNodeToTables(
                    AppContext.categoryNodeTable, AppContext.categorySearchTable, 
                    (CategoryNodeData)node.getUserObject(), 
                    node); 
                break;
            case 11:
                addNodeToTables(
                    AppContext.calendarNodeTable, AppContext.calendarSearchTable, 
                    (CalendarNodeData)node.getUserObject(), 
                    node); 
                break;
            case 12:
                addNodeToTables(
                    AppContext.assetNodeTable, AppContext.assetSearchTable, 
                    (AssetData)node.getUserObject(), 
                    node); 
                break;
            case 16:
                addNodeToTables(
                    AppContext.calendarRootNodeTable, AppContext.calendarRootSearchTable, 
                    (CalendarRootElement)node.getUserObject(), 
                    node); 
                break;
            default:
                CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[thread utils  ]  ", "tree type not recognized !");
                break;
        }
    }
    
    public static void addNodeToTables(Hashtable nodeFact, Hashtable nodeName, FactNodeData node, AppTreeNode treeNode) {

        if (nodeFact != null) {

            // get key...
            String key = node.getUniqueId();

            CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the node hashtable...");
            // An existing key is never overwritten, so the first tree node stored under a key
            // stays until it is removed. Hashtable rejects null keys, so a node with a null key
            // throws here.
            if (nodeFact.get(key) == null) nodeFact.put(key, treeNode);
        }

        if (nodeName != null) {

            // get type...
            short type = node.getType();

            // Nodes of type 14, 17 and 19 get no name entry. removeNodeFromTables skips the same
            // types, and the two lists must stay equal. Otherwise name entries are left behind or
            // never found.
            if (   (type != 14)
                && (type != 17)
                && (type != 19)) {

                // get name...
                String name = node.getName();

                if (name.length() > 0) {

                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree fact     ]  ", "adding key \"" + name + "\" in the search hashtable...");
                    // Every call appends, even for a tree node already listed. The name index
                    // holds all nodes sharing a name, and a node added twice needs two removes.
                    if (nodeName.get(name) == null) {
                        Vector allNodeInstances = new Vector();
                        allNodeInstances.add(treeNode);
                        nodeName.put(name, allNodeInstances);
                    } else {
                        Vector allNodeInstances = (Vector)nodeName.get(name);
                        allNodeInstances.add(treeNode);
                        nodeName.put(name, allNodeInstances);
                    }
                }
            }
        }
    }
    
    public static void addSentenceLabel(TreeMap treeMap, String sentence) {
        if (treeMap != null) {
            
            // get sentence key...
            String sLabel = CTextUtils.sentenceToLabel(sentence, 255);

            // Only the first sentence producing a given label is kept, and the TreeMap keeps
            // labels in sorted order. A sentence whose label is empty is dropped.
            if ((sLabel.length() > 0) && !treeMap.containsKey(sLabel)) {
                CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[tree fact     ]  ", "adding sentence \"" + sentence + "\" in the sentance tree map...");
                treeMap.put(sLabel, sentence);
            }
        }
    }    

    /**
     * Returns false for every option value.
     */
    public boolean canHandle(short bOpt) {
    	return false;
    }

    public boolean isLoaded() {
        return dirty;
    }

/**
 * Rebuilds the agent, SQL report, asset, document, requirement and specification trees from the
 * database, and writes requirement and specification Excel reports. Each load method replaces the
 * matching AppContext root and its node and folder indexes as a whole; no tree is updated in
 * place.
 */

                            
    /** Refreshes the agent tree in the main thread.
     */
    
    public void refreshAgentTree()
    {
        // Passing false makes the load switch event suppression on while it runs.
        this.loadAgentTree(false);
    }
    
    /** Rebuilds the agent tree.
     * @param suppress true when loading in the background
     */
    
    public void loadAgentTree(boolean suppress)
    {
        // Suppression is switched on only for main-thread loads (suppress false). The call at the
        // end clears it in both modes, so a background load also ends with events unsuppressed.
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getAgentTree()...");
        // The indexes are replaced with new Hashtables rather than cleared, so code still holding
        // the previous tables keeps the old entries.
        AppContext.agentNodeTable = new Hashtable();
        AppContext.agentSearchTable = new Hashtable();
        
        // create agent tree root node
        
        AppContext.agentRoot = new AppTreeNode(new AgentData((short) 1, 3, AppContext.terms.getTerm("element.root")));
        // Every tree passes the same number to its root data constructor and to addTreeNode (3
        // here, 11 for SQL reports, 12 for assets); the two values are kept together.
        this.addTreeNode((short) 3, AppContext.agentRoot);
        
        String sort_clause_agent = "ORDER BY folder_id, agent_name, agent_os";
        
        // Sort mode 1 orders by id; any other value keeps name order.
        if (AppContext.agentSortMode == 1) sort_clause_agent = "ORDER BY folder_id, agent_id";
        
        HashMap node_folders, folder_links, sub_node_links, node_list;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting agent tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the agents root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        // Each tree puts its own literal root folder id into the same template, so the same query
        // returns a different set of top-level folders per tree.
        sql = sql.replaceFirst("#root_folder_id#", "8");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all agents linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, agent_id, agent_name FROM table_agent, table_folder WHERE table_agent.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_agent);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all agents and their attributes
        
        sql = "SELECT agent_id, agent_name, agent_os, last_keepalive, last_work FROM table_agent";
        node_list = loadDescriptorMap((short) 1038, sql);
        
        // build agent tree
        
        this.addRootFolderNodes(node_folders, folder_links, sub_node_links, node_list, AppContext.agentRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the sql report tree in the main thread.
     */
    
    public void refreshSqlReportTree()
    {
        this.loadSqlReportTree(false);
    }
    
    /** Rebuilds the sql report tree.
     * @param suppress true when loading in the background
     */
    
    public void loadSqlReportTree(boolean suppress)
    {
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getSqlReportTree()...");
        AppContext.calendarNodeTable = new Hashtable();
        AppContext.calendarSearchTable = new Hashtable();
        
        // create SQL reports tree root node
        
        AppContext.sqlReportRoot = new AppTreeNode(new CalendarNodeData((short) 1, 11, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 11, AppContext.sqlReportRoot);
        
        String sort_clause_sql_report = "ORDER BY folder_id, sqlreport_name";
        
        if (AppContext.sqlReportSortMode == 1) sort_clause_sql_report = "ORDER BY folder_id, sqlreport_id";
        
        HashMap node_folders, folder_links, sub_node_links, node_list;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting sql report tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the sql reports root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "12");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all sql reports linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, sqlreport_id, sqlreport_name FROM table_sqlreport, table_folder WHERE table_sqlreport.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_sql_report);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all sql reports
        
        sql = "SELECT sqlreport_id, sqlreport_name FROM table_sqlreport";
        node_list = loadDescriptorMap((short) 1001, sql);
        
        // build sql report tree
        
        this.addRootFolderSqlNodes(node_folders, folder_links, sub_node_links, node_list, AppContext.sqlReportRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the asset tree in the main thread.
     */
    
    public void refreshAssetTree()
    {
        this.loadAssetTree(false);
    }
    
    /** Rebuilds the asset tree.
     * @param suppress true when loading in the background
     */
    
    public void loadAssetTree(boolean suppress)
    {
        if (!suppress)EventSuppressor.setSuppressed(true);
        HashMap node_folders, folder_links, sub_node_links, node_list, asset_rcases, rcase_nodes;
        String sql;
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getAssetTree()...");
        AppContext.assetNodeTable = new Hashtable();
        AppContext.assetSearchTable = new Hashtable();
        AppContext.assetRoot = new AppTreeNode(new AssetData((short) 1, 12, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 12, AppContext.assetRoot);
        
        String sort_clause_asset = "ORDER BY folder_id, asset_name";
        String sort_clause_rcase = "ORDER BY folder_id, rcase_name";
        
        if (AppContext.assetSortMode == 1)
        {
            sort_clause_asset = "ORDER BY folder_id, asset_id";
            sort_clause_rcase = "ORDER BY folder_id, rcase_id";
        }
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting asset tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get root folder children
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "13");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get assets linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, asset_id, asset_name FROM table_asset, table_folder WHERE table_asset.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_asset);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get rcases linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, rcase_id FROM table_rcase, table_folder WHERE table_rcase.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_rcase);
        // Related cases carry only folder and rcase_id here; their names and completion flags come
        // from the separate rcase_nodes query.
        asset_rcases = loadDescriptorMap((short) 1003, sql);
        
        // get assets of the current revision
        
        sql = "SELECT table_asset.asset_id, asset_name, asset_type_id FROM table_asset, table_asset_data, table_asset_data_tag WHERE 1=1 #condition_current_revision_asset#";
        // replaceAll reads its replacement as a regex replacement string, so a '$' or '\' in the
        // revision condition would be taken as a group reference or escape rather than copied. The
        // condition is appended after "WHERE 1=1", so it must be empty or begin with a conjunction
        // such as AND.
        sql = sql.replaceAll("#condition_current_revision_asset#", RevisionCondition.forAsset("" + AppContext.currentRevision));
        node_list = loadDescriptorMap((short) 1004, sql);
        
        // get rcases and their completion flags
        
        sql = "SELECT rcase_id, '0', rcase_name, rcase_dev_completed, rcase_auth_completed, '0' FROM table_rcase";
        rcase_nodes = this.loadDescriptorMap((short) 1084, sql);
        
        // build asset tree
        
        this.addAssetTree(node_folders, folder_links, sub_node_links, asset_rcases, node_list, rcase_nodes, AppContext.assetRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /** Refreshes the document tree in the main thread.
     */
    
    public void refreshDocumentTree()
    {
        this.loadDocumentTree(false);
    }
    
    /** Rebuilds the document tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadDocumentTree(boolean suppress)
    {
        if (!suppress) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getDocumentTree()...");
        AppContext.documentNodeTable = new Hashtable();
        AppContext.documentSearchTable = new Hashtable();
        
        // create document tree root node
        
        AppContext.documentRoot = new AppTreeNode(new DocumentData((short) 1, 10, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 10, AppContext.documentRoot);
        
        String sort_clause_document = "ORDER BY folder_id, attachment_name";
        
        if (AppContext.documentSortMode == 1) sort_clause_document = "ORDER BY folder_id, attachment_id";
        
        // lock_node_list starts as null and stays null when databaseType is not 1, 2, 3 or 4,
        // because the dialect chain below has no final else; addDocumentTree then receives null.
        // Each branch of that chain is a single unbraced statement, so adding a second statement
        // to a branch would detach the else that follows it.
        HashMap node_folders, folder_links, sub_node_links, lock_node_list = null;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting document tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the children of the documents root folder
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "11");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder mapping
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all documents linked to their folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, attachment_id, attachment_name FROM table_folder_attach, table_folder WHERE table_folder_attach.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_document);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get lock states, with the SQL dialect of the database type
        
        if (AppContext.databaseType == 1 || AppContext.databaseType == 4)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, NOT ISNULL(locked_by), locked_by, locked FROM table_folder_attach");
        
        else if (AppContext.databaseType == 2)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, (CASE WHEN locked_by>0 THEN 1 ELSE 0 END), locked_by, locked FROM table_folder_attach");
        
        else if (AppContext.databaseType == 3)
        
        lock_node_list = loadDescriptorMap((short) 1040, "SELECT attachment_id, attachment_name, ISNULL(locked_by, 0), locked_by, locked FROM table_folder_attach");
        
        // build document tree
        
        this.addDocumentTree(node_folders, folder_links, sub_node_links, lock_node_list, AppContext.documentRoot);
        EventSuppressor.setSuppressed(false);
    }
    
    /**
     * Builds the requirement Excel report.
     * @param excelReportFile the report file
     * @param options the export options
     * @param caption the localization
     * @param revision_name the revision whose requirements are exported
     * @return the report file
     */
    public File exportRequirementReport(File excelReportFile, ExcelExportOptions options, CLocalization caption, String revision_name)
    {
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getRequirementExcelReport()...");
        
        String sort_clause_requirement = "ORDER BY folder_id, requirement_name";
        String sql;
        
        if (AppContext.requirementSortMode == 1) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
        
        // get the list of folders (in req. tree)
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "3");
        HashMap node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        HashMap folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all requirements and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
        HashMap sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all requirements and their attributes
        
        sql = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage, risk_usage, risk_complexity, risk_maturity, risk_impact, locked FROM table_req_int, table_req_int_data, table_req_int_data_tag WHERE 1=1 #condition_current_revision_reqint#";
        // The same rule about '$' and '\' applies to this condition. The revision comes from the
        // revision_name argument, not AppContext.currentRevision, so the report can cover a
        // revision other than the one shown in the tree.
        sql = sql.replaceAll("#condition_current_revision_reqint#", RevisionCondition.forRequirement(revision_name));
        HashMap node_list = loadDescriptorMap((short) 1033, sql);
        
        // The export only builds the four maps and hands them to the writer; it does not touch
        // AppContext roots, indexes or event suppression. Risk is read here as four columns
        // (usage, complexity, maturity, impact), while the tree query reads a single risk column.
        return ExcelReportWriter.writeRequirementReport(excelReportFile, options, caption, revision_name, node_folders, folder_links, sub_node_links, node_list);
    }
    
    /**
     * Refreshes the requirement tree in the main thread.
     */
    
    public void refreshRequirementTree()
    {
        this.loadRequirementTree(false);
    }
    
    /** Rebuilds the requirement tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadRequirementTree(boolean suppress)
    {
        // Here, unlike the agent, SQL report, asset and document trees, suppression also depends
        // on AppContext.guiMode. That flag gates both setting it and clearing it
        // at the end. When the flag is off, events are never suppressed during the rebuild.
        if (!suppress) if (AppContext.guiMode) EventSuppressor.setSuppressed(true);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getReqTree()...");
        AppContext.testNodeTable = new Hashtable();
        AppContext.testSearchTable = new Hashtable();
        
        // create requirement tree root node
        
        AppContext.requirementRoot = new AppTreeNode(new RequirementData((short) 1, 4, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 4, AppContext.requirementRoot);
        
        // When the requirement tree is disabled, the old tree is still discarded and the new root
        // and indexes stay empty.
        if (AppContext.requirementTreeEnabled)
        {
            HashMap node_folders, folder_links, sub_node_links, node_list;
            
            HashMap link;
            String sql;
            
            // decide upon a requirement tree to build
            
            String sort_clause_requirement = "ORDER BY folder_id, requirement_name";
            
            if (AppContext.requirementSortMode == 1) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
            
            // Type 2 always uses id order, overriding whatever requirementSortMode chose on the
            // line above.
            if (AppContext.requirementConnectorTypes[0] == 2) sort_clause_requirement = "ORDER BY folder_id, requirement_id";
            
            // switch requirement tree structure and mode
            
            switch(AppContext.requirementConnectorTypes[0])
            {
                case 1:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    
                    // get the list of folders (in req. tree)
                    
                    sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
                    sql = sql.replaceFirst("#root_folder_id#", "3");
                    node_folders = loadDescriptorMap((short) 1001, sql);
                    
                    // get folder hierarchy
                    
                    sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
                    folder_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their parent folder_ids
                    
                    sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id #sort_clause#";
                    sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
                    sub_node_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their attributes
                    
                    sql = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage, risk, locked FROM table_req_int, table_req_int_data, table_req_int_data_tag WHERE 1=1 #condition_current_revision_reqint#";
                    // The tree always uses AppContext.currentRevision, turned into text by string
                    // concatenation.
                    sql = sql.replaceAll("#condition_current_revision_reqint#", RevisionCondition.forRequirement("" + AppContext.currentRevision));
                    node_list = loadDescriptorMap((short) 1032, sql);
                    
                    // build requirement tree according to connections to test/spec
                    
                    if (AppContext.appConfig.isSpecificationInLifecycleEnabled())
                    {
                        // DISTINCT removes repeated pairs, and ordering by requirement_id puts all
                        // links of one requirement in adjacent rows. conn_index is fixed to 0
                        // below.
                        sql = "SELECT DISTINCT requirement_id, specification_id FROM table_req_spec, table_req_spec_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_spec# ORDER BY requirement_id, specification_id";
                        sql = sql.replaceAll("#condition_current_link_req_spec#", RevisionCondition.forRequirementSpecLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                        this.addRequirementTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    }
                    else
                    {
                        sql = "SELECT DISTINCT requirement_id, test_id FROM table_req_test, table_req_test_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_test# ORDER BY requirement_id, test_id";
                        sql = sql.replaceAll("#condition_current_link_req_test#", RevisionCondition.forRequirementTestLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                        this.addRequirementTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    }
                    break;
                    
                case 2:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting generic requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    
                    // get the list of folders (in req. tree)
                    
                    sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
                    sql = sql.replaceFirst("#root_folder_id#", "3");
                    node_folders = loadDescriptorMap((short) 1001, sql);
                    
                    // get folder hierarchy
                    
                    sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
                    folder_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all requirements and their parent folder_ids
                    
                    sql = "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id FROM table_req_generic, table_folder WHERE table_req_generic.folder_id=table_folder.folder_id #sort_clause#";
                    sql = sql.replaceFirst("#sort_clause#", sort_clause_requirement);
                    sub_node_links = loadDescriptorMap((short) 1003, sql);
                    
                    // get a list of all generic requirements and their external id
                    
                    sql = "SELECT requirement_id, external_id FROM table_req_generic ORDER BY external_id DESC";
                    // Generic requirements supply only id and external id, in descending
                    // external_id order. They are placed by addRootRequirementNodes rather than
                    // addRequirementTree.
                    node_list = loadDescriptorMap((short) 1000, sql);
                    
                    if (AppContext.appConfig.isSpecificationInLifecycleEnabled())
                    {
                        sql = "SELECT DISTINCT requirement_id, specification_id FROM table_req_spec, table_req_spec_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_spec# ORDER BY requirement_id, specification_id";
                        sql = sql.replaceAll("#condition_current_link_req_spec#", RevisionCondition.forRequirementSpecLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        
                        link = loadDescriptorMap((short) 1002, sql);
                    }
                    else
                    {
                        sql = "SELECT DISTINCT requirement_id, test_id FROM table_req_test, table_req_test_tag WHERE 1=1 AND conn_index=#conn_index# #condition_current_link_req_test# ORDER BY requirement_id, test_id";
                        sql = sql.replaceAll("#condition_current_link_req_test#", RevisionCondition.forRequirementTestLink("" + AppContext.currentRevision));
                        sql = sql.replaceFirst("#conn_index#", "0");
                        link = loadDescriptorMap((short) 1002, sql);
                    }
                    
                    this.addRootRequirementNodes(node_folders, folder_links, sub_node_links, node_list, link, AppContext.requirementRoot);
                    break;
                    
                // For these requirement types nothing is read from local tables; the tree is
                // filled through applyTree.
                case 6:
                case 8:
                case 10:
                case 13:
                case 16:
                    
                    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting external requirement tree " + (suppress ? "in background..." : "in main thread..."));
                    this.applyTree(AppContext.requirementRoot);
                    break;
                    
                // Any other requirement type leaves only the empty root.
                default:
                    
                    // no requirement tree is built
                    
                    break;
            }// end switch
            
        }// end if
        
        FactNodeData.countNodes(AppContext.requirementRoot);
        if (AppContext.guiMode) EventSuppressor.setSuppressed(false);
    }
    
    /**
     * Lets the data access manager fill the given tree.
     * @param base the tree to fill
     */
    
    public void applyTree(AppTreeNode base)
    {
        // The manager is always obtained with argument 0.
        DataAccessManager agent = DataAccessManager.getInstance(0);
        agent.loadExternalTree(base);
    }
    
    /**
     * Builds the specification Excel report.
     * @param excelReportFile the report file
     * @param options the export options
     * @param caption the localization
     * @param revision_name the revision whose specifications are exported
     * @return the report file
     */
    
    public File exportSpecificationReport(File excelReportFile, ExcelExportOptions options, CLocalization caption, String revision_name)
    {
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getSpecificationExcelReport()...");
        
        String sort_clause_specification = "ORDER BY folder_id, specification_name";
        
        if (AppContext.specificationSortMode == 1) sort_clause_specification = "ORDER BY folder_id, specification_id";
        
        // get the list of folders (in spec. tree)
        
        String sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "4");
        HashMap node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        HashMap folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_specification);
        HashMap sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their attributes
        
        sql = "SELECT table_spec.specification_id, specification_name, status, priority, coverage, locked FROM table_spec, table_spec_data, table_spec_data_tag WHERE 1=1 #condition_current_revision_spec#";
        sql = sql.replaceAll("#condition_current_revision_spec#", RevisionCondition.forSpecification(revision_name));
        HashMap node_list = loadDescriptorMap((short) 1034, sql);
        
        // Like the requirement export, this takes the revision from revision_name and leaves the
        // AppContext trees and event suppression untouched.
        return ExcelReportWriter.writeSpecificationReport(excelReportFile, options, caption, revision_name, node_folders, folder_links, sub_node_links, node_list);
    }// end exportSpecificationReport
    
    /**
     * Refreshes the specification tree in the main thread.
     */
    
    public void refreshSpecTree()
    {
        this.loadSpecTree(false);
    }
    
    /** Rebuilds the specification tree.
     *
     * @param suppress true when loading in the background
     */
    
    public void loadSpecTree(boolean suppress)
    {
        if (!suppress) if (AppContext.guiMode) EventSuppressor.setSuppressed(true);
        HashMap node_folders, folder_links, sub_node_links, node_list;
        HashMap link;
        String sql;
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getSpecTree()...");
        
        AppContext.releaseNodeTable = new Hashtable();
        AppContext.releaseSearchTable = new Hashtable();
        
        // create specification tree root node
        
        AppContext.specRoot = new AppTreeNode(new ReleaseNodeData((short) 1, 5, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short) 5, AppContext.specRoot);
        
        String sort_clause_specification = "ORDER BY folder_id, specification_name";
        
        if (AppContext.specificationSortMode == 1) sort_clause_specification = "ORDER BY folder_id, specification_id";
        
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "getting spec tree " + (suppress ? "in background..." : "in main thread..."));
        
        // get the list of folders (in spec. tree)
        
        sql = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name";
        sql = sql.replaceFirst("#root_folder_id#", "4");
        node_folders = loadDescriptorMap((short) 1001, sql);
        
        // get folder hierarchy
        
        sql = "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name";
        folder_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their parent folder_ids
        
        sql = "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id #sort_clause#";
        sql = sql.replaceFirst("#sort_clause#", sort_clause_specification);
        sub_node_links = loadDescriptorMap((short) 1003, sql);
        
        // get a list of all specifications and their attributes
        
        sql = "SELECT table_spec.specification_id, specification_name, status, priority, coverage, locked FROM table_spec, table_spec_data, table_spec_data_tag WHERE 1=1 #condition_current_revision_spec#";
        sql = sql.replaceAll("#condition_current_revision_spec#", RevisionCondition.forSpecification("" + AppContext.currentRevision));
        node_list = loadDescriptorMap((short) 1034, sql);
        
        // get connections to test
        
        sql = "SELECT DISTINCT specification_id, test_id FROM table_spec_test, table_spec_test_tag WHERE 1=1 #condition_current_link_spec_test# ORDER BY specification_id, test_id";
        sql = sql.replaceAll("#condition_current_link_spec_test#", RevisionCondition.forSpecificationTestLink("" + AppContext.currentRevision));
        // Unlike the requirement link queries, this one has no conn_index filter, so
        // specification-to-test links are read whatever their conn_index.
        link = loadDescriptorMap((short) 1002, sql);
        
        // build specification tree
        
        this.addSpecificationTree(node_folders, folder_links, sub_node_links, node_list, link, AppContext.specRoot);
        if (AppContext.guiMode) EventSuppressor.setSuppressed(false);
    }
    
    /** Reloads the project tree.
     *
     * @param refresh first flag passed on to the project tree load
     * @param force second flag passed on to the project tree load
     */
    
    public void refreshTrees(boolean refresh, boolean force)
    {
        // The third argument to loadProjectTree is always false here; the other two are passed
        // through unchanged.
        this.loadProjectTree(refresh, force, false);
    }


/**
 * Builds folder paths and ids from the folder table and builds the dashboard tree for the current
 * user from the global application context.
 */
    
                
    /**
     * Both maps are rebuilt on every call, replacing the previous ones.
     */
    public void loadFolderMaps() {
        this.defectFolders = this.loadDescriptorMap((short)1000, "SELECT folder_id, folder_id_2 FROM table_folder");
        this.defectIndex = this.loadDescriptorMap((short)1001, "SELECT folder_id, folder_name FROM table_folder");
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
            CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[thread utils  ]  ", "folderId " + folderId + " not in referenced folders: " + this.defectIndex);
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
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "#thread import #  ", "getting id of folder " + path + "...");
        if (path.trim().length() > 0) {
            final String[] folderNames = path.trim().split("/");
            for (int i = 0; i < folderNames.length; ++i) {
                final String folderName = folderNames[i].trim();
                final String sFolderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(folderName), 128);
                final int id = DataAccessManager.getInstance().findId("table_folder", "folder_name", sFolderName, "folder_id_2", parentFolderId + "");
                CTraceUtils.trace((short)3, AppContext.traceLevel, true, "#thread import #  ", "- folder name=" + sFolderName + " id=" + id);
                if (id <= 0) {
                    return -1;
                }
                parentFolderId = id;
            }
            CTraceUtils.trace((short)3, AppContext.traceLevel, true, "#thread import #  ", "returning id=" + parentFolderId + "...");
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
        CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getDashboardTree()...");
        // Both global tables are replaced, so nodes from a previous build are dropped before any
        // node is registered.
        AppContext.categoryNodeTable = new Hashtable();
        AppContext.categorySearchTable = new Hashtable();
        int idx1 = 0;
        AppContext.rootNode = new AppTreeNode(new CategoryNodeData((short)1, 17, AppContext.terms.getTerm("element.root")));
        this.addTreeNode((short)17, AppContext.rootNode);
        int idx = 0;
        final AppTreeNode nbTests = new AppTreeNode(new CategoryNodeData((short)31, 600, AppContext.terms.getTerm("dashboard.The_messages")));
        int idx2 = 0;
        final AppTreeNode iFixBugs = new AppTreeNode(new CategoryNodeData((short)32, 601, AppContext.terms.getTerm("dashboard.i_have_not_read_yet")));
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
        final AppTreeNode nbTests2 = new AppTreeNode(new CategoryNodeData((short)31, 200, AppContext.terms.getTerm("dashboard.The_projects")));
        int idx4 = 0;
        final AppTreeNode nbTests3 = new AppTreeNode(new CategoryNodeData((short)32, 201, AppContext.terms.getTerm("dashboard.i_am_managing")));
        this.addProjectNodes(nbTests3);
        if (nbTests3.getChildCount() > 0) {
            nbTests2.insert(nbTests3, idx4++);
            this.addTreeNode((short)17, nbTests3);
        }
        final AppTreeNode nbTests4 = new AppTreeNode(new CategoryNodeData((short)32, 202, AppContext.terms.getTerm("dashboard.i_am_working_on")));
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
        final AppTreeNode nbTests5 = new AppTreeNode(new CategoryNodeData((short)31, 300, AppContext.terms.getTerm("dashboard.The_tests")));
        int idx6 = 0;
        final AppTreeNode nbTests6 = new AppTreeNode(new CategoryNodeData((short)32, 301, AppContext.terms.getTerm("dashboard.i_must_author")));
        this.addTestsToAuthor(nbTests6);
        if (nbTests6.getChildCount() > 0) {
            nbTests5.insert(nbTests6, idx6++);
            this.addTreeNode((short)17, nbTests6);
        }
        final AppTreeNode nbTests7 = new AppTreeNode(new CategoryNodeData((short)32, 302, AppContext.terms.getTerm("dashboard.i_must_develop")));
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
        final AppTreeNode nbSessions = new AppTreeNode(new CategoryNodeData((short)31, 400, AppContext.terms.getTerm("dashboard.The_campaign_sessions")));
        int idx8 = 0;
        final AppTreeNode nbSessions2 = new AppTreeNode(new CategoryNodeData((short)32, 401, AppContext.terms.getTerm("dashboard.i_must_execute")));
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
        final AppTreeNode nbTests8 = new AppTreeNode(new CategoryNodeData((short)31, 500, AppContext.terms.getTerm("dashboard.The_exploratory_sessions")));
        int idx10 = 0;
        final AppTreeNode nbTests9 = new AppTreeNode(new CategoryNodeData((short)32, 501, AppContext.terms.getTerm("dashboard.i_am_assigned_to")));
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
        final AppTreeNode nbBugs = new AppTreeNode(new CategoryNodeData((short)31, 100, AppContext.terms.getTerm("dashboard.The_bugs")));
        int idx12 = 0;
        final AppTreeNode iFixBugs2 = new AppTreeNode(new CategoryNodeData((short)32, 101, AppContext.terms.getTerm("dashboard.i_must_fix")));
        this.addBugsToFix(iFixBugs2);
        if (iFixBugs2.getChildCount() > 0) {
            nbBugs.insert(iFixBugs2, idx12++);
            this.addTreeNode((short)17, iFixBugs2);
        }
        final AppTreeNode iFixBugs3 = new AppTreeNode(new CategoryNodeData((short)32, 102, AppContext.terms.getTerm("dashboard.i_must_close")));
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
        for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; ++i) {
            String sSort = "";
            switch (AppContext.bugTrackingType[i]) {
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
                    final HashMap h = this.loadDescriptorMap((short)1010, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_data_tag, table_def_int_assigned_to WHERE table_def_int.defect_id=table_def_int_assigned_to.defect_id #condition_current_revision_defint# AND status!=50 AND status!=40 AND assigned_to=#user_id# #sort_clause#".replaceAll("#condition_current_revision_defint#", RevisionCondition.getDefectCondition(AppContext.currentRevision + "")).replaceFirst("#user_id#", AppContext.currentUserId).replaceFirst("#sort_clause#", sSort));
                    for (final int id : (Set<Integer>)h.keySet()) {
                        final NameStatusPriorityProgressDescriptor d = (NameStatusPriorityProgressDescriptor)h.get(id);
                        CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         integrated defect: " + d);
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
        for (int i = 0; i < AppContext.bugTrackingConfig.nbConnectors; ++i) {
            String sSort = "";
            switch (AppContext.bugTrackingType[i]) {
                case 1: {
                    if (AppContext.userPreferences.getDashboardBugToVerifySorting().equals("Per id")) {
                        sSort = "ORDER BY table_def_int.defect_id DESC";
                    }
                    else if (AppContext.userPreferences.getDashboardBugToVerifySorting().equals("Per priority then status")) {
                        sSort = "ORDER BY priority ASC, status DESC";
                    }
                    // Lists defects in status 40 reported by the current user, with the same
                    // sorting rules as the fix list.
                    final HashMap h = this.loadDescriptorMap((short)1010, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_data_tag WHERE reporter=#user_id# #condition_current_revision_defint# AND status=40 #sort_clause#".replaceAll("#condition_current_revision_defint#", RevisionCondition.getDefectCondition(AppContext.currentRevision + "")).replaceFirst("#user_id#", AppContext.currentUserId).replaceFirst("#sort_clause#", sSort));
                    for (final int id : (Set<Integer>)h.keySet()) {
                        final NameStatusPriorityProgressDescriptor d = (NameStatusPriorityProgressDescriptor)h.get(id);
                        CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         integrated defect: " + d);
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
        DataAccessManager.getInstance().resolveEntries(objectsWithUnreadMessages,""+AppContext.currentRevision,""+AppContext.currentUserId);
        for (final FactNodeData fnd : (Vector<FactNodeData>)objectsWithUnreadMessages) {
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         object with unread message(s): " + fnd);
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
        final HashMap h = this.loadDescriptorMap((short)1011, "SELECT p1.project_id, project_name,     (      SELECT SUM(progress*estimated/100)      FROM table_project p2, table_sprint s2, table_sprint_task, table_task      WHERE p2.project_id=p1.project_id      AND p2.project_id=s2.project_id      AND s2.sprint_id=table_sprint_task.sprint_id      AND table_sprint_task.task_id=table_task.task_id      ) AS completed,     (      SELECT SUM(estimated)      FROM table_task, table_folder       WHERE table_folder.project_id=p1.project_id       AND table_folder.folder_id=table_task.folder_id      ) AS total FROM table_project p1, table_project_manager, table_sprint s1,   (    SELECT p3.project_id, COUNT(s3.sprint_id) AS nbActiveSprint    FROM table_project p3, table_sprint s3    WHERE p3.project_id=s3.project_id    AND s3.status!=30    GROUP BY p3.project_id   ) p4 WHERE p1.project_id=table_project_manager.project_id AND p1.project_id=p4.project_id AND nbActiveSprint>0 AND table_project_manager.user_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         project: " + id + " : " + d);
            final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)26, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.terms.getTerm("label.man_days")));
            // Sprints in status 30 are left out, matching the project filter above.
            final HashMap h2 = this.loadDescriptorMap((short)1013, "SELECT s1.sprint_id, sprint_name, status, \t( \t SELECT SUM(progress*estimated/100) \t FROM table_sprint, table_sprint_task, table_task \t WHERE table_sprint.sprint_id=s1.sprint_id \t AND table_sprint.sprint_id=table_sprint_task.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS completed, \t( \t SELECT SUM(estimated) \t FROM table_sprint_task, table_task \t WHERE table_sprint_task.sprint_id=s1.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS total FROM table_sprint s1, table_project WHERE table_project.project_id=#project_id# AND table_project.project_id=s1.project_id AND s1.status!=30 ORDER BY sprint_name".replaceFirst("#project_id#", id + ""));
            for (final int id2 : (Set<Integer>)h2.keySet()) {
                final NameStatusProgressDescriptor d2 = (NameStatusProgressDescriptor)h2.get(id2);
                CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         sprint: " + id2 + " : " + d2);
                final AppTreeNode b2 = new AppTreeNode(new CategoryNodeData((short)28, id2, d2.name, d2.status, (short)-1, d2.progress, (short)(int)d2.maximum, AppContext.terms.getTerm("label.man_days")));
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
        final HashMap h = this.loadDescriptorMap((short)1012, "SELECT table_sprint_task.task_id, task_name, priority, progress*estimated*24/100, estimated*24 FROM table_sprint_task, table_task WHERE table_sprint_task.assigned_to=#user_id# AND progress<100 AND table_sprint_task.task_id=table_task.task_id".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NamePriorityProgressDescriptor d = (NamePriorityProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         task: " + id + " : " + d);
            final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)27, id, d.name, (short)-1, d.priority, d.completed, (short)(int)d.total, AppContext.terms.getTerm("label.hours")));
            parent.add(b);
            this.addTreeNode((short)17, b);
        }
    }

    private void addTestsToAuthor(final AppTreeNode parent) {
        final HashMap h = this.loadDescriptorMap((short)1011, "SELECT t1.test_id, test_name,    ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_auth_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.author_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         test: " + d);
            // Tests whose cases are all authored are skipped. A test with no cases counts as 0 of
            // 0 and is skipped too.
            if (d.completed != d.total) {
                final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)6, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.terms.getTerm("element.testcases")));
                parent.add(b);
                this.addTreeNode((short)17, b);
            }
        }
    }

    private void addTestsToDevelop(final AppTreeNode parent) {
        final HashMap h = this.loadDescriptorMap((short)1011, "SELECT t1.test_id, test_name,      ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_dev_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.developer_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        for (final int id : (Set<Integer>)h.keySet()) {
            final NameProgressDescriptor d = (NameProgressDescriptor)h.get(id);
            CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[thread utils  ]  ", "         test: " + d);
            // Tests whose cases are all developed are skipped, including tests with no cases (0 of
            // 0).
            if (d.completed != d.total) {
                final AppTreeNode b = new AppTreeNode(new CategoryNodeData((short)6, id, d.name, (short)-1, (short)-1, d.completed, (short)(int)d.total, AppContext.terms.getTerm("element.testcases")));
                parent.add(b);
                this.addTreeNode((short)17, b);
            }
        }
    }

}
