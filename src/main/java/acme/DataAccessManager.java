package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's access to its data (the database of xstudio.conf, through DbAccess, and the trackers of other
 * systems), grouped as its callers ask for it: the instance (getInstance: lookups, ordered tests, patches, the
 * trees of other systems) and the facets getDatabase (users, time tags, project members, audit), queries
 * (counts, executions, categories and companies of folders), getDefects (creation and links), getModel and
 * getCache (the loaded trees), getReportAccess (SQL reports).
 */
public class DataAccessManager {

	private static final DataAccessManager instance = new DataAccessManager();
	private static final Database database = new Database();
	private static final Queries queries = new Queries();
	private static final Defects defects = new Defects();
	private static final Model model = new Model();
	private static final Cache cache = new Cache();
	private static final ReportAccess reportAccess = new ReportAccess();

	/** the engines of the requirement and bug-tracking connectors of other systems, by connector index */
	private static final QueryEngine[] requirementEngines = new QueryEngine[16];
	private static final BugTrackingOperations[] bugTrackingEngines = new BugTrackingOperations[16];

	/** the trees the client has loaded (CampaignReportBuilder), built again when a tree is reloaded */
	static CampaignReportBuilder treeBuilder;

	/** the tables and name columns of the items that a dashboard entry (a node type) refers to */
	private static final Hashtable<Short, String[]> ITEM_TABLES = new Hashtable<Short, String[]>();

	static {
		ITEM_TABLES.put((short) 4, new String[] { "table_req_int", "requirement_id", "requirement_name" });
		ITEM_TABLES.put((short) 5, new String[] { "table_spec", "specification_id", "specification_name" });
		ITEM_TABLES.put((short) 6, new String[] { "table_test", "test_id", "test_name" });
		ITEM_TABLES.put((short) 7, new String[] { "table_case", "case_id", "testcase_name" });
		ITEM_TABLES.put((short) 8, new String[] { "table_camp", "campaign_id", "campaign_name" });
		ITEM_TABLES.put((short) 9, new String[] { "table_sess", "campaign_session_id", "campaign_session_name" });
		ITEM_TABLES.put((short) 10, new String[] { "table_def_int", "defect_id", "defect_name" });
		ITEM_TABLES.put((short) 11, new String[] { "table_sut", "sut_id", "sut_name" });
		ITEM_TABLES.put((short) 26, new String[] { "table_project", "project_id", "project_name" });
		ITEM_TABLES.put((short) 27, new String[] { "table_task", "task_id", "task_name" });
		ITEM_TABLES.put((short) 28, new String[] { "table_sprint", "sprint_id", "sprint_name" });
		ITEM_TABLES.put((short) 35, new String[] { "table_expl", "expl_id", "expl_name" });
	}

	public static DataAccessManager getInstance() {
		return instance;
	}

	/** the instance (one, whatever the index) */
	public static DataAccessManager getInstance(int index) {
		return instance;
	}

	public static Database getDatabase() {
		return database;
	}

	public static Queries queries() {
		return queries;
	}

	public static Defects getDefects() {
		return defects;
	}

	public static Model getModel() {
		return model;
	}

	public static Cache getCache() {
		return cache;
	}

	public static ReportAccess getReportAccess() {
		return reportAccess;
	}

	/** the requirement connector (of another system) of the index; null: none */
	public static void setRequirementEngine(QueryEngine engine, int connectorIndex) {
		requirementEngines[connectorIndex] = engine;
	}

	/** the bug-tracking connector (of another system) of the index; null: none */
	public static void setBugTrackingEngine(BugTrackingOperations engine, int connectorIndex) {
		bugTrackingEngines[connectorIndex] = engine;
	}

	/** @return the requirement connector (of another system) of the index; null: none */
	public static QueryEngine getRequirementEngine(int connectorIndex) {
		return requirementEngines[connectorIndex];
	}

	/** @return the bug-tracking connector (of another system) of the index; null: none */
	public static BugTrackingOperations getBugTrackingEngine(int connectorIndex) {
		return bugTrackingEngines[connectorIndex];
	}

	/** opens the client's connection to the database (the first connection of the pool) */
	public void connect() {
		try {
			AppContext.connectionPool.freeConnection(AppContext.connectionPool.getConnection());
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[data access   ]  ", "cannot connect to the database: " + e.getMessage());
			ErrorHandler.handleError();
		}
	}

	/** @return the id of the row of the table whose name column holds the name under the parent, -1 when there is none */
	public int findId(String table, String nameColumn, String name, String parentColumn, String parentId) {
		return DbAccess.getImportQueries().findId(table, nameColumn, name, parentColumn, parentId);
	}

