package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's access to the database (through DbAccess): the reader (users, teams, profiles, counts,
 * access rights), the writer, the event writer, plain id queries and the links of other systems' issues.
 * Ids of access rights are answered as XML: &lt;ids&gt;&lt;item id="..."/&gt;...&lt;/ids&gt;.
 */
public class DataAccessFacade {

	private static final DataAccessFacade instance = new DataAccessFacade();
	private static final Reader reader = new Reader();
	private static final Writer writer = new Writer();
	private static final EventWriter eventWriter = new EventWriter();
	private static final Database database = new Database();

	public static DataAccessFacade getInstance() {
		return instance;
	}

	public static Reader reader() {
		return reader;
	}

	public static Writer writer() {
		return writer;
	}

	public static EventWriter eventWriter() {
		return eventWriter;
	}

	public static Database database() {
		return database;
	}

	/**
	 * Called after each node a connector adds to a tree: the reads that follow see the database as it is
	 * now (a transaction the connection was in ends).
	 */
	public static void refresh() {
		try {
			if (!DbAccess.getConnection().getAutoCommit()) {
				DbAccess.getConnection().commit();
			}
		} catch (java.sql.SQLException e) {
			// no database: nothing to see anew
		}
	}

	/**
	 * @return the ids of the tests linked to each requirement of the requirement connector, by the
	 * requirement's id in the other system (table_req_generic, table_req_test)
	 */
	public HashMap<Integer, CIdArrayDescriptor> getTraceabilityMap(int connectorIndex) {
		HashMap<Integer, CIdArrayDescriptor> map = new HashMap<Integer, CIdArrayDescriptor>();
		for (Object[] row : DbAccess.query("SELECT external_id, test_id FROM table_req_generic, table_req_test WHERE table_req_generic.requirement_id=table_req_test.requirement_id AND connector_index=? ORDER BY external_id, test_id", connectorIndex)) {
			map.computeIfAbsent(DbAccess.toInt(row[0]), id -> new CIdArrayDescriptor()).idArray.add(DbAccess.toInt(row[1]));
		}
		return map;
	}

	static String text(String sql, Object... parameters) {
		Vector<Object[]> rows = DbAccess.query(sql, parameters);
		return (rows.isEmpty() || (rows.get(0)[0] == null)) ? null : DbAccess.toText(rows.get(0)[0]);
	}

	static long count(String sql) {
		Vector<Object[]> rows = DbAccess.query(sql);
		return rows.isEmpty() ? 0 : ((Number) rows.get(0)[0]).longValue();
	}

	/** @return the ids the query selects (first column) as &lt;ids&gt;&lt;item id="..."/&gt;...&lt;/ids&gt; */
	static String idsXml(String sql, Object... parameters) {
		StringBuilder xml = new StringBuilder("<ids>");
		for (Object[] row : DbAccess.query(sql, parameters)) {
			xml.append("<item id=\"").append(DbAccess.toInt(row[0])).append("\"/>");
		}
		return xml.append("</ids>").toString();
	}

	/** @return "?,?,?" for the teams, and the teams as parameters after the ones given */
	static String placeholders(Vector teams) {
		return (teams.isEmpty()) ? "NULL" : String.join(",", java.util.Collections.nCopies(teams.size(), "?"));
	}

	static Object[] parameters(Vector teams, Object... first) {
		Object[] all = new Object[first.length + teams.size()];
		System.arraycopy(first, 0, all, 0, first.length);
		for (int i = 0; i < teams.size(); i++) {
			all[first.length + i] = teams.get(i);
		}
		return all;
	}

	/**
	 * Users (table_user), their roles (table_user_role: a profile on a team), profiles (table_userprofile),
	 * counts, the database's clock and the access rights of teams (table_usergroup_company, _category,
	 * _folder, _req_folder, _def_folder).
	 */
	public static class Reader {

		/** @return the user's id, "" when there is no such user */
		public String getUserIdByName(String username) {
			String id = text("SELECT user_id FROM table_user WHERE user_name=?", username);
			return (id == null) ? "" : id;
		}

		public String getUserEmail(String userId) {
			String email = text("SELECT user_email FROM table_user WHERE user_id=?", userId);
			return (email == null) ? "" : email;
		}

		/** @return "1" when the user is enabled, "" when not */
		public String getUserEnabled(String userId) {
			return "1".equals(text("SELECT user_enabled FROM table_user WHERE user_id=?", userId)) ? "1" : "";
		}

