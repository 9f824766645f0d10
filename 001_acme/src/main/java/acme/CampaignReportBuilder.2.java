package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the project and test trees and the Excel reports. Each method loads whole tables into
 * descriptor maps first, and the tree or report is then assembled from those maps in memory.
 */
public class CampaignReportBuilder implements TreeConstants, QueryConstants, ReportConstants, NodeConstants, IConstants, IConstantsResults {
    public HashMap devCompletedCounts;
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
            EventSuppressor.setBusy(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "calling getProjectTree()...");
        // Fresh tables replace the previous ones before the root is added, so nodes from an
        // earlier load are not carried over.
        AppContext.projectNodes = new Hashtable<>();
        AppContext.projectFolderNodes = new Hashtable<>();

        AppContext.projectTreeRoot = new AppTreeNode(new ProjectNodeData((short) 1, 6, AppContext.localization.getTerm("element.root")));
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

        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "getting project tree " + (async ? "in background..." : "in main thread..."));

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

        EventSuppressor.setBusy(false);
    }

    /**
     * The maps must be passed in the order writeTestReport expects, and the queries run in that
     * argument order. replaceAll treats "$" and "\" in currentTimetagId as special, so the id
     * should be a plain number.
     */
    public File exportTestExcelReport(File fileToWrite, FactNodeData selectedTestNode, CLocalization selectedLang, String currentTimetagId) {
        // Generate an Excel report showing the selected test
        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "calling getTestExcelReport()...");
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
        CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[thread utils  ]  ", "calling getTestManualTestingExcelReport()...");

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
        CTraceUtils.trace((short) 3, AppContext.traceOutput, true, "[thread utils  ]  ", "ordered tests: " + testIds);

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
        if (!async && AppContext.busyIndicatorEnabled) {
            EventSuppressor.setBusy(true);
        }
        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "calling getTestTree()...");
        AppContext.testNodes = new Hashtable<>();
        AppContext.testFolderNodes = new Hashtable<>();

        AppContext.testTreeRoot = new AppTreeNode(new BuildNodeData((short) 1, 7, AppContext.localization.getTerm("element.root")));
        // The test tree root is registered under 7, while the project tree root at the top of
        // loadProjectTree uses 6.
        addTreeNode((short) 7, AppContext.testTreeRoot);

        String test_clause = "ORDER BY folder_id, test_name";
        if (AppContext.testSortOrder == 1) {
            test_clause = "ORDER BY folder_id, test_id";
        }

        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "getting test tree " + (async ? "in background..." : "in main thread..."));

        // Get category names
        HashMap categories = loadDescriptorMap((short) 1001, "SELECT table_category.category_id, category_name, category_envDesc, category_jarName FROM table_category ORDER BY category_name");

        // Get category->folder links
        HashMap category_folder_ids = loadDescriptorMap((short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst("#root_folder_id#", "5"));
        // Get folder->sub-folder links
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // Get folder->tests links
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", test_clause));
        // Get tests details
        HashMap all_tests = loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", AppContext.currentTimetagId + ""));

        // Get test->boolean attr details
        HashMap all_tests_boolean = loadDescriptorMap((short) 1072, "SELECT test_id, attr_boolean_name, test_attr_boolean_value, dynamic FROM table_attr_boolean, table_test_attr_boolean WHERE table_attr_boolean.attr_boolean_id=table_test_attr_boolean.attr_boolean_id ORDER BY test_id, attr_boolean_name");
        // Get test->string attr details
        HashMap all_tests_string = loadDescriptorMap((short) 1073, "SELECT test_id, attr_string_name, test_attr_string_value, dynamic FROM table_attr_string, table_test_attr_string WHERE table_attr_string.attr_string_id=table_test_attr_string.attr_string_id ORDER BY test_id, attr_string_name");
        // Get test->integer attr details
        HashMap all_tests_integer = loadDescriptorMap((short) 1074, "SELECT test_id, attr_integer_name, test_attr_integer_value, dynamic FROM table_attr_integer, table_test_attr_integer WHERE table_attr_integer.attr_integer_id=table_test_attr_integer.attr_integer_id ORDER BY test_id, attr_integer_name");
        // Get test->defect links, one map per connector
        HashMap[] test_defects = new HashMap[AppContext.connectorConfig.nbConnectors];
        // When old defect links are not wanted, every slot in test_defects stays null and is
        // passed on as null. With zero connectors the array is empty and no query runs.
        if (includeOldDefectLinks) {
            for (int nbc = 0; nbc < AppContext.connectorConfig.nbConnectors; nbc++) {
                test_defects[nbc] = loadDescriptorMap((short) 1002, "SELECT DISTINCT test_id, defect_id FROM table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND conn_index=#conn_index# ORDER BY test_id, defect_id".replaceFirst("#conn_index#", nbc + ""));
            }
        }
        // Generate test cases counters
        countCompletedTestCases();

        // Add folders to the tree
        addRootFolderNodes(categories, category_folder_ids, l_ids, ta_ids, all_tests, all_tests_boolean, all_tests_string, all_tests_integer, null, null, test_defects, AppContext.testTreeRoot);

        if (AppContext.busyIndicatorEnabled) {
            EventSuppressor.setBusy(false);
        }
    }

    /**
     * Unlike buildTestTree, this returns a new root and leaves AppContext.testTreeRoot alone. It
     * still replaces AppContext.testNodes and testFolderNodes, so the shared lookups then point at
     * the campaign tree's nodes. The sort is always by name, whatever testSortOrder is.
     */
    public AppTreeNode buildCampaignTestTree(Vector tests, Vector testCases, String campaign_session_id) {
        // Generate the test tree
        EventSuppressor.setBusy(true);
        // This root is built with 0, not 7, and is not passed to addTreeNode, unlike the root in
        // buildTestTree.
        AppTreeNode root = new AppTreeNode(new BuildNodeData((short) 1, 0, AppContext.localization.getTerm("element.root")));
        AppContext.testNodes = new Hashtable<>();
        AppContext.testFolderNodes = new Hashtable<>();
        // The sort clause is fixed here and does not follow AppContext.testSortOrder.
        String test_clause = "ORDER BY folder_id, test_name";

        CTraceUtils.trace((short) 4, AppContext.traceOutput, true, "[thread utils  ]  ", "getting test tree in main thread...");

        // Get category names
        HashMap categories = loadDescriptorMap((short) 1001, "SELECT table_category.category_id, category_name, category_envDesc, category_jarName FROM table_category ORDER BY category_name");

        // Get category->folder links
        HashMap category_folder_ids = loadDescriptorMap((short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst("#root_folder_id#", "5"));
        // Get folder->sub-folder links
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // Get folder->tests links
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", test_clause));
        // Get tests details
        HashMap all_tests = loadDescriptorMap((short) 1071, "SELECT tt.test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=tt.test_id   ), test_priority, locked, status, executability, test_type_Id FROM table_test tt, table_test_data, table_test_data_tag WHERE tt.test_id=table_test_data.test_id AND table_test_data.data_id=table_test_data_tag.data_id AND table_test_data_tag.tag_id=#current_timetag_id#".replaceAll("#current_timetag_id#", AppContext.currentTimetagId + ""));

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
        HashMap all_cases = loadDescriptorMap((short) 1083, "SELECT case_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed, locked FROM table_case WHERE (#test_ids#) AND (#testcase_ids#);"
                .replaceFirst("#test_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, tests, "test_id"))
                .replaceFirst("#testcase_ids#", CConversionUtils.splitVectorIntegerToMultipleInClause(AppContext.databaseType, testCases, "case_id"))
        );

        // Get test->defect links of the campaign session, one map per connector
        HashMap[] test_defects = new HashMap[AppContext.connectorConfig.nbConnectors];
        // Defect links are always loaded here, but only for this campaign session and the given
        // tests. The session id goes into the SQL as raw text, so it must be a plain number.
        // replaceFirst also treats "$" and "\" in it as special characters.
        for (int nbc = 0; nbc < AppContext.connectorConfig.nbConnectors; nbc++) {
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

        EventSuppressor.setBusy(false);
        return root;
    }

    /**
     * Folder links and test links are both loaded in full. The walk from root_folder_id is then
     * done in memory by collectFolderTestIds. The busy flag is raised for the whole call.
     */
    public Vector collectFolderIds(int root_folder_id) {
        // Collect the ids found below the given folder
        EventSuppressor.setBusy(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // The test links are always sorted by name here, whatever testSortOrder is.
        HashMap ta_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, test_name"));

        Vector folders = new Vector<>();
        collectFolderTestIds(l_ids, ta_ids, root_folder_id, folders);
        EventSuppressor.setBusy(false);
        return folders;
    }

    /**
     * This feeds campaign-to-test links to the same walk that collectCampaignCaseIds uses. The two
     * methods differ only in what the third map lists for each campaign.
     */
    public Vector collectCampaignIds(int root_folder_id) {
        // Collect the campaign tests found below the given folder
        EventSuppressor.setBusy(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap camp_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, campaign_name"));
        // Ordering by campaign_id keeps each campaign's tests together.
        HashMap camp_test_ids = loadDescriptorMap((short) 1003, "SELECT table_camp.campaign_id, table_camp.campaign_name, test_id FROM table_camp, table_test_camp WHERE table_camp.campaign_id=table_test_camp.campaign_id ORDER BY campaign_id");

        Vector campaigns = new Vector<>();
        collectCampaignTestIds(l_ids, camp_ids, camp_test_ids, root_folder_id, campaigns);
        EventSuppressor.setBusy(false);
        return campaigns;
    }

    /**
     * The third column holds case ids instead of test ids. Cases are reached through the tests
     * linked to each campaign.
     */
    public Vector collectCampaignCaseIds(int root_folder_id) {
        // Collect the campaign test cases found below the given folder
        EventSuppressor.setBusy(true);
        HashMap l_ids = loadDescriptorMap((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap camp_ids = loadDescriptorMap((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id #sort_clause#".replaceFirst("#sort_clause#", "ORDER BY folder_id, campaign_name"));
        // DISTINCT keeps each case once per campaign, even when its test is linked to that
        // campaign more than once.
        HashMap camp_tc_ids = loadDescriptorMap((short) 1003, "SELECT DISTINCT table_camp.campaign_id, table_camp.campaign_name, case_id FROM table_camp, table_test_camp, table_case WHERE table_camp.campaign_id=table_test_camp.campaign_id AND table_test_camp.test_id=table_case.test_id ORDER BY campaign_id");

        Vector campaigns = new Vector<>();
        collectCampaignTestIds(l_ids, camp_ids, camp_tc_ids, root_folder_id, campaigns);
        EventSuppressor.setBusy(false);
        return campaigns;
    }
}
