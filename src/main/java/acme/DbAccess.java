package acme;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The database of the settings (xstudio.conf): one connection, opened at the first use, and the
 * queries of the reports and of the importer, grouped as the callers ask for them.
 */
public class DbAccess {

	private static Connection connection;
	private static final CommonQueries commonQueries = new CommonQueries();
	private static final TreeQueries treeQueries = new TreeQueries();
	private static final SessionQueries sessionQueries = new SessionQueries();
	private static final ImportQueries importQueries = new ImportQueries();
	private static final LinkManager linkManager = new LinkManager();

	public static CommonQueries getCommonQueries() {
		return commonQueries;
	}

	public static TreeQueries getTreeQueries() {
		return treeQueries;
	}

	public static SessionQueries getSessionQueries() {
		return sessionQueries;
	}

	public static ImportQueries getImportQueries() {
		return importQueries;
	}

	public static LinkManager getLinkManager() {
		return linkManager;
	}

	/**
	 * @return the JDBC address of the database of the settings, by database type (AppContext.databaseType)
	 */
	static String getUrl() {
		String server = AppContext.appConfig.server + ":" + AppContext.appConfig.port;
		switch (AppContext.databaseType) {
		case 2:
			return "jdbc:oracle:thin:@//" + server + "/" + AppContext.appConfig.name;
		case 3:
			return "jdbc:sqlserver://" + server + ";databaseName=" + AppContext.appConfig.name;
		default:
			return "jdbc:mariadb://" + server + "/" + AppContext.appConfig.name;
		}
	}

	static synchronized Connection getConnection() throws SQLException {
		if ((connection == null) || connection.isClosed()) {
			connection = DriverManager.getConnection(getUrl(), AppContext.appConfig.username, AppContext.appConfig.password);
		}
		return connection;
	}

	/**
	 * @return the rows the query selects (each an array of its columns), none if it fails (traced)
	 */
	static Vector<Object[]> query(String sql, Object... parameters) {
		try {
			return select(sql, parameters);
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[database      ]  ", "query failed: " + e.getMessage() + " (" + sql + ")");
			return new Vector<Object[]>();
		}
	}