	/** gives each node (an item of a dashboard entry: its type and id) the name of its item */
	public void resolveEntries(Vector<FactNodeData> nodes, String revision, String userId) {
		for (FactNodeData node : nodes) {
			String[] table = ITEM_TABLES.get(node.getType());
			if (table == null) {
				continue;
			}
			Vector<Object[]> rows = DbAccess.query("SELECT " + table[2] + " FROM " + table[0] + " WHERE " + table[1] + "=?", node.getId());
			if (!rows.isEmpty()) {
				node.name = DbAccess.toText(rows.get(0)[0]);
			}
		}
	}

	/**
	 * @return the tests of the ids (a test, or a folder: the tests below it), in the order of the test tree (folder,
	 * name), as XML: an object element (id) for each, in an objects element
	 */
	public String getOrderedTests(Vector<Integer> ids) {
		StringBuilder xml = new StringBuilder("<objects>");
		for (Integer id : ids) {
			Vector<Object[]> tests = DbAccess.query("SELECT test_id FROM table_test WHERE test_id=?", id);
			if (tests.isEmpty()) {
				tests = DbAccess.query("SELECT test_id FROM table_test WHERE folder_id=? ORDER BY test_name", id);
			}
			for (Object[] test : tests) {
				xml.append("<object id=\"").append(DbAccess.toInt(test[0])).append("\"/>");
			}
		}
		return xml.append("</objects>").toString();
	}

	/**
	 * Runs a statement that changes the database (kind 2: data, 3: structure) with its parameters (none: null).
	 * @return the rows it changed, -1 when it fails (traced)
	 */
	public int executeQuery(short kind, String sql, Object[] parameters) {
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[data access   ]  ", "executing (" + kind + ") " + sql);
		return DbAccess.update(sql, (parameters == null) ? new Object[0] : parameters);
	}

	/** builds the tree of the requirement connector 0 (another system) under the root */
	public void loadExternalTree(AppTreeNode root) {
		if (requirementEngines[0] != null) {
			requirementEngines[0].initialize(root);
		} else {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[data access   ]  ", "no requirement connector: the tree stays empty");
		}
	}

	/** builds the tree of the bug-tracking connector 0 (another system) under the root, with the tests of each defect */
	public void fillDefectTree(AppTreeNode root, boolean showClosed, HashMap testsByDefect) {
		if (DataAccessFacade.getEngine(0) != null) {
			DataAccessFacade.getEngine(0).buildDefectTree(root, showClosed, testsByDefect);
		} else {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[data access   ]  ", "no bug-tracking connector: the tree stays empty");
		}
	}

	/**
	 * Users, time tags, project members and the audit log.
	 */
	public static class Database {

		public Hashtable<Integer, String> getUserIdUserNames() {
			return DbAccess.getCommonQueries().getUserIdUserName();
		}

		public String getTimeTags() {
			return DbAccess.getCommonQueries().getTimeTags();
		}

		/**
		 * Makes the users the members of the project (table_project_user), in place of those it had.
		 * @return the number of users registered, -1 when the project's members cannot be changed
		 */
		public int registerUsersInProject(Vector<Integer> userIds, String projectId) {
			if (DbAccess.update("DELETE FROM table_project_user WHERE project_id=?", projectId) < 0) {
				return -1;
			}
			int registered = 0;
			for (Integer userId : userIds) {
				registered += Math.max(0, DbAccess.update("INSERT INTO table_project_user (project_id, user_id) VALUES (?, ?)", projectId, userId));
			}
			return registered;
		}

		/** records an action on an item (table_event) */
		public void addAuditEntry(String objectType, String objectId, String date, String userId, String action, String details) {
			DbAccess.update("INSERT INTO table_event (object_type, object_id, event_date, user_id, event_type, event_details) VALUES (?, ?, ?, ?, ?, ?)",
					objectType, objectId, date, userId, action, details);
		}

		/** records an action on each item, the item's name as details */
		public void addAuditEntries(String objectType, Vector ids, Vector names, String date, String userId, String action) {
			for (int i = 0; i < ids.size(); i++) {
				addAuditEntry(objectType, "" + ids.get(i), date, userId, action, "" + names.get(i));
			}
		}
	}

	/**
	 * Counts, executions, and the category and company of a folder.
	 */
	public static class Queries {

		/** @return the number of rows of the table whose column holds the value */
		public int countByField(String table, String column, String value) {
			return DbAccess.getCommonQueries().countRows(table, column, value);
		}