		/** @return the teams on which the user has a role */
		public Vector<Integer> getUserTeams(String userId) {
			Vector<Integer> teams = new Vector<Integer>();
			for (Object[] row : DbAccess.query("SELECT usergroup_id FROM table_user_role WHERE user_id=? ORDER BY usergroup_id", userId)) {
				teams.add(DbAccess.toInt(row[0]));
			}
			return teams;
		}

		/** @return the user's preferences (in the form of a settings file), null if none */
		public String getUserPreferences(String userId) {
			return text("SELECT user_preferences FROM table_user WHERE user_id=?", userId);
		}

		/** @return the user's language (en_US, fr_FR, ...), null if none is set */
		public String getPreferredLocal(String username) {
			return text("SELECT preferred_local FROM table_user WHERE user_name=?", username);
		}

		/** @return "1" when the user logs in through the LDAP server */
		public String getUserIsLdap(String userId) {
			return "1".equals(text("SELECT ldap FROM table_user WHERE user_id=?", userId)) ? "1" : "0";
		}

		public String getLdapDistinguishedName(String userId) {
			return text("SELECT ldap_dn FROM table_user WHERE user_id=?", userId);
		}

		/** @return the record of the user's password (PasswordRecord), null if none */
		public String getPasswordRecord(String username) {
			return text("SELECT user_password FROM table_user WHERE user_name=?", username);
		}

		/** @return when the user's password was last set ("yyyy-MM-dd HH:mm:ss"), null if never */
		public String getPasswordChangeDate(String userId) {
			return text("SELECT password_change_date FROM table_user WHERE user_id=?", userId);
		}

		public long getNbEnabledUsers() {
			return count("SELECT COUNT(*) FROM table_user WHERE user_enabled=1");
		}

		public long getNbUsers() {
			return count("SELECT COUNT(*) FROM table_user");
		}

		public long getNbTests() {
			return count("SELECT COUNT(*) FROM table_test");
		}

		/** @return the database's clock (this machine's if the database does not answer) */
		public long getDatabaseTimeMillis() {
			Vector<Object[]> rows = DbAccess.query("SELECT CURRENT_TIMESTAMP");
			return rows.isEmpty() ? System.currentTimeMillis() : ((java.util.Date) rows.get(0)[0]).getTime();
		}

		/** @return the id of the user's profile on the team, null if the user has no role there */
		public String getProfileId(String userId, String team) {
			return text("SELECT userprofile_id FROM table_user_role WHERE user_id=? AND usergroup_id=?", userId, team);
		}

		/** @return the name of the user's profile on the team ("" for a profile without a name: all rights) */
		public String getProfileName(String userId, String team) {
			String name = text("SELECT userprofile_name FROM table_user_role, table_userprofile WHERE table_user_role.userprofile_id=table_userprofile.userprofile_id AND user_id=? AND usergroup_id=?", userId, team);
			return (name == null) ? "" : name;
		}

		/** @return the rights (RightsParser) of the user's profile on the team */
		public String getUserRights(String userId, String team) {
			return text("SELECT userprofile_rights FROM table_user_role, table_userprofile WHERE table_user_role.userprofile_id=table_userprofile.userprofile_id AND user_id=? AND usergroup_id=?", userId, team);
		}

		/** @return the rights (RightsParser) of the profile */
		public String getProfileRights(String profileId) {
			return text("SELECT userprofile_rights FROM table_userprofile WHERE userprofile_id=?", profileId);
		}

		private String idsForUser(String table, String column, String userId) {
			return idsXml("SELECT DISTINCT " + column + " FROM " + table + ", table_user_role WHERE " + table + ".usergroup_id=table_user_role.usergroup_id AND user_id=? ORDER BY " + column, userId);
		}

		private String idsForTeams(String table, String column, Vector teams) {
			return idsXml("SELECT DISTINCT " + column + " FROM " + table + " WHERE usergroup_id IN (" + placeholders(teams) + ") ORDER BY " + column, parameters(teams));
		}

		public String getCompanyIdsForUser(String userId) {
			return idsForUser("table_usergroup_company", "company_id", userId);
		}

		public String getCompanyIdsForTeams(Vector teams) {
			return idsForTeams("table_usergroup_company", "company_id", teams);
		}

		public String getCategoryIdsForUser(String userId) {
			return idsForUser("table_usergroup_category", "category_id", userId);
		}