	/**
	 * @return the rows the query selects (each an array of its columns)
	 */
	private static Vector<Object[]> select(String sql, Object... parameters) throws SQLException {
		Vector<Object[]> rows = new Vector<Object[]>();
		try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet result = statement.executeQuery()) {
				int columns = result.getMetaData().getColumnCount();
				while (result.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = result.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE.
	 * @return the number of rows it changed
	 */
	static int execute(String sql, Object... parameters) throws SQLException {
		try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			return statement.executeUpdate();
		}
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE.
	 * @return the number of rows the statement changed, -1 if it fails (traced)
	 */
	static int update(String sql, Object... parameters) {
		try {
			return execute(sql, parameters);
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[database      ]  ", "update failed: " + e.getMessage() + " (" + sql + ")");
			return -1;
		}
	}

	static int toInt(Object value) {
		return (value == null) ? 0 : ((Number) value).intValue();
	}

	/** @return the value as text; a date and time as "yyyy-MM-dd HH:mm:ss" */
	static String toText(Object value) {
		if (value instanceof java.util.Date) {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
		}
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Lookup tables, counts and ids.
	 */
	public static class CommonQueries {

		/** fills AppContext.requirementTypeIdRequirementTypeName and its reverse */
		public void loadRequirementTypes() {
			for (Object[] row : query("SELECT requirement_type_id, requirement_type_name FROM table_req_type")) {
				AppContext.requirementTypeIdRequirementTypeName.put(toInt(row[0]), toText(row[1]));
				AppContext.requirementTypeNameRequirementTypeId.put(toText(row[1]), toInt(row[0]));
			}
		}

		/** fills AppContext.testTypeIdTestTypeName, ...Alias, ...Color, ...Index, testTypeNameTestTypeId and testTypeIds (by index) */
		public void loadTestTypes() {
			for (Object[] row : query("SELECT test_type_id, test_type_name, test_type_alias, test_type_color, test_type_index FROM table_test_type ORDER BY test_type_index")) {
				int id = toInt(row[0]);
				AppContext.testTypeIdTestTypeName.put(id, toText(row[1]));
				AppContext.testTypeIdTestTypeAlias.put(id, toText(row[2]));
				AppContext.testTypeIdTestTypeColor.put(id, toText(row[3]));
				AppContext.testTypeIdTestTypeIndex.put(id, toInt(row[4]));
				AppContext.testTypeNameTestTypeId.put(toText(row[1]), id);
				if (!AppContext.testTypeIds.contains(id)) {
					AppContext.testTypeIds.add(id);
				}
			}
		}

		/** @return the name of each user, by id */
		public Hashtable<Integer, String> getUserIdUserName() {
			Hashtable<Integer, String> names = new Hashtable<Integer, String>();
			for (Object[] row : query("SELECT user_id, user_name FROM table_user")) {
				names.put(toInt(row[0]), toText(row[1]));
			}
			return names;
		}

		/** @return the number of rows of the table whose column holds the value (table and column are the caller's names) */
		public int countRows(String table, String column, String value) {
			Vector<Object[]> rows = query("SELECT COUNT(*) FROM " + table + " WHERE " + column + "=?", value);
			return rows.isEmpty() ? 0 : toInt(rows.get(0)[0]);
		}

		/** @return the time tags as XML: a timetag element (id, name) for each, in a timetags element */
		public String getTimeTags() {
			StringBuilder xml = new StringBuilder("<timetags>");
			for (Object[] row : query("SELECT tag_id, tag_name FROM table_tag ORDER BY tag_id")) {
				xml.append("<timetag id=\"").append(toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(toText(row[1]))).append("\"/>");
			}
			return xml.append("</timetags>").toString();
		}

		/** @return the id of the campaign of the session, null if the session is unknown */
		public String getCampaignIdOfSession(String campaignSessionId) {
			Vector<Object[]> rows = query("SELECT campaign_id FROM table_sess WHERE campaign_session_id=?", campaignSessionId);
			return rows.isEmpty() ? null : toText(rows.get(0)[0]);
		}
	}

	/**
	 * Reads the trees (folder, item and, for tests, testcase) that the loaders then build.
	 */
	public static class TreeQueries {

		Vector<Object[]> testTree = new Vector<Object[]>();
		Vector<Object[]> specificationTree = new Vector<Object[]>();
		Vector<Object[]> requirementTree = new Vector<Object[]>();
		Vector<Object[]> sutTree = new Vector<Object[]>();

		public void prepareTestTree() {
			testTree = query("SELECT table_folder.folder_id, folder_name, table_test.test_id, test_name, case_id, testcase_name FROM table_test JOIN table_folder ON table_test.folder_id=table_folder.folder_id LEFT JOIN table_case ON table_case.test_id=table_test.test_id ORDER BY folder_name, test_name, testcase_index");
		}

		public void prepareSpecificationTree() {
			specificationTree = query("SELECT table_folder.folder_id, folder_name, specification_id, specification_name FROM table_spec JOIN table_folder ON table_spec.folder_id=table_folder.folder_id ORDER BY folder_name, specification_name");
		}

		public void prepareRequirementTree() {
			requirementTree = query("SELECT table_folder.folder_id, folder_name, requirement_id, requirement_name FROM table_req_int JOIN table_folder ON table_req_int.folder_id=table_folder.folder_id ORDER BY folder_name, requirement_name");
		}

		public void prepareSutTree() {
			sutTree = query("SELECT table_folder.folder_id, folder_name, sut_id, sut_name, sut_version FROM table_sut JOIN table_folder ON table_sut.folder_id=table_folder.folder_id ORDER BY folder_name, sut_name");
		}

		/**
		 * Builds root > folder > item (> testcase, for rows that have one) from the rows read; each node
		 * goes in nodes under its key and its key in index, in tree order. A SUT is also put in the entity cache.
		 */
		static void build(Vector<Object[]> rows, short itemType, ReportTreeNode root, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
			root.removeAllChildren();
			nodes.clear();
			index.clear();
			root.setUserObject(new TreeNodeObject((short) 1, 0, "root"));
			for (Object[] row : rows) {
				ReportTreeNode folder = child(root, new TreeNodeObject((short) 3, toInt(row[0]), toText(row[1])), nodes, index);
				TreeNodeObject item = (itemType == 11) ? new Sut(toInt(row[2]), toText(row[3]), toText(row[4])) : new TreeNodeObject(itemType, toInt(row[2]), toText(row[3]));
				ReportTreeNode itemNode = child(folder, item, nodes, index);
				if (itemType == 11) {
					AppContext.getEntityCache().put(EntityKeys.buildKey(itemType, item.id), item);
				}
				if ((row.length > 5) && (row[4] != null)) {
					child(itemNode, new TreeNodeObject((short) 7, toInt(row[4]), toText(row[5])), nodes, index);
				}
			}
		}

		private static ReportTreeNode child(ReportTreeNode parent, TreeNodeObject object, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
			String key = EntityKeys.buildKey(object.type, object.id);
			ReportTreeNode node = nodes.get(key);
			if (node == null) {
				node = new ReportTreeNode();
				node.setUserObject(object);
				parent.add(node);
				nodes.put(key, node);
				index.add(key);
			}
			return node;
		}
	}

	/**
	 * Campaign sessions.
	 */
	public static class SessionQueries {

		/**
		 * @return the session's name as the format (AppContext.sessionNameFormat) gives it, from the name and id
		 */
		public String getSessionName(String campaignSessionId, String format) {
			Vector<Object[]> rows = query("SELECT campaign_session_name FROM table_sess WHERE campaign_session_id=?", campaignSessionId);
			return String.format(format, rows.isEmpty() ? "" : toText(rows.get(0)[0]), campaignSessionId);
		}
	}

	/**
	 * Writes the items that the importer reads from files, and their folders (table_folder: folder_id_2 is
	 * the parent folder, the root folder of a tree being one of the fixed ids below 40).
	 */
	public static class ImportQueries {

		/** @return the id (first column) of the table's row of the name under the parent, 0 if there is none */
		public int findId(String table, String nameColumn, String name, String parentColumn, String parentId) {
			Vector<Object[]> rows = query("SELECT * FROM " + table + " WHERE " + nameColumn + "=? AND " + parentColumn + "=?", name, parentId);
			return rows.isEmpty() ? 0 : toInt(rows.get(0)[0]);
		}

		/** @return as findId, the failure of the query thrown */
		private int existingId(String table, String nameColumn, String name, String parentColumn, String parentId) throws SQLException {
			Vector<Object[]> rows = select("SELECT * FROM " + table + " WHERE " + nameColumn + "=? AND " + parentColumn + "=?", name, parentId);
			return rows.isEmpty() ? 0 : toInt(rows.get(0)[0]);
		}

		/**
		 * @return the id of the folder at the path ("folder/sub-folder", names trimmed) under the parent folder,
		 * made where it is missing; the parent itself for a blank path
		 */
		public int getFolderId(String path, int parentFolderId) throws SQLException {
			for (String folderName : path.split("/")) {
				String name = folderName.trim();
				if (name.length() > 0) {
					int id = existingId("table_folder", "folder_name", name, "folder_id_2", parentFolderId + "");
					if (id <= 0) {
						id = Math.max(nextId("table_folder", "folder_id"), 40);
						execute("INSERT INTO table_folder (folder_id, folder_name, folder_id_2) VALUES (?, ?, ?)", id, name, parentFolderId);
						// as the create folder dialog: the parent's company, category, project (the first levels of the trees)
						execute("UPDATE table_folder f, table_folder p SET f.company_id=p.company_id, f.category_id=p.category_id, f.project_id=p.project_id WHERE f.folder_id=? AND p.folder_id=?",
								id, parentFolderId);
						if (AppContext.currentUserId != null) {
							// the client's import: the folder is given to the teams of the user who imports, and shown to him
							execute("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) SELECT usergroup_id, ? FROM table_user_role WHERE user_id=?", id,
									AppContext.currentUserId);
							// a new top folder of the tests (whose root folder has no category) in the first category of the user's teams that the tree shows
							execute("UPDATE table_folder SET category_id=(SELECT MIN(category_id) FROM table_usergroup_category JOIN table_user_role USING (usergroup_id)"
									+ " WHERE user_id=? AND category_id>1) WHERE folder_id=? AND folder_id_2=5", AppContext.currentUserId, id);
							AppContext.allowedFolderIds.add(id);
						}
					}
					parentFolderId = id;
				}
			}
			return parentFolderId;
		}

		/**
		 * Finds the item of the name under its parent, or makes it. When it is there, the conflict type decides:
		 * 2 skip, 3 rename (a new item is made, named "name (n)" with the first n that is free), otherwise
		 * update (the item found is given back, for its values to be written).
		 * @return the item's id, 0 when it is skipped
		 */
		public int findOrCreate(String table, String idColumn, String nameColumn, String parentColumn, int parentId, String name, short conflictType) throws SQLException {
			int id = existingId(table, nameColumn, name, parentColumn, parentId + "");
			if (id > 0) {
				if (conflictType == 2) {
					return 0;
				}
				if (conflictType != 3) {
					return id;
				}
				String givenName = name;
				for (int n = 1; existingId(table, nameColumn, name, parentColumn, parentId + "") > 0; n++) {
					name = givenName + " (" + n + ")";
				}
			}
			id = nextId(table, idColumn);
			execute("INSERT INTO " + table + " (" + idColumn + ", " + nameColumn + ", " + parentColumn + ") VALUES (?, ?, ?)", id, name, parentId);
			return id;
		}

		/**
		 * Marks the item's data row (its data id: the item's id, as the client's dialogs give it) with the current
		 * revision: the trees show the data of one revision.
		 */
		public void tagData(String dataTable, String idColumn, int id) throws SQLException {
			execute("UPDATE " + dataTable + " SET data_id=? WHERE " + idColumn + "=? AND data_id IS NULL", id, id);
			execute("INSERT IGNORE INTO " + dataTable + "_tag (data_id, tag_id) SELECT data_id, ? FROM " + dataTable + " WHERE " + idColumn + "=?",
					AppContext.currentRevision, id);
		}

		/** gives the test case a data row (data id: its id) when it has none, marked with the current revision */
		public void tagTestcase(int caseId) throws SQLException {
			if (select("SELECT data_id FROM table_case_case_data WHERE case_id=?", caseId).isEmpty()) {
				execute("INSERT INTO table_case_case_data (case_id, data_id) VALUES (?, ?)", caseId, caseId);
				execute("INSERT IGNORE INTO table_case_data (data_id) VALUES (?)", caseId);
			}
			execute("INSERT IGNORE INTO table_case_data_tag (data_id, tag_id) SELECT data_id, ? FROM table_case_case_data WHERE case_id=?",
					AppContext.currentRevision, caseId);
		}

		/** sets the columns of the table's row of the id to the values, adding the row when there is none */
		public void writeValues(String table, String idColumn, int id, String[] columns, Object[] values) throws SQLException {
			if (columns.length == 0) {
				return;
			}
			Object[] parameters = Arrays.copyOf(values, values.length + 1);
			parameters[values.length] = id;
			if (select("SELECT " + idColumn + " FROM " + table + " WHERE " + idColumn + "=?", id).isEmpty()) {
				execute("INSERT INTO " + table + " (" + String.join(", ", columns) + ", " + idColumn + ") VALUES (" + "?, ".repeat(columns.length) + "?)", parameters);
			} else {
				execute("UPDATE " + table + " SET " + String.join("=?, ", columns) + "=? WHERE " + idColumn + "=?", parameters);
			}
		}

		static int nextId(String table, String idColumn) {
			Vector<Object[]> rows = query("SELECT MAX(" + idColumn + ") FROM " + table);
			return (rows.isEmpty() ? 0 : toInt(rows.get(0)[0])) + 1;
		}
	}

	/**
	 * The links that the importer makes between SUTs, requirements, specifications and tests. It names each
	 * item by its path in its tree ("folder/sub-folder/name"); the ids of each kind, by path, are read at the
	 * first use and kept until that kind is reset.
	 */
	public static class LinkManager {

		private Hashtable<String, Integer> suts;
		private Hashtable<String, Integer> requirements;
		private Hashtable<String, Integer> specifications;
		private Hashtable<String, Integer> tests;

		public void resetSuts() {
			suts = null;
		}

		public void resetRequirements() {
			requirements = null;
		}

		public void resetSpecifications() {
			specifications = null;
		}

		public void resetTests() {
			tests = null;
		}

		public int getSutId(String path) {
			if (suts == null) {
				suts = readPaths("table_sut", "sut_id", "sut_name", 2);
			}
			return idOf(suts, path, "SUT");
		}

		public int getRequirementId(String path) {
			if (requirements == null) {
				requirements = readPaths("table_req_int", "requirement_id", "requirement_name", 3);
			}
			return idOf(requirements, path, "requirement");
		}

		public int getSpecificationId(String path) {
			if (specifications == null) {
				specifications = readPaths("table_spec", "specification_id", "specification_name", 4);
			}
			return idOf(specifications, path, "specification");
		}

		public int getTestId(String path) {
			if (tests == null) {
				tests = readPaths("table_test", "test_id", "test_name", 5);
			}
			return idOf(tests, path, "test");
		}

		/**
		 * Links the two items in the link table.
		 * @return 1 when the link is made, 0 when it was there
		 */
		public int link(String table, String firstColumn, int firstId, String secondColumn, int secondId) throws SQLException {
			if (!select("SELECT " + firstColumn + " FROM " + table + " WHERE " + firstColumn + "=? AND " + secondColumn + "=?", firstId, secondId).isEmpty()) {
				return 0;
			}
			return execute("INSERT INTO " + table + " (" + firstColumn + ", " + secondColumn + ") VALUES (?, ?)", firstId, secondId);
		}

		private static int idOf(Hashtable<String, Integer> ids, String path, String kind) {
			Integer id = ids.get(normalize(path));
			if (id == null) {
				throw new IllegalArgumentException("no " + kind + " at " + path);
			}
			return id;
		}

		/** @return the path with its names trimmed, without empty names */
		private static String normalize(String path) {
			StringBuilder normalized = new StringBuilder();
			for (String name : path.split("/")) {
				if (name.trim().length() > 0) {
					normalized.append((normalized.length() > 0) ? "/" : "").append(name.trim());
				}
			}
			return normalized.toString();
		}

		/** @return the id of each item of the table, by its path from the tree's root folder */
		private static Hashtable<String, Integer> readPaths(String table, String idColumn, String nameColumn, int rootFolderId) {
			Hashtable<Integer, Object[]> folders = new Hashtable<Integer, Object[]>();
			for (Object[] row : query("SELECT folder_id, folder_id_2, folder_name FROM table_folder")) {
				folders.put(toInt(row[0]), row);
			}
			Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
			for (Object[] row : query("SELECT " + idColumn + ", " + nameColumn + ", folder_id FROM " + table)) {
				String path = toText(row[1]);
				for (int folderId = toInt(row[2]); (folderId != rootFolderId) && folders.containsKey(folderId); folderId = toInt(folders.get(folderId)[1])) {
					path = toText(folders.get(folderId)[2]) + "/" + path;
				}
				ids.put(normalize(path), toInt(row[0]));
			}
			return ids;
		}
	}
}