		/** @return the id of the execution of the test in the session (run), "" when it has none */
		public String findExecutionId(String executionId, String testId, String runId) {
			Vector<Object[]> rows = DbAccess.query("SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id=? AND test_id=?", runId, testId);
			return rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]);
		}

		/** @return the test category of the folder as XML (object id) */
		public String getBuildXmlByCategory(String folderId) {
			return objectXml("SELECT category_id FROM table_folder WHERE folder_id=?", folderId);
		}

		/** @return the test category of the test (table_test.category_id, as a session's run reads it) as XML (object id) */
		public String getAgentXmlByCategory(String testId) {
			return objectXml("SELECT category_id FROM table_test WHERE test_id=?", testId);
		}

		/** @return the company of the folder as XML (object id) */
		public String getAgentXmlByCompany(String folderId) {
			return objectXml("SELECT company_id FROM table_folder WHERE folder_id=?", folderId);
		}

		private static String objectXml(String sql, String id) {
			Vector<Object[]> rows = DbAccess.query(sql, id);
			return "<object id=\"" + (rows.isEmpty() ? -1 : DbAccess.toInt(rows.get(0)[0])) + "\"/>";
		}
	}

	/**
	 * Defects: creation (generic tracker), the failed execution a defect is found in, links to executions.
	 */
	public static class Defects {

		/**
		 * Creates a defect of the generic tracker (a defect of another system, known by its external id) in the folder.
		 * @return its id, -1 when it cannot be created
		 */
		public int createDefect(String externalId, String folderId) {
			int id = DbAccess.ImportQueries.nextId("table_def_generic", "defect_id");
			if (DbAccess.update("INSERT INTO table_def_generic (defect_id, folder_id, external_id) VALUES (?, ?, ?)", id, folderId, externalId) != 1) {
				return -1;
			}
			return id;
		}

		/**
		 * Records the test's execution in the session (run) with the status (its test cases' result) at the time.
		 * @return the id of the execution, -1 when it cannot be recorded
		 */
		public int setExecutionStatus(int executionId, int testId, int runId, short status, long time) {
			int id = DbAccess.ImportQueries.nextId("table_test_exec", "test_exec_id");
			if (DbAccess.update("INSERT INTO table_test_exec (test_exec_id, campaign_session_id, test_id) VALUES (?, ?, ?)", id, runId, testId) != 1) {
				return -1;
			}
			String timestamp = CCalendarUtils.millisTimeToDateString(time);
			for (Object[] testcase : DbAccess.query("SELECT case_id FROM table_case WHERE test_id=?", testId)) {
				DbAccess.update("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (?, ?, ?, ?)", runId,
						testcase[0], status, timestamp);
			}
			return id;
		}

		/** @return the number of executions linked to the defect (of the connector), -1 when a link fails */
		public int linkDefects(int connectorIndex, Vector executionIds, String defectId) {
			int linked = 0;
			for (Object executionId : executionIds) {
				if (DbAccess.update("INSERT INTO table_test_exec_def (test_exec_id, defect_id, conn_index) VALUES (?, ?, ?)", executionId, defectId,
						connectorIndex) != 1) {
					return -1;
				}
				linked++;
			}
			return linked;
		}
	}

	/**
	 * How the client holds a tree.
	 */
	public static class Model {

		/**
		 * @return whether the tree of the type is loaded from the database when it is shown (it is not held in
		 * memory: no root yet), so that a change reloads it rather than changing its nodes in place; the main window
		 * shows a copy of the SQL report tree, which it reads again
		 */
		public boolean isTypeLoaded(short treeType) {
			switch (treeType) {
			case 9:
				return AppContext.defectTreeRoot == null;
			default:
				return true;
			}
		}
	}

	/**
	 * The loaded trees' nodes and the test procedures' sentences.
	 */
	public static class Cache {

		/** @return whether a change to the tree of the type needs it reloaded, rather than its nodes changed in place */
		public boolean needsFullReload(short treeType) {
			return model.isTypeLoaded(treeType);
		}

		/** takes the node out of its tree's tables */
		public void removeNode(short treeType, AppTreeNode node) {
			builder().removeTreeNode(treeType, node);
		}

		/** reads the sentences of the test procedures (AppContext.stepSentences, parameterSentences, checkSentences) */
		public void loadSentences() {
			builder().loadCaseSteps();
		}

		private static CampaignReportBuilder builder() {
			if (treeBuilder == null) {
				treeBuilder = new CampaignReportBuilder();
			}
			return treeBuilder;
		}
	}

	/**
	 * SQL reports.
	 */
	public static class ReportAccess {

		/** @return the number of reports deleted, -1 when a deletion fails */
		public int deleteReports(Vector ids) {
			int deleted = 0;
			for (Object id : ids) {
				int count = ItemKind.get("sqlreport").delete(Integer.parseInt("" + id));
				if (count < 0) {
					return -1;
				}
				deleted += count;
			}
			return deleted;
		}
	}
}