		public String getCategoryIdsForTeams(Vector teams) {
			return idsForTeams("table_usergroup_category", "category_id", teams);
		}

		public String getFolderIdsForUser(String userId) {
			return idsForUser("table_usergroup_folder", "folder_id", userId);
		}

		public String getFolderIdsForTeams(Vector teams) {
			return idsForTeams("table_usergroup_folder", "folder_id", teams);
		}

		/** @return the folders that the user sees whatever the team (table_user_folder) */
		public String getDefaultFolderIds(String userId) {
			return idsXml("SELECT folder_id FROM table_user_folder WHERE user_id=? ORDER BY folder_id", userId);
		}

		/** @return the user's own folder (its id) */
		public String getDefaultFolderId(String userId) {
			String id = text("SELECT default_folder_id FROM table_user WHERE user_id=?", userId);
			return (id == null) ? "0" : id;
		}

		/** @return the projects of the requirement connector that the user's teams see */
		public String getRequirementFolderIdsForUser(int connectorIndex, String userId) {
			return idsXml("SELECT DISTINCT folder_id FROM table_usergroup_req_folder, table_user_role WHERE table_usergroup_req_folder.usergroup_id=table_user_role.usergroup_id AND connector_index=? AND user_id=? ORDER BY folder_id", connectorIndex, userId);
		}

		public String getRequirementFolderIdsForTeams(int connectorIndex, Vector teams) {
			return idsXml("SELECT DISTINCT folder_id FROM table_usergroup_req_folder WHERE connector_index=? AND usergroup_id IN (" + placeholders(teams) + ") ORDER BY folder_id", parameters(teams, connectorIndex));
		}

		/** @return the projects of the bug-tracking connector that the user's teams see */
		public String getDefectFolderIdsForUser(int connectorIndex, String userId) {
			return idsXml("SELECT DISTINCT folder_id FROM table_usergroup_def_folder, table_user_role WHERE table_usergroup_def_folder.usergroup_id=table_user_role.usergroup_id AND connector_index=? AND user_id=? ORDER BY folder_id", connectorIndex, userId);
		}

		public String getDefectFolderIdsForTeams(int connectorIndex, Vector teams) {
			return idsXml("SELECT DISTINCT folder_id FROM table_usergroup_def_folder WHERE connector_index=? AND usergroup_id IN (" + placeholders(teams) + ") ORDER BY folder_id", parameters(teams, connectorIndex));
		}
	}

	/**
	 * Changes of users.
	 */
	public static class Writer {

		/** enables ("1") or disables ("0") the user */
		public void setUserEnabled(String userId, String enabled) {
			DbAccess.update("UPDATE table_user SET user_enabled=? WHERE user_id=?", enabled, userId);
		}
	}

	/**
	 * The events recorded (table_event): what kind of object, which one, when, by whom, what happened, details.
	 */
	public static class EventWriter {

		public void addEvent(String objectType, String objectId, String date, String userId, String eventType, String details) {
			DbAccess.update("INSERT INTO table_event (object_type, object_id, event_date, user_id, event_type, event_details) VALUES (?, ?, ?, ?, ?, ?)",
					objectType, objectId, date, userId, eventType, details);
		}
	}

	/**
	 * Plain queries.
	 */
	public static class Database {

		/**
		 * @param descriptorType what the rows hold (1000: an id and the id it refers to)
		 * @return the second column of each row the query selects, by its first column
		 */
		public HashMap<Integer, CIdDescriptor> queryIdDescriptors(short descriptorType, String sql) {
			HashMap<Integer, CIdDescriptor> map = new HashMap<Integer, CIdDescriptor>();
			for (Object[] row : DbAccess.query(sql)) {
				map.put(DbAccess.toInt(row[0]), new CIdDescriptor(DbAccess.toInt(row[1])));
			}
			return map;
		}
	}

	// The dashboards and messages of the web client (DashboardJsonBuilder)

	private static final DashboardAccess dashboardAccess = new DashboardAccess();
	private static final MessageReader messageReader = new MessageReader();
	private static final MessageWriter messageWriter = new MessageWriter();

	public static DashboardAccess getDashboardAccess() {
		return dashboardAccess;
	}

	public static MessageReader getMessageReader() {
		return messageReader;
	}

	public static MessageWriter getMessageWriter() {
		return messageWriter;
	}

