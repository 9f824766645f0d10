package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class CampaignReportBuilder implements DefectTreeSource, ReportExportable, DescriptorCacheable, Auditable, IConstants, IConstantsResults {

	public HashMap defectFolders;

	public HashMap
		defectIndex;

	HashMap
		folderIndex;

	HashMap
		devCompletedCounts;


	private int depth = 0;
	private final boolean verbose = false;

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
			new AppTreeNode (new SprintNodeData ((short) 1, 0, AppContext.localization.getTerm ("element.root")));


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
			ConditionUtils.caseRevisionCondition (AppContext.currentRevision + ""));
		query = query.replaceAll ("#condition_current_revision_testcasercase#",
			ConditionUtils.reusableCaseRevisionCondition (AppContext.currentRevision + ""));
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
		if (! background && AppContext.interactive) {
			BusyIndicator.setBusy(true);
		}


		CTraceUtils.trace ((short) 4, AppContext.traceLevel, true, "[thread utils  ]  ", "calling getCampaignTree()...");


		// Both caches are replaced rather than cleared, so nodes from the previous load are
		// dropped before the new root is registered.
		AppContext.campaignTreeCache = new Hashtable ();
		AppContext.campaignTreeLookup = new Hashtable ();
		AppContext.campaignTreeRoot =
			new AppTreeNode (new CampaignData ((short) 1, 8, AppContext.localization.getTerm ("element.root")));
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
		if (AppContext.features.get ("PROGRESS") != null
			&& (AppContext.preferences.progressInCampaignTreeEnabled || AppContext.preferences.progressNumbersInCampaignTreeEnabled)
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
				cno.notExecutedCount =
					nbInstances_nbTestCases
					- cno.successCount
					- cno.failureCount
					- cno.indefiniteCount
					- cno.notExecutableCount;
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


		// The indicator is cleared whenever the application is interactive, including after a
		// background load.
		if (AppContext.interactive) {
			BusyIndicator.setBusy(false);
		}
	}


}
