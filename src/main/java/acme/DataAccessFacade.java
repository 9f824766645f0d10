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

	// --- wb: create, edit, copy ---
	private static final ItemWriter itemWriter = new ItemWriter();

	public static ItemWriter itemWriter() {
		return itemWriter;
	}

	/**
	 * The rows that the client's create, edit and copy dialogs write and read. Tables, columns and conditions
	 * are the dialogs' own (no user input); values are parameters.
	 */
	public static class ItemWriter {

		/** @return a free id of the table: one more than the highest, at least the minimum */
		public int newId(String table, String idColumn, int minimum) {
			Vector<Object[]> rows = DbAccess.query("SELECT MAX(" + idColumn + ") FROM " + table);
			return Math.max((rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0])) + 1, minimum);
		}

		/** @return the number of rows inserted (1), -1 when the database refused the row */
		public int insert(String table, String columns, Object... values) {
			return DbAccess.update("INSERT INTO " + table + " (" + columns + ") VALUES (" + "?, ".repeat(values.length - 1) + "?)", values);
		}

		/**
		 * Sets the columns ("a=?, b=?") of the rows the condition selects: the values of the columns, then those
		 * of the condition.
		 * @return the number of rows changed, -1 when the database refused the change
		 */
		public int update(String table, String assignments, String condition, Object... values) {
			return DbAccess.update("UPDATE " + table + " SET " + assignments + " WHERE " + condition, values);
		}

		/**
		 * Copies the rows the condition selects: each new row takes the values of the select list (columns of
		 * the row copied or parameters) in the columns given, in order.
		 * @return the number of rows copied, -1 when the database refused them
		 */
		public int copy(String table, String columns, String selectList, String condition, Object... values) {
			return DbAccess.update("INSERT INTO " + table + " (" + columns + ") SELECT " + selectList + " FROM " + table + " WHERE " + condition, values);
		}

		/**
		 * Copies the rows the condition selects: the columns the values name take these values, the other columns
		 * those of the row copied.
		 * @return the number of rows copied, -1 when the database refused them
		 */
		public int copyRows(String table, String condition, Object conditionValue, java.util.LinkedHashMap<String, Object> values) {
			StringBuilder columns = new StringBuilder();
			StringBuilder selectList = new StringBuilder();
			Vector<Object> parameters = new Vector<Object>();
			for (Object[] column : DbAccess.query("SELECT column_name FROM information_schema.columns WHERE table_schema=DATABASE() AND table_name=? ORDER BY ordinal_position", table)) {
				String name = DbAccess.toText(column[0]);
				columns.append((columns.length() > 0) ? ", " : "").append(name);
				selectList.append((selectList.length() > 0) ? ", " : "").append(values.containsKey(name) ? "?" : name);
				if (values.containsKey(name)) {
					parameters.add(values.get(name));
				}
			}
			parameters.add(conditionValue);
			return copy(table, columns.toString(), selectList.toString(), condition, parameters.toArray());
		}

		/** @return the rows the query selects */
		public Vector<Object[]> select(String sql, Object... values) {
			return DbAccess.query(sql, values);
		}

		/** @return the number of rows of the table the condition selects */
		public int count(String table, String condition, Object... values) {
			Vector<Object[]> rows = DbAccess.query("SELECT COUNT(*) FROM " + table + " WHERE " + condition, values);
			return rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0]);
		}
	}
}