	/**
	 * The objects that comments and notifications are about, by type (the program's node types): table, id
	 * column, name column and the term naming the type; type 0 is a direct message to a user.
	 */
	private static final Object[][] OBJECT_TYPES = {
		{ 0, "table_user", "user_id", "user_name", "element.message" },
		{ 4, "table_req_int", "requirement_id", "requirement_name", "element.requirement" },
		{ 5, "table_spec", "specification_id", "specification_name", "element.specification" },
		{ 6, "table_test", "test_id", "test_name", "element.test" },
		{ 9, "table_sess", "campaign_session_id", "campaign_session_name", "element.campaign_session" },
		{ 10, "table_def_int", "defect_id", "defect_name", "element.bug" },
		{ 11, "table_sut", "sut_id", "sut_name", "element.sut" } };

	private static Object[] objectType(int type) {
		for (Object[] objectType : OBJECT_TYPES) {
			if (objectType[0].equals(type)) {
				return objectType;
			}
		}
		return null;
	}

	/** @return the name of the object of the type, "" when the type or the object is unknown */
	static String objectName(int type, int id) {
		Object[] objectType = objectType(type);
		String name = (objectType == null) ? null : text("SELECT " + objectType[3] + " FROM " + objectType[1] + " WHERE " + objectType[2] + "=?", id);
		return (name == null) ? "" : name;
	}

	/** @return the name of the type in the language, "" when the type is unknown */
	static String typeName(int type, CLocalization localization) {
		Object[] objectType = objectType(type);
		return (objectType == null) ? "" : localization.getTerm((String) objectType[4]);
	}

	/** @return the rows the query selects as a JSON array of objects, the columns named by the keys in order */
	static JSONArray jsonRows(String sql, String[] keys, Object... parameters) {
		JSONArray array = new JSONArray();
		for (Object[] row : DbAccess.query(sql, parameters)) {
			JSONObject object = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				object.put(keys[i], (row[i] == null) ? JSONObject.NULL : (row[i] instanceof java.util.Date) ? DbAccess.toText(row[i]) : row[i]);
			}
			array.put(object);
		}
		return array;
	}

	/**
	 * The lists of the dashboards, appended as JSON arrays. The dashboards' queries name the user, the time
	 * tag and the defects' data of the time tag as #user_id#, #current_timetag_id# and
	 * #condition_current_revision_defint#; #sort_clause# orders bugs by priority then status.
	 */
	public static class DashboardAccess {

		static String fill(String sql, String userId, String timetagId) {
			return CSqlUtils.computeStatement(sql, new String[][] { { "#user_id#", userId }, { "#current_timetag_id#", timetagId },
					{ "#condition_current_revision_defint#", DbQueryHelper.defIntTagFilter(timetagId) }, { "#sort_clause#", "ORDER BY priority ASC, status DESC" } });
		}

		/** appends the objects whose comments the user has not read (the query selects type, id, name, entry) */
		public void appendContextualMessages(String userId, String timetagId, StringBuffer json, String sql) {
			JSONArray messages = jsonRows(fill(sql, userId, timetagId), new String[] { "type", "id", "name", "entryId" });
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				message.put("name", objectName(message.getInt("type"), message.getInt("id")));
			}
			json.append(messages);
		}

		/** appends the tests the query selects (id, name, status, priority, testcases completed and in all) */
		public void appendTests(String userId, String timetagId, StringBuffer json, String sql) {
			json.append(jsonRows(fill(sql, userId, timetagId), new String[] { "id", "name", "status", "priority", "completed", "total" }));
		}

		/** appends the bugs the query selects (id, name, status, severity, priority, percentage completed and in all) */
		public void appendBugs(String userId, String timetagId, StringBuffer json, String sql) {
			json.append(jsonRows(fill(sql, userId, timetagId), new String[] { "id", "name", "status", "severity", "priority", "completed", "total" }));
		}

		/**
		 * appends the campaign sessions the user executes that are not stopped (status 4) or still have a
		 * testcase not executed, with their testcases executed and in all
		 */
		public void appendSessionsToExecute(String userId, StringBuffer json) {
			json.append(jsonRows("SELECT campaign_session_id, campaign_session_name, campaign_session_status, "
					+ "(SELECT COUNT(*) FROM table_exec WHERE table_exec.campaign_session_id=table_sess.campaign_session_id AND testcase_exec_result!=0), "
					+ "(SELECT COUNT(*) FROM table_exec WHERE table_exec.campaign_session_id=table_sess.campaign_session_id) FROM table_sess "
					+ "WHERE user_id=? AND (campaign_session_status!=4 OR campaign_session_id IN (SELECT campaign_session_id FROM table_exec WHERE testcase_exec_result=0)) "
					+ "ORDER BY campaign_session_id", new String[] { "id", "name", "status", "completed", "total" }, userId));
		}
	}

	/**
	 * The comments (table_comment: on an object, by a user) and what each user has not read of them
	 * (table_comment_notif); a comment of type 0 is a direct message to the user of its id. The version
	 * whose new features the user was told of (table_user.notified_version).
	 */
	public static class MessageReader {

		/** @return the version, "" when the user was told of none */
		public String getNotifiedVersion(String userId) {
			String version = text("SELECT notified_version FROM table_user WHERE user_id=?", userId);
			return (version == null) ? "" : version;
		}

		private static int count(String sql, String userId) {
			Vector<Object[]> rows = DbAccess.query(sql, userId);
			return rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0]);
		}

		public int getContextualMessagesCount(String userId) {
			return count("SELECT COUNT(*) FROM table_comment_notif WHERE user_id=? AND type!=0", userId);
		}

		public int getDirectMessagesCount(String userId) {
			return count("SELECT COUNT(*) FROM table_comment_notif WHERE user_id=? AND type=0", userId);
		}

		public int getNotReadMessagesCount(String userId) {
			return count("SELECT COUNT(*) FROM table_comment_notif WHERE user_id=?", userId);
		}

		/** @return the direct messages the user has not read, oldest first: [{"id","from","date","content"}, ...] */
		public String getDirectMessages(String userId, CLocalization localization) {
			return jsonRows("SELECT table_comment.entry_id, user_name, entry_date, entry_content FROM table_comment_notif, table_comment, table_user "
					+ "WHERE table_comment_notif.entry_id=table_comment.entry_id AND table_comment.user_id=table_user.user_id AND table_comment_notif.user_id=? "
					+ "AND table_comment_notif.type=0 ORDER BY entry_date, table_comment.entry_id", new String[] { "id", "from", "date", "content" }, userId).toString();
		}

		/** @return the objects with comments the user has not read: [{"type","typeName","id","name","count"}, ...] */
		public String getUnreadItems(String userId, CLocalization localization) {
			JSONArray items = jsonRows("SELECT type, '', id, '', COUNT(*) FROM table_comment_notif WHERE user_id=? AND type!=0 GROUP BY type, id ORDER BY type, id",
					new String[] { "type", "typeName", "id", "name", "count" }, userId);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				item.put("typeName", typeName(item.getInt("type"), localization));
				item.put("name", objectName(item.getInt("type"), item.getInt("id")));
			}
			return items.toString();
		}

		/**
		 * @return the comments and messages the user has not read, oldest first, as
		 * &lt;notifications&gt;&lt;notification type= typeName= id= name= entryId= from= date=&gt;text&lt;/notification&gt;...
		 */
		public String getNotificationsXml(String userId, CLocalization localization) {
			StringBuilder xml = new StringBuilder("<notifications>");
			for (Object[] row : DbAccess.query("SELECT table_comment.type, table_comment.id, table_comment.entry_id, user_name, entry_date, entry_content "
					+ "FROM table_comment_notif, table_comment, table_user WHERE table_comment_notif.entry_id=table_comment.entry_id "
					+ "AND table_comment.user_id=table_user.user_id AND table_comment_notif.user_id=? ORDER BY entry_date, table_comment.entry_id", userId)) {
				int type = DbAccess.toInt(row[0]);
				int id = DbAccess.toInt(row[1]);
				xml.append("<notification type=\"").append(type).append("\" typeName=\"").append(CTextUtils.escapeAttributeString(typeName(type, localization)))
						.append("\" id=\"").append(id).append("\" name=\"").append(CTextUtils.escapeAttributeString(objectName(type, id)))
						.append("\" entryId=\"").append(DbAccess.toInt(row[2])).append("\" from=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[3])))
						.append("\" date=\"").append(DbAccess.toText(row[4])).append("\">").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[5])))
						.append("</notification>");
			}
			return xml.append("</notifications>").toString();
		}
	}

	/**
	 * What the user was told of.
	 */
	public static class MessageWriter {

		/** @return the number of users changed (1), less than 0 when the database refused the change */
		public int setNotifiedVersion(String userId, String version) {
			return DbAccess.update("UPDATE table_user SET notified_version=? WHERE user_id=?", version, userId);
		}
	}

	// --- we: defects in the client ---
	private static final java.util.Hashtable<Integer, BugTrackingOperations> engines = new java.util.Hashtable<Integer, BugTrackingOperations>();
	private static final DefectAccess defectAccess = new DefectAccess();
	private static final DefectFields defectFields = new DefectFields();

	/**
	 * @return the engine of the bug-tracking connector of the index when bugtracking.conf names another system the
	 * client connects to (Mantis (SOAP), GitLab (REST)), built at its first use with the login of the client's user
	 * as the server builds it at a login; null for the other connectors (the integrated and generic ones keep their
	 * defects in the database). The callers' getBugTracker, getConnector and connector are this one.
	 */
	public static synchronized BugTrackingOperations getEngine(int connectorIndex) {
		BugTrackingOperations engine = engines.get(connectorIndex);
		if ((engine == null) && (AppContext.bugTrackingConfig != null) && (connectorIndex < AppContext.bugTrackingConfig.nbConnectors)) {
			String system = AppContext.bugTrackingConfig.bugTrackingSelection[connectorIndex];
			if (system.equals("Mantis (SOAP)")) {
				engine = new MantisSoapEngine(connectorIndex);
				// the projects (and their issues) are read once, as the server reads them at a login
				engine.refreshIssues();
			} else if (system.equals("GitLab (REST)")) {
				engine = new GitLabEngine(connectorIndex);
			}
			if (engine != null) {
				engines.put(connectorIndex, engine);
				// the trees of the connector's defects are built by the same engine
				DataAccessManager.setBugTrackingEngine(engine, connectorIndex);
			}
		}
		return engine;
	}

	/** @return the rows the query selects (id, name) as &lt;items&gt;&lt;item id= name=/&gt;...&lt;/items&gt; */
	private static String namedItemsXml(String sql) {
		StringBuilder xml = new StringBuilder("<items>");
		for (Object[] row : DbAccess.query(sql)) {
			xml.append("<item id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\"/>");
		}
		return xml.append("</items>").toString();
	}

	/** @return the SUTs (the targets of the tests and defects) */
	public String getTargetsXml() {
		return namedItemsXml("SELECT sut_id, sut_name FROM table_sut ORDER BY sut_name");
	}

	/** @return the folders of the SUTs (sets of targets) */
	public String getTargetSetsXml() {
		return namedItemsXml("SELECT DISTINCT table_folder.folder_id, folder_name FROM table_folder, table_sut WHERE table_folder.folder_id=table_sut.folder_id ORDER BY folder_name");
	}

	public String getRequirementSetsXml() {
		return namedItemsXml("SELECT requirement_id, requirement_name FROM table_req_int ORDER BY requirement_name");
	}

	public String getTasksXml() {
		return namedItemsXml("SELECT task_id, task_name FROM table_task ORDER BY task_name");
	}

	public static DefectAccess defects() {
		return defectAccess;
	}

	public static DefectFields defectFields() {
		return defectFields;
	}

	/**
	 * The defects of the integrated tracker (table_def_int; their data of a revision, table_def_int_data tagged in
	 * table_def_int_data_tag; their assignees, table_def_int_assigned_to) and of the generic one (table_def_generic:
	 * a defect of another system, known by its identifier there), and their links, by connector: to the executions of
	 * tests in campaign sessions (table_test_exec, table_test_exec_def) and to exploratory sessions (table_expl_def).
	 */
	public static class DefectAccess {

		private static int nextId(String table, String idColumn) {
			return DbAccess.toInt(((Number) DbAccess.query("SELECT COALESCE(MAX(" + idColumn + "), 0) + 1 FROM " + table).get(0)[0]));
		}

		/** @return the new defect's id (its data, of the revision, has the same id), -1 when the database refused a row */
		public int createDefect(int folderId, String name, short status, short severity, short priority, String reporterId, String description, int revision) {
			int id = nextId("table_def_int", "defect_id");
			boolean created = (DbAccess.update("INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (?, ?, ?)", id, folderId, name) == 1)
					&& (DbAccess.update("INSERT INTO table_def_int_data (defect_id, data_id, status, severity, priority, reporter, description) VALUES (?, ?, ?, ?, ?, ?, ?)",
							id, id, status, severity, priority, reporterId, description) == 1)
					&& (DbAccess.update("INSERT INTO table_def_int_data_tag (data_id, tag_id) VALUES (?, ?)", id, revision) == 1);
			return created ? id : -1;
		}

		/** @return false when the database refused a row */
		public boolean assign(int defectId, Vector userIds) {
			for (Object userId : userIds) {
				if (DbAccess.update("INSERT INTO table_def_int_assigned_to (defect_id, assigned_to) VALUES (?, ?)", defectId, userId) != 1) {
					return false;
				}
			}
			return true;
		}

		/** @return how many defects of the generic tracker have the identifier */
		public int countExternalId(String externalId) {
			return countExternalId(externalId, 0);
		}

		/** @return how many defects of the generic tracker other than the one of the id have the identifier */
		public int countExternalId(String externalId, int otherThan) {
			return DbAccess.toInt(DbAccess.query("SELECT COUNT(*) FROM table_def_generic WHERE external_id=? AND defect_id<>?", externalId, otherThan).get(0)[0]);
		}

		/** @return the new defect's id, -1 when the database refused it */
		public int createGenericDefect(int folderId, String externalId) {
			int id = nextId("table_def_generic", "defect_id");
			return (DbAccess.update("INSERT INTO table_def_generic (defect_id, folder_id, external_id) VALUES (?, ?, ?)", id, folderId, externalId) == 1) ? id : -1;
		}

		/** @return the id of the test's execution in the session, recorded when there is none yet; -1 when refused */
		public int findOrCreateExecution(int sessionId, int testId) {
			Vector<Object[]> rows = DbAccess.query("SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id=? AND test_id=?", sessionId, testId);
			if (!rows.isEmpty()) {
				return DbAccess.toInt(rows.get(0)[0]);
			}
			int id = nextId("table_test_exec", "test_exec_id");
			return (DbAccess.update("INSERT INTO table_test_exec (test_exec_id, campaign_session_id, test_id) VALUES (?, ?, ?)", id, sessionId, testId) == 1) ? id : -1;
		}

		public boolean linkExecution(int executionId, int defectId, int connectorIndex) {
			return DbAccess.update("INSERT INTO table_test_exec_def (test_exec_id, defect_id, conn_index) VALUES (?, ?, ?)", executionId, defectId, connectorIndex) == 1;
		}

		public boolean linkExploratorySession(int sessionId, int defectId, int connectorIndex) {
			return DbAccess.update("INSERT INTO table_expl_def (expl_id, defect_id, conn_index) VALUES (?, ?, ?)", sessionId, defectId, connectorIndex) == 1;
		}

		/**
		 * @return the defect as its e-mail reads it (EmailBuilderThread): &lt;id/&gt;&lt;name/&gt;&lt;status/&gt;&lt;reporter
		 * name= email=/&gt;&lt;assignedTo name= email=/&gt;...
		 */
		public String getEmailXml(int defectId) {
			Vector<Object[]> rows = DbAccess.query("SELECT defect_name, status, user_name, user_email FROM table_def_int, table_def_int_data LEFT JOIN table_user ON "
					+ "table_user.user_id=table_def_int_data.reporter WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int.defect_id=?", defectId);
			if (rows.isEmpty()) {
				return "";
			}
			StringBuilder xml = new StringBuilder("<id>").append(defectId).append("</id><name>").append(CTextUtils.escapeAttributeString(DbAccess.toText(rows.get(0)[0])))
					.append("</name><status>").append(DbAccess.toInt(rows.get(0)[1])).append("</status>").append(person("reporter", rows.get(0)[2], rows.get(0)[3]));
			for (Object[] user : DbAccess.query("SELECT user_name, user_email FROM table_def_int_assigned_to, table_user WHERE assigned_to=user_id AND defect_id=? ORDER BY user_name", defectId)) {
				xml.append(person("assignedTo", user[0], user[1]));
			}
			return xml.toString();
		}

		private static String person(String tag, Object name, Object email) {
			return "<" + tag + " name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(name)) + "\" email=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(email)) + "\"/>";
		}

		/**
		 * @return the defects linked (connector 0) to the executions the condition on an execution (e) and its link
		 * (x) keeps: id, name (a generic defect's: its identifier), status, severity, priority
		 */
		public Vector<Object[]> getLinkedDefects(String condition, Object... values) {
			return DbAccess.query("SELECT DISTINCT x.defect_id, COALESCE(d.defect_name, g.external_id), dd.status, dd.severity, dd.priority FROM table_test_exec e "
					+ "JOIN table_test_exec_def x ON x.test_exec_id=e.test_exec_id LEFT JOIN table_def_int d ON d.defect_id=x.defect_id LEFT JOIN table_def_int_data dd "
					+ "ON dd.defect_id=x.defect_id LEFT JOIN table_def_generic g ON g.defect_id=x.defect_id WHERE x.conn_index=0 AND " + condition + " ORDER BY x.defect_id", values);
		}
	}

	/**
	 * The form of a defect that a manual launcher's field shows (the field's path: the defect's node key, defect_12),
	 * and its values saved: for an integrated defect 1 name, 2 description, 3 status, 4 severity, 5 priority; for a
	 * generic one 0 its identifier in the other system. DataAccessFacade.getContentManager() answers these.
	 */
	public static class DefectFields {

		private static int defectId(String parentPath) {
			return Integer.parseInt(parentPath.substring(parentPath.lastIndexOf('_') + 1).trim());
		}

		/** @return 1 when the path names an integrated defect, 2 a generic one, 0 none */
		public short getFieldType(String parentPath) {
			int id = defectId(parentPath);
			if (!DbAccess.query("SELECT defect_id FROM table_def_int WHERE defect_id=?", id).isEmpty()) {
				return 1;
			}
			return (short) (DbAccess.query("SELECT defect_id FROM table_def_generic WHERE defect_id=?", id).isEmpty() ? 0 : 2);
		}

		/**
		 * @return &lt;form defectId= type=&gt;&lt;formItem id= name= value= readOnly=/&gt;...&lt;/form&gt;: the defect's values,
		 * editable when asked and the defect is not locked by another user than the one given; a generic defect's
		 * identifier only when its edition is on
		 */
		public org.w3c.dom.Node getFieldNode(String parentPath, boolean editable, CLocalization terms, String userId, boolean externalIdEditable) {
			int id = defectId(parentPath);
			short type = getFieldType(parentPath);
			StringBuilder xml = new StringBuilder("<form defectId=\"" + id + "\" type=\"" + type + "\">");
			if (type == 1) {
				Vector<Object[]> rows = DbAccess.query("SELECT defect_name, description, status, severity, priority, locked_by FROM table_def_int LEFT JOIN table_def_int_data "
						+ "ON table_def_int_data.defect_id=table_def_int.defect_id WHERE table_def_int.defect_id=?", id);
				Object[] row = rows.get(0);
				boolean readOnly = !editable || ((row[5] != null) && !DbAccess.toText(row[5]).equals(userId));
				String[] names = { "label.Name", "label.Description", "label.Status", "label.Severity", "label.Priority" };
				for (int i = 0; i < names.length; i++) {
					xml.append(formItem(i + 1, terms.getTerm(names[i]), (i < 2) ? DbAccess.toText(row[i]) : "" + DbAccess.toInt(row[i]), readOnly));
				}
			} else if (type == 2) {
				Vector<Object[]> rows = DbAccess.query("SELECT external_id FROM table_def_generic WHERE defect_id=?", id);
				xml.append(formItem(0, terms.getTerm("label.External_identifier"), DbAccess.toText(rows.get(0)[0]), !(editable && externalIdEditable)));
			}
			return com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml.append("</form>").toString()).getFirstChild();
		}

		private static String formItem(int id, String name, String value, boolean readOnly) {
			return "<formItem id=\"" + id + "\" name=\"" + CTextUtils.escapeAttributeString(name) + "\" value=\"" + CTextUtils.escapeAttributeString(value) + "\" readOnly=\""
					+ readOnly + "\"/>";
		}

		/** saves the values of the defect's form (by field id); @return false when the database refused a change */
		public boolean saveFields(short type, int defectId, java.util.Hashtable<Integer, String> values) {
			if (type == 2) {
				return DbAccess.update("UPDATE table_def_generic SET external_id=? WHERE defect_id=?", values.get(0), defectId) == 1;
			}
			return (DbAccess.update("UPDATE table_def_int SET defect_name=? WHERE defect_id=?", values.get(1), defectId) == 1)
					&& (DbAccess.update("UPDATE table_def_int_data SET description=?, status=?, severity=?, priority=? WHERE defect_id=?", values.get(2),
							Short.valueOf(values.get(3)), Short.valueOf(values.get(4)), Short.valueOf(values.get(5)), defectId) == 1);
		}
	}
}
