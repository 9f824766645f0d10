package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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

		// wd: the sessions' agents (table_instance) and counts

		/** @return the session's agents: &lt;agents&gt;&lt;object id name/&gt;...&lt;/agents&gt; */
		public String getAgentsXml(String sessionId) {
			return objectsXml("agents", "SELECT DISTINCT table_agent.agent_id, agent_name FROM table_instance JOIN table_agent ON table_instance.agent_id=table_agent.agent_id"
					+ " WHERE campaign_session_id=? ORDER BY table_agent.agent_id", sessionId);
		}

		/** @return the agent's status in the session (1 initialized, 10 asked to terminate), "" when it has none there */
		public String getAgentStatus(String sessionId, String agentId) {
			String status = text("SELECT MAX(agent_status) FROM table_instance WHERE campaign_session_id=? AND agent_id=?", sessionId, agentId);
			return (status == null) ? "" : status;
		}

		/** @return the number of the table's rows with these values: column, value, column, value... */
		public int countRows(String table, String... columnsAndValues) {
			StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM " + table + " WHERE 1=1");
			Object[] values = new Object[columnsAndValues.length / 2];
			for (int i = 0; i < values.length; i++) {
				sql.append(" AND ").append(columnsAndValues[2 * i]).append("=?");
				values[i] = columnsAndValues[2 * i + 1];
			}
			Vector<Object[]> rows = DbAccess.query(sql.toString(), values);
			return rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0]);
		}
		// wf: the dashboards' tracks (see Tracks) and the statistics snapshots (see Inserter)
		public String getPreviousTrack(String position) {
			return Tracks.neighbour(null, position, -1);
		}

		public String getNextTrack(String position) {
			return Tracks.neighbour(null, position, 1);
		}

		public String getPreviousReportTrack(String position, String reportId) {
			return Tracks.neighbour(reportId, position, -1);
		}

		public String getNextReportTrack(String position, String reportId) {
			return Tracks.neighbour(reportId, position, 1);
		}

		/** @return the date of the category's snapshot of that day ("yyyy-MM-dd"), "" when it has none */
		public String getCategoryStatsDate(String categoryId, String day) {
			return Inserter.text("SELECT stats_date FROM table_category_stats WHERE category_id=? AND stats_date=?", categoryId, day);
		}

		/**
		 * @param modelType the kind of snapshot (its key)
		 * @param scope the folder of the defects, with its sub-folders ("0": all the defects)
		 * @return the integrated defects' counts: &lt;defects&gt;&lt;status name="..." nb="..."/&gt;... severity ... priority ...
		 */
		public String getDefectsXml(short modelType, String scope) {
			String where = scope.equals("0") ? "" : " WHERE table_def_int.folder_id IN " + ItemCharts.folderList(Integer.parseInt(scope));
			StringBuilder xml = new StringBuilder("<defects>");
			for (String dimension : new String[] { "status", "severity", "priority" }) {
				for (Object[] row : DbAccess.query("SELECT " + dimension + ", COUNT(*) FROM table_def_int JOIN table_def_int_data ON table_def_int.defect_id=table_def_int_data.defect_id"
						+ where + " GROUP BY " + dimension + " ORDER BY " + dimension)) {
					xml.append("<" + dimension + " name=\"" + DbAccess.toText(row[0]) + "\" nb=\"" + DbAccess.toInt(row[1]) + "\"/>");
				}
			}
			return xml.append("</defects>").toString();
		}

		/** @return the date of today's snapshot of these defects, "" when there is none */
		public String getDefectStatsDate(int containerType, short issueSource, short modelType, String scope, String statsTag) {
			return Inserter.text("SELECT stats_date FROM table_defect_stats WHERE container_type=? AND issue_source=? AND model_type=? AND source_scope=? AND stats_tag=? AND stats_date=CURRENT_DATE",
					containerType, issueSource, modelType, scope, statsTag);
		}

		/** @return the SUT's counts of its testcases' latest results: &lt;sut id="..." success="..." failure="..." .../&gt; */
		public String getSutXml(short containerType, int sutId) {
			int[] counts = ItemCharts.latestCounts(ItemCharts.scope((short) 11, sutId), false);
			return "<sut id=\"" + sutId + "\" notExecuted=\"" + counts[0] + "\" success=\"" + counts[1] + "\" failure=\"" + counts[2] + "\" indefinite=\"" + counts[3]
					+ "\" notExecutable=\"" + counts[4] + "\"/>";
		}

		/** @return getSutXml's counts, asked for in a session of the web client (the counts do not depend on it) */
		public String getSessionSutXml(javax.servlet.http.HttpSession httpSession, short containerType, int sutId) {
			return getSutXml(containerType, sutId);
		}

		/** @return the date of today's snapshot of the SUT, "" when there is none */
		public String getSutStatsDate(short containerType, int sutId, String dimension) {
			return Inserter.text("SELECT stats_date FROM table_sut_stats WHERE container_type=? AND sut_id=? AND dimension=? AND stats_date=CURRENT_DATE", containerType, sutId, dimension);
		}

		/** @return the counts of the defects linked to the executions on the SUT (its id is the dimension), as getDefectsXml */
		public String getSutDefectsXml(short modelType, String sutId) {
			StringBuilder xml = new StringBuilder("<defects>");
			for (String dimension : new String[] { "status", "severity", "priority" }) {
				for (Object[] row : DbAccess.query("SELECT table_def_int_data." + dimension + ", COUNT(DISTINCT table_def_int_data.defect_id) FROM table_def_int_data JOIN table_test_exec_def ON table_def_int_data.defect_id=table_test_exec_def.defect_id"
						+ " JOIN table_test_exec ON table_test_exec_def.test_exec_id=table_test_exec.test_exec_id JOIN table_sess ON table_test_exec.campaign_session_id=table_sess.campaign_session_id"
						+ " WHERE table_sess.sut_id=? GROUP BY table_def_int_data." + dimension + " ORDER BY table_def_int_data." + dimension, sutId)) {
					xml.append("<" + dimension + " name=\"" + DbAccess.toText(row[0]) + "\" nb=\"" + DbAccess.toInt(row[1]) + "\"/>");
				}
			}
			return xml.append("</defects>").toString();
		}

		public String getSutDefectStatsDate(int containerType, short modelType, String sutId, String statsTag) {
			return Inserter.text("SELECT stats_date FROM table_sut_defect_stats WHERE container_type=? AND model_type=? AND sut_id=? AND stats_tag=? AND stats_date=CURRENT_DATE",
					containerType, modelType, sutId, statsTag);
		}

		/** @return the date of today's velocity snapshot of the sprint for the user, "" when there is none */
		public String getVelocityDate(String sprintId, String userName) {
			return Inserter.text("SELECT stats_date FROM table_velocity WHERE sprint_id=? AND user_name=? AND stats_date=CURRENT_DATE", sprintId, userName);
		}

		/** @return the sprint's tasks, done and to do: &lt;sprint id="..." tasks="..." estimated="..." done="..."/&gt; */
		public String getSprintXml(String sprintId) {
			Vector<Object[]> rows = DbAccess.query("SELECT COUNT(*), SUM(estimated), SUM(estimated*progress/100) FROM table_sprint_task JOIN table_task ON table_sprint_task.task_id=table_task.task_id WHERE sprint_id=?", sprintId);
			Object[] row = rows.isEmpty() ? new Object[3] : rows.get(0);
			return "<sprint id=\"" + sprintId + "\" tasks=\"" + DbAccess.toInt(row[0]) + "\" estimated=\"" + DbAccess.toText(row[1]) + "\" done=\"" + DbAccess.toText(row[2]) + "\"/>";
		}
		// --- wh: the lookup tables of the client's start, as items of id and name (DataHelper parses them) ---
		/** @return the country of each user: the user's id and the country's id */
		public String getUserCountryIds() {
			return itemsXml("SELECT user_id, country_id FROM table_user WHERE country_id IS NOT NULL");
		}

		/** @return the weekend days of each user's country: the user's id and a day (1 Sunday ... 7 Saturday) */
		public String getUserWeekendDaysData() {
			return itemsXml("SELECT user_id, weekend_day FROM table_user, table_weekend WHERE table_user.country_id=table_weekend.country_id ORDER BY user_id, weekend_day");
		}

		public String getPlatformData() {
			return itemsXml("SELECT platform_id, platform_name FROM table_platform ORDER BY platform_name");
		}

		public String getOsData() {
			return itemsXml("SELECT os_id, os_name FROM table_os ORDER BY os_name");
		}

		public String getCountryData() {
			return itemsXml("SELECT country_id, country_name FROM table_country ORDER BY country_name");
		}

		public String getConsentData() {
			return itemsXml("SELECT consent_id, consent_name FROM table_consent ORDER BY consent_name");
		}

		public String getTitleData() {
			return itemsXml("SELECT title_id, title_name FROM table_title ORDER BY title_name");
		}

		/** fills AppContext.assetTypeNames and assetIconNames (the asset types' names and icons, by id) */
		public void loadAssetTypeInfo() {
			for (Object[] row : DbAccess.query("SELECT asset_type_id, asset_type_name, asset_type_icon FROM table_asset_type")) {
				AppContext.assetTypeNames.put(DbAccess.toInt(row[0]), DbAccess.toText(row[1]));
				AppContext.assetIconNames.put(DbAccess.toInt(row[0]), DbAccess.toText(row[2]));
			}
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

		/** sets the user's preferences (a settings text) */
		public void setUserPreferences(String userId, String preferences) {
			DbAccess.update("UPDATE table_user SET user_preferences=? WHERE user_id=?", preferences, userId);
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

		// wd: what the statistics are calculated for

		/** @return the test categories: &lt;categories&gt;&lt;category id name/&gt;...&lt;/categories&gt; */
		public String getAllCategories() {
			return objectsXml("categories", "SELECT category_id, category_name FROM table_category ORDER BY category_id").replace("<object ", "<category ");
		}

		/** @return the SUTs: &lt;suts&gt;&lt;sut id name/&gt;...&lt;/suts&gt; */
		public String getAllSuts() {
			return objectsXml("suts", "SELECT sut_id, sut_name FROM table_sut ORDER BY sut_id").replace("<object ", "<sut ");
		}
		/**
		 * @param kind what the rows (first column an id) give: 1003 the id's name (second column) then the values of
		 *             the third column of its rows (its sub-folders, its defects), other kinds the second column
		 * @return by the first column of the rows, as text, in the rows' order
		 */
		public HashMap query(short kind, String sql) {
			HashMap map = new java.util.LinkedHashMap();
			for (Object[] row : DbAccess.query(sql)) {
				String id = DbAccess.toText(row[0]);
				if (kind != 1003) {
					map.put(id, DbAccess.toText(row[1]));
					continue;
				}
				if (!map.containsKey(id)) {
					Vector values = new Vector();
					values.add(DbAccess.toText(row[1]));
					map.put(id, values);
				}
				if (row[2] != null) {
					((Vector) map.get(id)).add(DbAccess.toText(row[2]));
				}
			}
			return map;
		}

		/** writes the defects of the folder (with its sub-folders; all of them for none) into an Excel sheet */
		public void exportToExcel(java.io.File file, FactNodeData folder, CLocalization terms, String revision) {
			ReportBuilder.exportDefects(file, (folder == null) ? 7 : folder.getId(), terms);
		}

		/** @return the test of the testcase: &lt;test&gt;&lt;object id="..."/&gt;&lt;/test&gt; (none in it for an unknown testcase) */
		public String getParentTest(String testcaseId) {
			return objectsXml("test", "SELECT test_id, test_id FROM table_case WHERE case_id=?", testcaseId);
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

	// --- wg: the client's tools (search, link filters, audit and signature logs, attachments, password, signatures,
	// purge, models, glossaries) ---

	/** the items that a search lists, by their node type (query's type): table, id, name and the value columns */
	private static final String[][] SEARCH_ITEMS = {
			{"4", "SELECT t.requirement_id, t.requirement_name, t.folder_id, d.status, d.priority, NULL, NULL FROM table_req_int t "
					+ "LEFT JOIN table_req_int_data d ON d.requirement_id=t.requirement_id ORDER BY t.requirement_name"},
			{"5", "SELECT t.specification_id, t.specification_name, t.folder_id, d.status, d.priority, NULL, NULL FROM table_spec t "
					+ "LEFT JOIN table_spec_data d ON d.specification_id=t.specification_id ORDER BY t.specification_name"},
			{"6", "SELECT t.test_id, t.test_name, t.folder_id, d.status, d.test_priority, t.test_type_id, NULL FROM table_test t "
					+ "LEFT JOIN table_test_data d ON d.test_id=t.test_id ORDER BY t.test_name"},
			{"7", "SELECT c.case_id, c.testcase_name, t.folder_id, NULL, NULL, NULL, c.test_id FROM table_case c, table_test t WHERE c.test_id=t.test_id "
					+ "ORDER BY c.testcase_name"},
			{"10", "SELECT t.defect_id, t.defect_name, t.folder_id, d.status, d.priority, d.severity, NULL FROM table_def_int t "
					+ "LEFT JOIN table_def_int_data d ON d.defect_id=t.defect_id ORDER BY t.defect_name"},
			{"11", "SELECT sut_id, sut_name, folder_id, NULL, NULL, NULL, NULL FROM table_sut ORDER BY sut_name"},
			{"27", "SELECT task_id, task_name, folder_id, NULL, NULL, NULL, NULL FROM table_task ORDER BY task_name"},
			{"37", "SELECT asset_id, asset_name, folder_id, NULL, NULL, asset_type_id, NULL FROM table_asset ORDER BY asset_name"}};

	/**
	 * The items of a kind, for a search: &lt;items&gt;&lt;item id= name= path= status= priority= type= test=/&gt;...&lt;/items&gt;,
	 * path being the item's folder path under its tree's root folder ("folder/sub-folder"), test a testcase's test, a
	 * value that the item has not being given.
	 * @param type the items' node type: 4 requirements, 5 specifications, 6 tests, 7 testcases, 10 defects, 11 SUTs, 27 tasks, 37 assets
	 * @param countOnly answer only their number: &lt;items count=/&gt;
	 * @param first the first item to give (from 0)
	 * @param count how many items to give at most, 0 for all
	 */
	public String query(short type, boolean countOnly, int first, int count) {
		Vector<Object[]> rows = new Vector<Object[]>();
		for (String[] items : SEARCH_ITEMS) {
			if (items[0].equals("" + type)) {
				rows = DbAccess.query(items[1]);
			}
		}
		if (countOnly) {
			return "<items count=\"" + rows.size() + "\"/>";
		}
		HashMap<Integer, Object[]> folders = new HashMap<Integer, Object[]>();
		for (Object[] row : DbAccess.query("SELECT folder_id, folder_id_2, folder_name FROM table_folder")) {
			folders.put(DbAccess.toInt(row[0]), row);
		}
		StringBuilder xml = new StringBuilder("<items>");
		for (int i = first; (i < rows.size()) && ((count == 0) || (i < first + count)); i++) {
			Object[] row = rows.get(i);
			String path = "";
			for (int folderId = DbAccess.toInt(row[2]); (folderId >= 40) && folders.containsKey(folderId); folderId = DbAccess.toInt(folders.get(folderId)[1])) {
				path = DbAccess.toText(folders.get(folderId)[2]) + (path.isEmpty() ? "" : "/" + path);
			}
			xml.append("<item id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1])))
					.append("\" path=\"").append(CTextUtils.escapeAttributeString(path)).append('"');
			String[] values = {"status", "priority", "type", "test"};
			for (int v = 0; v < values.length; v++) {
				if (row[3 + v] != null) {
					xml.append(' ').append(values[v]).append("=\"").append(DbAccess.toInt(row[3 + v])).append('"');
				}
			}
			xml.append("/>");
		}
		return xml.append("</items>").toString();
	}

	// --- wh: the client's start ---
	/** @return the rows the query selects (id, name) as &lt;items&gt;&lt;item id="..." name="..."/&gt;...&lt;/items&gt; */
	static String itemsXml(String sql, Object... parameters) {
		StringBuilder xml = new StringBuilder("<items>");
		for (Object[] row : DbAccess.query(sql, parameters)) {
			xml.append("<item id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\"/>");
		}
		return xml.append("</items>").toString();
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

	/**
	 * @return the tests linked to the defects of the connector (table_test_exec_def, through the executions of the
	 * tests): &lt;objects&gt;&lt;object id=/&gt;...&lt;/objects&gt;
	 */
	public String exportTests(int connectorIndex, Vector defectIds) {
		return objectsXml("SELECT DISTINCT e.test_id FROM table_test_exec e, table_test_exec_def d WHERE e.test_exec_id=d.test_exec_id "
				+ "AND d.conn_index=? AND d.defect_id=?", defectIds, connectorIndex);
	}

	/** @return the tests that use the assets (table_test_asset): &lt;objects&gt;&lt;object id=/&gt;...&lt;/objects&gt; */
	public String exportAssets(Vector assetIds) {
		return objectsXml("SELECT DISTINCT test_id FROM table_test_asset WHERE asset_id=?", assetIds);
	}

	/** @return the first column of the rows the query selects for each id, the id being its last parameter */
	private static String objectsXml(String sql, Vector ids, Object... parameters) {
		StringBuilder xml = new StringBuilder("<objects>");
		for (Object id : ids) {
			Object[] all = java.util.Arrays.copyOf(parameters, parameters.length + 1);
			all[parameters.length] = id;
			for (Object[] row : DbAccess.query(sql, all)) {
				xml.append("<object id=\"").append(DbAccess.toInt(row[0])).append("\"/>");
			}
		}
		return xml.append("</objects>").toString();
	}

	/**
	 * @return the events recorded (table_event), the latest first: &lt;events&gt;&lt;event objectType= objectId= date= user=
	 * type=&gt;details&lt;/event&gt;...&lt;/events&gt;
	 */
	public String getAuditLogXml() {
		StringBuilder xml = new StringBuilder("<events>");
		for (Object[] row : DbAccess.query("SELECT e.object_type, e.object_id, e.event_date, u.user_name, e.event_type, e.event_details "
				+ "FROM table_event e LEFT JOIN table_user u ON u.user_id=e.user_id ORDER BY e.event_date DESC")) {
			xml.append("<event objectType=\"").append(DbAccess.toInt(row[0])).append("\" objectId=\"").append(DbAccess.toInt(row[1]))
					.append("\" date=\"").append(DbAccess.toText(row[2])).append("\" user=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[3])))
					.append("\" type=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[4]))).append("\">")
					.append(CTextUtils.escapeAttributeString(DbAccess.toText(row[5]))).append("</event>");
		}
		return xml.append("</events>").toString();
	}

	/** @return the signatures of every item, the latest first (see Admin.getSignaturesXml) */
	public String getSignatureLogXml() {
		return admin.signaturesXml("SELECT s.signature_id, s.object_type, s.object_id, u.user_name, s.signature_date, s.signature_meaning, "
				+ "s.signature_digest, s.user_id FROM table_signature s LEFT JOIN table_user u ON u.user_id=s.user_id ORDER BY s.signature_date DESC");
	}

	private static final Admin admin = new Admin();
	private static final ContentManager contentManager = new ContentManager();

	public static Admin admin() {
		return admin;
	}

	public static ContentManager getContentManager() {
		return contentManager;
	}

	/**
	 * The administration of the client: passwords, signatures, the purge of the events, the models and the glossaries.
	 */
	public static class Admin {

		/**
		 * Sets the user's password (its record: PasswordRecord) and the date it changed.
		 * @return the number of users changed (1), less than 1 when none was
		 */
		public int setPassword(String userId, String userName, String password) {
			String record = PasswordRecord.VERSION + ":" + userName + ":" + password;
			return DbAccess.update("UPDATE table_user SET user_password=?, password_change_date=NOW() WHERE user_id=?",
					record + ":" + AuthUtils.sha256Hex(record), userId);
		}

		/**
		 * Records the user's signature of the item, with what it means; its digest (AuthUtils.sha256Hex of
		 * "type:id:user id:date:meaning") lets a check tell whether the row was changed since.
		 */
		public int addSignature(short objectType, int objectId, String userId, String meaning) {
			String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
			return DbAccess.update("INSERT INTO table_signature (object_type, object_id, user_id, signature_date, signature_meaning, signature_digest) "
					+ "VALUES (?, ?, ?, ?, ?, ?)", objectType, objectId, userId, date, meaning, signatureDigest(objectType, objectId, userId, date, meaning));
		}

		static String signatureDigest(Object objectType, Object objectId, Object userId, String date, String meaning) {
			return AuthUtils.sha256Hex(objectType + ":" + objectId + ":" + userId + ":" + date + ":" + meaning);
		}

		/**
		 * @return the item's signatures, the latest first: &lt;signatures&gt;&lt;signature id= objectType= objectId= user=
		 * date= valid=&gt;meaning&lt;/signature&gt;...&lt;/signatures&gt; (valid: "true" when the digest matches the row)
		 */
		public String getSignaturesXml(short objectType, int objectId) {
			return signaturesXml("SELECT s.signature_id, s.object_type, s.object_id, u.user_name, s.signature_date, s.signature_meaning, "
					+ "s.signature_digest, s.user_id FROM table_signature s LEFT JOIN table_user u ON u.user_id=s.user_id "
					+ "WHERE s.object_type=? AND s.object_id=? ORDER BY s.signature_date DESC", objectType, objectId);
		}

		String signaturesXml(String sql, Object... parameters) {
			StringBuilder xml = new StringBuilder("<signatures>");
			for (Object[] row : DbAccess.query(sql, parameters)) {
				String date = DbAccess.toText(row[4]);
				boolean valid = DbAccess.toText(row[6]).equals(signatureDigest(DbAccess.toInt(row[1]), DbAccess.toInt(row[2]), DbAccess.toInt(row[7]), date,
						DbAccess.toText(row[5])));
				xml.append("<signature id=\"").append(DbAccess.toInt(row[0])).append("\" objectType=\"").append(DbAccess.toInt(row[1]))
						.append("\" objectId=\"").append(DbAccess.toInt(row[2])).append("\" user=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[3])))
						.append("\" date=\"").append(date).append("\" valid=\"").append(valid).append("\">")
						.append(CTextUtils.escapeAttributeString(DbAccess.toText(row[5]))).append("</signature>");
			}
			return xml.append("</signatures>").toString();
		}

		/** deletes the events recorded before the day ("yyyy-MM-dd"); @return how many, less than 0 if it fails */
		public int purgeEvents(String day) {
			return DbAccess.update("DELETE FROM table_event WHERE event_date < ?", day);
		}

		/**
		 * @param kind "model" (table_model) or "glossary" (table_glossary)
		 * @return the entries of the kind, by name: each {id, name, description}
		 */
		public Vector<String[]> getEntries(String kind) {
			Vector<String[]> entries = new Vector<String[]>();
			for (Object[] row : DbAccess.query("SELECT " + kind + "_id, " + kind + "_name, " + kind + "_description FROM table_" + kind + " ORDER BY " + kind + "_name")) {
				entries.add(new String[] {DbAccess.toText(row[0]), DbAccess.toText(row[1]), DbAccess.toText(row[2])});
			}
			return entries;
		}

		public int addEntry(String kind, String name, String description) {
			return DbAccess.update("INSERT INTO table_" + kind + " (" + kind + "_id, " + kind + "_name, " + kind + "_description) SELECT COALESCE(MAX("
					+ kind + "_id), 0) + 1, ?, ? FROM table_" + kind, name, description);
		}

		public int deleteEntry(String kind, String id) {
			return DbAccess.update("DELETE FROM table_" + kind + " WHERE " + kind + "_id=?", id);
		}
	}

	// --- wf: reports, dashboards, charts and statistics ---

	private static final Inserter inserter = new Inserter();
	private static final Checker checker = new Checker();
	private static final ReportBuilder reportBuilder = new ReportBuilder();
	private static final FolderTree folderTree = new FolderTree();
	private static final StatsCache statsCache = new StatsCache();

	public static Inserter inserter() {
		return inserter;
	}

	/**
	 * Adds the nodes (tree nodes whose user object is their FactNodeData) to the display group as its items (level
	 * 1), its secondary items (2) or its third items (3), at most once each.
	 * @return the number of nodes the group holds (or already held) of those given
	 */
	private static int insertGroupItems(Vector nodes, String groupId, int level) {
		int count = 0;
		for (Object node : nodes) {
			FactNodeData data = (FactNodeData) ((TreeNode) node).getUserObject();
			DbAccess.update("DELETE FROM table_dg_item WHERE dg_id=? AND item_level=? AND item_type=? AND item_id=?", groupId, level, data.getType(), data.getId());
			if (DbAccess.update("INSERT INTO table_dg_item (dg_id, item_level, item_type, item_id) VALUES (?, ?, ?, ?)", groupId, level, data.getType(), data.getId()) == 1) {
				count++;
			}
		}
		return count;
	}

	public int insertItems(Vector nodes, String groupId) {
		return insertGroupItems(nodes, groupId, 1);
	}

	public int insertSecondaryItems(Vector nodes, String groupId) {
		return insertGroupItems(nodes, groupId, 2);
	}

	public int insertThirdItems(Vector nodes, String groupId) {
		return insertGroupItems(nodes, groupId, 3);
	}

	public static Checker checker() {
		return checker;
	}

	public static ReportBuilder getReportBuilder() {
		return reportBuilder;
	}

	public static FolderTree getFolderTree() {
		return folderTree;
	}

	public static StatsCache statsCache() {
		return statsCache;
	}

	/**
	 * The tracks of the dashboards (table_track): a track shows charts (chart_ids: &lt;charts&gt;&lt;chart id="..."/&gt;
	 * &lt;new_line/&gt;...&lt;/charts&gt;) of an item (target_type, target_id) of a tree, at its position (0, 1, ...) in its
	 * dashboard (report_id; the default dashboard has none).
	 */
	static class Tracks {

		static String dashboard(String reportId) {
			return (reportId == null) ? "report_id IS NULL" : "report_id=?";
		}

		static Object[] with(String reportId, Object... parameters) {
			if (reportId == null) {
				return parameters;
			}
			Object[] all = java.util.Arrays.copyOf(parameters, parameters.length + 1);
			all[parameters.length] = reportId;
			return all;
		}

		/** @return the id of the track before (-1) or after (1) the position in the dashboard, "" when there is none */
		static String neighbour(String reportId, String position, int side) {
			return Inserter.text("SELECT track_id FROM table_track WHERE track_position=? AND " + dashboard(reportId), with(reportId, Integer.parseInt(position) + side));
		}

		/** deletes the track at the position; the tracks after it move one place back */
		static int delete(String reportId, String position) {
			int deleted = DbAccess.update("DELETE FROM table_track WHERE track_position=? AND " + dashboard(reportId), with(reportId, position));
			if (deleted > 0) {
				DbAccess.update("UPDATE table_track SET track_position=track_position-1 WHERE track_position>? AND " + dashboard(reportId), with(reportId, position));
			}
			return deleted;
		}

		/** @return the dashboard's tracks: &lt;dashboard&gt;&lt;track id name position tree_type target_type target_id chart_ids/&gt;... */
		static String dashboardXml(String reportId) {
			StringBuilder xml = new StringBuilder("<dashboard>");
			for (Object[] row : DbAccess.query("SELECT track_id, track_name, track_position, tree_type, target_type, target_id, chart_ids FROM table_track WHERE "
					+ dashboard(reportId) + " ORDER BY track_position", with(reportId))) {
				xml.append("<track id=\"" + row[0] + "\" name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[1])) + "\" position=\"" + row[2] + "\" tree_type=\"" + row[3]
						+ "\" target_type=\"" + row[4] + "\" target_id=\"" + row[5] + "\" chart_ids=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[6])) + "\"/>");
			}
			return xml.append("</dashboard>").toString();
		}

		/** @return the track's position, "" when there is no such track */
		static String position(String trackId) {
			return Inserter.text("SELECT track_position FROM table_track WHERE track_id=?", trackId);
		}

		/** @return the new track's id, -1 when it could not be added; it goes after the dashboard's last track */
		static int insert(String reportId, String name, short treeType, short targetType, int targetId, String chartIds) {
			int id = DbAccess.toInt(DbAccess.query("SELECT COALESCE(MAX(track_id), 0) + 1 FROM table_track").get(0)[0]);
			int position = DbAccess.toInt(DbAccess.query("SELECT COUNT(*) FROM table_track WHERE " + dashboard(reportId), with(reportId)).get(0)[0]);
			return (DbAccess.update("INSERT INTO table_track (track_id, report_id, track_name, track_position, tree_type, target_type, target_id, chart_ids) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					id, reportId, name, position, treeType, targetType, targetId, chartIds) == 1) ? id : -1;
		}
	}

	/**
	 * The attachments of the items (their files and the revisions of each): an item's attachments are in
	 * table_&lt;item&gt;_attach (attachment_id, the item's id, attachment_name, locked_by, locked), their revisions in
	 * table_&lt;item&gt;_attach_data (content_id, attachment_id, attachment_data, date_submitted, size, author_id, revision).
	 * The content is in the database, or, when the settings store the attachments on the local file system
	 * (AppContext.localFileFactory), in a file of that folder, the database keeping an empty content.
	 */
	public static class ContentManager {

		/** the items that have attachments, by node type: 2 category, 3 folder (documents), 4 requirement,
		 *  5 specification, 6 test, 7 testcase, 9 campaign session, 10 defect */
		private static final String[][] OWNERS = {{"2", "table_category_attach", "category_id"}, {"3", "table_folder_attach", "folder_id"},
				{"4", "table_req_int_attach", "requirement_id"}, {"5", "table_spec_attach", "specification_id"}, {"6", "table_test_attach", "test_id"},
				{"7", "table_case_attach", "case_id"}, {"9", "table_sess_attach", "campaign_session_id"}, {"10", "table_def_int_attach", "defect_id"}};

		private static String[] owner(short ownerType) {
			for (String[] owner : OWNERS) {
				if (owner[0].equals("" + ownerType)) {
					return owner;
				}
			}
			throw new IllegalArgumentException("no attachments for the items of type " + ownerType);
		}

		/**
		 * Attaches the file to the item: a new attachment, or a new revision of the item's attachment of that name.
		 * @param authorId the user who attaches it
		 * @return the attachment's id
		 */
		public int addAttachment(short ownerType, int ownerId, File file, String authorId) throws IOException, java.sql.SQLException {
			String[] owner = owner(ownerType);
			Vector<Object[]> rows = DbAccess.query("SELECT attachment_id FROM " + owner[1] + " WHERE " + owner[2] + "=? AND attachment_name=?", ownerId, file.getName());
			int attachmentId;
			if (rows.isEmpty()) {
				attachmentId = DbAccess.toInt(DbAccess.query("SELECT COALESCE(MAX(attachment_id), 0) + 1 FROM " + owner[1]).get(0)[0]);
				DbAccess.execute("INSERT INTO " + owner[1] + " (attachment_id, " + owner[2] + ", attachment_name) VALUES (?, ?, ?)", attachmentId, ownerId, file.getName());
			} else {
				attachmentId = DbAccess.toInt(rows.get(0)[0]);
			}
			addRevision(ownerType, attachmentId, file, authorId);
			return attachmentId;
		}

		/** stores the file's content as the attachment's next revision, attached by the author (a user id) */
		public void addRevision(short ownerType, int attachmentId, File file, String authorId) throws IOException, java.sql.SQLException {
			String table = owner(ownerType)[1] + "_data";
			byte[] content = Files.readAllBytes(file.toPath());
			int revision = DbAccess.toInt(DbAccess.query("SELECT COALESCE(MAX(revision), 0) + 1 FROM " + table + " WHERE attachment_id=?", attachmentId).get(0)[0]);
			if (AppContext.localFileFactory != null) {
				AppContext.localFileFactory.write(table + "/" + attachmentId + "_" + revision, content);
			}
			DbAccess.execute("INSERT INTO " + table + " (attachment_id, attachment_data, date_submitted, size, author_id, revision) VALUES (?, ?, NOW(), ?, ?, ?)",
					attachmentId, (AppContext.localFileFactory != null) ? new byte[0] : content, content.length, authorId, revision);
		}

		/**
		 * @return the item's attachments with their last revision: &lt;attachments&gt;&lt;attachment ownerType= id= name=
		 * revision= size= date= author=/&gt;...&lt;/attachments&gt;
		 */
		public String getAttachmentsXml(short ownerType, int ownerId) {
			String[] owner = owner(ownerType);
			return attachmentsXml(ownerType, "SELECT a.attachment_id, a.attachment_name, d.revision, d.size, d.date_submitted, u.user_name FROM " + owner[1]
					+ " a, " + owner[1] + "_data d LEFT JOIN table_user u ON u.user_id=d.author_id WHERE d.attachment_id=a.attachment_id AND a." + owner[2]
					+ "=? AND d.revision=(SELECT MAX(revision) FROM " + owner[1] + "_data WHERE attachment_id=a.attachment_id) ORDER BY a.attachment_name", ownerId);
		}

		/**
		 * @return the revisions of the attachment, the first first: &lt;attachments&gt;&lt;attachment ownerType= id= name=
		 * revision= size= date= author=/&gt;...&lt;/attachments&gt;
		 */
		public String getRevisionsXml(short ownerType, int attachmentId) {
			String table = owner(ownerType)[1];
			return attachmentsXml(ownerType, "SELECT a.attachment_id, a.attachment_name, d.revision, d.size, d.date_submitted, u.user_name FROM " + table
					+ " a, " + table + "_data d LEFT JOIN table_user u ON u.user_id=d.author_id WHERE d.attachment_id=a.attachment_id AND a.attachment_id=? "
					+ "ORDER BY d.revision", attachmentId);
		}

		private static String attachmentsXml(short ownerType, String sql, int id) {
			StringBuilder xml = new StringBuilder("<attachments>");
			for (Object[] row : DbAccess.query(sql, id)) {
				xml.append("<attachment ownerType=\"").append(ownerType).append("\" id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"")
						.append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\" revision=\"").append(DbAccess.toInt(row[2]))
						.append("\" size=\"").append(DbAccess.toInt(row[3])).append("\" date=\"").append(DbAccess.toText(row[4])).append("\" author=\"")
						.append(CTextUtils.escapeAttributeString(DbAccess.toText(row[5]))).append("\"/>");
			}
			return xml.append("</attachments>").toString();
		}

		/** @return the content of the attachment's revision (0: the last one), null if there is none */
		public byte[] readAttachment(short ownerType, int attachmentId, int revision) throws IOException {
			String table = owner(ownerType)[1] + "_data";
			Vector<Object[]> rows = DbAccess.query("SELECT attachment_data, revision FROM " + table + " WHERE attachment_id=? AND (revision=? OR (0=? AND revision="
					+ "(SELECT MAX(revision) FROM " + table + " WHERE attachment_id=?)))", attachmentId, revision, revision, attachmentId);
			if (rows.isEmpty()) {
				return null;
			}
			if (AppContext.localFileFactory != null) {
				return AppContext.localFileFactory.read(table + "/" + attachmentId + "_" + DbAccess.toInt(rows.get(0)[1]));
			}
			return (byte[]) rows.get(0)[0];
		}

		/**
		 * Writes the attachment's last revision in the folder, as the file prefix + its name; when the name cannot be
		 * written there (characters the file system refuses), as prefix + the attachment's id, and unicodeSupported
		 * is set to false.
		 * @param open whether the file is then opened (with the program the desktop gives its type)
		 */
		public void downloadAttachment(short ownerType, String attachmentId, boolean open, String folder, String prefix, CMutableBoolean unicodeSupported)
				throws IOException {
			int id = Integer.parseInt(attachmentId);
			Vector<Object[]> rows = DbAccess.query("SELECT attachment_name FROM " + owner(ownerType)[1] + " WHERE attachment_id=?", id);
			if (rows.isEmpty()) {
				throw new IOException("no attachment " + attachmentId);
			}
			byte[] content = readAttachment(ownerType, id, 0);
			File file;
			try {
				String name = DbAccess.toText(rows.get(0)[0]);
				file = new File(folder, prefix + name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
				Files.write(file.toPath(), content);
			} catch (java.nio.file.InvalidPathException | IOException e) {
				unicodeSupported.setValue(false);
				file = new File(folder, prefix + id);
				Files.write(file.toPath(), content);
			}
			if (open) {
				java.awt.Desktop.getDesktop().open(file);
			}
		}
	}
	// --- wd: test execution from the client ---

	private static final AgentStatusAccess agentStatusAccess = new AgentStatusAccess();
	private static final SessionAccess sessionAccess = new SessionAccess();
	private static final InstanceAccess instanceAccess = new InstanceAccess();
	private static final Updater updater = new Updater();
	private static final ExportManager exportManager = new ExportManager();

	public static AgentStatusAccess agentStatus() {
		return agentStatusAccess;
	}

	public static SessionAccess sessions() {
		return sessionAccess;
	}

	public static InstanceAccess instances() {
		return instanceAccess;
	}

	public static Updater updater() {
		return updater;
	}

	public static ExportManager getExportManager() {
		return exportManager;
	}

	private static final FolderConnector folderConnector = new FolderConnector();

	public static FolderConnector getFolderConnector() {
		return folderConnector;
	}

	/**
	 * The folders of the integrated defect tracker and the others (table_folder, folder_id_2: the parent).
	 */
	public static class FolderConnector {

		/** @return the folders under each folder (not itself), at any depth, by folder id */
		public HashMap<Integer, java.util.ArrayList<Integer>> getDescendantFolderIds() {
			HashMap<Integer, java.util.ArrayList<Integer>> children = new HashMap<Integer, java.util.ArrayList<Integer>>();
			Vector<Object[]> folders = DbAccess.query("SELECT folder_id, folder_id_2 FROM table_folder");
			for (Object[] row : folders) {
				children.computeIfAbsent(DbAccess.toInt(row[1]), id -> new java.util.ArrayList<Integer>()).add(DbAccess.toInt(row[0]));
				children.computeIfAbsent(DbAccess.toInt(row[0]), id -> new java.util.ArrayList<Integer>());
			}
			children.computeIfAbsent(7, id -> new java.util.ArrayList<Integer>());
			HashMap<Integer, java.util.ArrayList<Integer>> descendants = new HashMap<Integer, java.util.ArrayList<Integer>>();
			for (Integer folder : children.keySet()) {
				java.util.ArrayList<Integer> found = new java.util.ArrayList<Integer>();
				for (int i = -1; i < found.size(); i++) {
					for (Integer child : children.getOrDefault((i < 0) ? folder : found.get(i), new java.util.ArrayList<Integer>())) {
						if (!found.contains(child) && !child.equals(folder)) {
							found.add(child);
						}
					}
				}
				descendants.put(folder, found);
			}
			return descendants;
		}
	}

	/** @return &lt;tag&gt;&lt;object id="..." name="..."/&gt;...&lt;/tag&gt; of the rows the query selects (id, name) */
	static String objectsXml(String tag, String sql, Object... parameters) {
		StringBuilder xml = new StringBuilder("<" + tag + ">");
		for (Object[] row : DbAccess.query(sql, parameters)) {
			xml.append("<object id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\"/>");
		}
		return xml.append("</" + tag + ">").toString();
	}

	/**
	 * The states of a campaign session (table_sess: 1 new, 3 paused, 4 complete or stopped, 5 armed) and of its
	 * agents (table_instance.agent_status: 1 initialized, 10 asked to terminate).
	 */
	public static class AgentStatusAccess {

		/** the session starts when it is armed (5) and stops when it is complete (4) */
		public int setSessionStatus(int sessionId, short status) {
			String dates = (status == 5) ? ", campaign_session_startDate=NOW()" : (status == 4) ? ", campaign_session_stopDate=NOW()" : "";
			return DbAccess.update("UPDATE table_sess SET campaign_session_status=?" + dates + " WHERE campaign_session_id=?", status, sessionId);
		}

		public int setAgentStatus(int sessionId, String agentId, short status) {
			return DbAccess.update("UPDATE table_instance SET agent_status=? WHERE campaign_session_id=? AND agent_id=?", status, sessionId, agentId);
		}

		/** @return the number of the session's instances given to the agent (all of them), less than 0 on failure */
		public int switchAgent(String sessionId, String agentId) {
			return DbAccess.update("UPDATE table_instance SET agent_id=? WHERE campaign_session_id=?", agentId, sessionId);
		}
	}

	/**
	 * The agents and configurations, and the sessions' agents and statuses.
	 */
	public static class SessionAccess {

		/** @return all the agents: &lt;agents&gt;&lt;object id name/&gt;...&lt;/agents&gt; */
		public String getAgentsXml() {
			return objectsXml("agents", "SELECT agent_id, agent_name FROM table_agent ORDER BY agent_id");
		}

		/**
		 * @return all the configurations: &lt;configurations&gt;&lt;object id name category/&gt;...&lt;/configurations&gt;,
		 * each with the agents its parameters name (&lt;agent id/&gt;: a parameter whose value is AG_ and the agent's id)
		 */
		public String getConfigurationsXml() {
			StringBuilder xml = new StringBuilder("<configurations>");
			for (Object[] row : DbAccess.query("SELECT configuration_id, configuration_name, category_id FROM table_conf ORDER BY configuration_id")) {
				xml.append("<object id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1])))
						.append("\" category=\"").append(DbAccess.toInt(row[2])).append("\">");
				for (Object[] agent : DbAccess.query("SELECT DISTINCT agent_id FROM table_conf_param, table_agent WHERE configuration_id=? AND param_value=CONCAT('AG_', agent_id) ORDER BY agent_id", row[0])) {
					xml.append("<agent id=\"").append(DbAccess.toInt(agent[0])).append("\"/>");
				}
				xml.append("</object>");
			}
			return xml.append("</configurations>").toString();
		}

		/** @return the session's agents: &lt;agents&gt;&lt;object id name/&gt;...&lt;/agents&gt; */
		public String getSessionXmlFor(String sessionId) {
			return reader.getAgentsXml(sessionId);
		}

		/** @return the session's status, "" when there is no such session */
		public String getSessionStatus(String sessionId) {
			String status = text("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=?", sessionId);
			return (status == null) ? "" : status;
		}
	}

	/**
	 * The instances of the sessions' agents (table_instance).
	 */
	public static class InstanceAccess {

		/**
		 * Keeps in the session only the agent's instances (the other agents' are removed).
		 * @return the index of the agent's first instance, -1 when the agent has none in the session
		 */
		public int findAgentInstanceIndex(String sessionId, String agentId) {
			String index = text("SELECT MIN(instance_index) FROM table_instance WHERE campaign_session_id=? AND agent_id=?", sessionId, agentId);
			if (index == null) {
				return -1;
			}
			DbAccess.update("DELETE FROM table_instance WHERE campaign_session_id=? AND agent_id<>?", sessionId, agentId);
			return Integer.parseInt(index);
		}
	}

	/**
	 * Changes of the sessions run from the client: arming a session for an agent, the self-service sessions
	 * (table_ss: a user running a session's testcases on an agent, table_ss_testcase: those testcases).
	 */
	public static class Updater extends ReportUpdates {

		/**
		 * Gives the agent an instance in the session when it has none (and sets its status to initialized).
		 * @return the number of the agent's instances in the session, less than 0 on failure
		 */
		public int armSession(String sessionId, int agentId, boolean forceNewInstance) {
			if (forceNewInstance || DbAccess.query("SELECT instance_id FROM table_instance WHERE campaign_session_id=? AND agent_id=?", sessionId, agentId).isEmpty()) {
				String max = text("SELECT MAX(instance_id) FROM table_instance");
				String index = text("SELECT MAX(instance_index) FROM table_instance WHERE campaign_session_id=?", sessionId);
				if (DbAccess.update("INSERT INTO table_instance (instance_id, campaign_session_id, instance_index, agent_id) VALUES (?, ?, ?, ?)",
						(max == null) ? 1 : Integer.parseInt(max) + 1, sessionId, (index == null) ? 0 : Integer.parseInt(index) + 1, agentId) < 0) {
					return -1;
				}
			}
			return DbAccess.update("UPDATE table_instance SET agent_status=1 WHERE campaign_session_id=? AND agent_id=?", sessionId, agentId);
		}

		/** @return the new self-service session's id, -1 on failure */
		public int insertSelfServiceSession(String sessionId, String userId, String agentId) {
			String max = text("SELECT MAX(ss_id) FROM table_ss");
			int id = (max == null) ? 1 : Integer.parseInt(max) + 1;
			return (DbAccess.update("INSERT INTO table_ss (ss_id, campaign_session_id, user_id, agent_id) VALUES (?, ?, ?, ?)", id, sessionId, userId, agentId) == 1) ? id : -1;
		}

		/** @return the number of testcases (ids) recorded for the self-service session */
		public int insertTestcases(Vector testcaseIds, String selfServiceSessionId) {
			int count = 0;
			for (Object testcaseId : testcaseIds) {
				if (DbAccess.update("INSERT INTO table_ss_testcase (ss_id, case_id) VALUES (?, ?)", selfServiceSessionId, "" + testcaseId) == 1) {
					count++;
				}
			}
			return count;
		}
	}

	/**
	 * Exports for other programs.
	 */
	public static class ExportManager {

		/**
		 * @return the session, its campaign and SUT, and each of its tests with its testcases' results (and the
		 * attachments of the steps' results: none are kept), as an XML fragment:
		 * &lt;session id name status campaign sut user&gt;&lt;test id name&gt;&lt;testcase id name result&gt;
		 * &lt;step index status&gt;comments&lt;/step&gt;...&lt;/testcase&gt;...&lt;/test&gt;...&lt;/session&gt;
		 */
		public String exportSessionXml(String sessionId, String userId) {
			StringBuilder xml = new StringBuilder();
			Vector<Object[]> sessions = DbAccess.query("SELECT campaign_session_name, campaign_session_status, campaign_name, sut_name FROM table_sess"
					+ " JOIN table_camp ON table_sess.campaign_id=table_camp.campaign_id LEFT JOIN table_sut ON table_sess.sut_id=table_sut.sut_id WHERE campaign_session_id=?", sessionId);
			if (sessions.isEmpty()) {
				return "";
			}
			Object[] session = sessions.get(0);
			xml.append("<session id=\"").append(sessionId).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(session[0])))
					.append("\" status=\"").append(DbAccess.toInt(session[1])).append("\" campaign=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(session[2])))
					.append("\" sut=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(session[3]))).append("\" user=\"").append(userId).append("\">\n");
			int testId = -1;
			for (Object[] row : DbAccess.query("SELECT table_test.test_id, test_name, table_case.case_id, testcase_name, testcase_exec_result FROM table_sess"
					+ " JOIN table_camp_test ON table_sess.campaign_id=table_camp_test.campaign_id JOIN table_test ON table_camp_test.test_id=table_test.test_id"
					+ " JOIN table_case ON table_case.test_id=table_test.test_id LEFT JOIN table_exec ON table_exec.campaign_session_id=table_sess.campaign_session_id"
					+ " AND table_exec.case_id=table_case.case_id WHERE table_sess.campaign_session_id=? ORDER BY test_index, table_test.test_id, testcase_index", sessionId)) {
				if (DbAccess.toInt(row[0]) != testId) {
					xml.append((testId < 0) ? "" : "</test>\n");
					testId = DbAccess.toInt(row[0]);
					xml.append("<test id=\"").append(testId).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\">\n");
				}
				xml.append("<testcase id=\"").append(DbAccess.toInt(row[2])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[3])))
						.append("\" result=\"").append(DbAccess.toInt(row[4])).append("\">");
				for (Object[] step : DbAccess.query("SELECT step_index, step_status, step_comments FROM table_exec_step WHERE campaign_session_id=? AND case_id=? ORDER BY instance_id, step_index",
						sessionId, row[2])) {
					xml.append("<step index=\"").append(DbAccess.toInt(step[0])).append("\" status=\"").append(DbAccess.toInt(step[1])).append("\">")
							.append(CTextUtils.escapeAttributeString(DbAccess.toText(step[2]))).append("</step>");
				}
				xml.append("</testcase>\n");
			}
			return xml.append((testId < 0) ? "" : "</test>\n").append("</session>\n").toString();
		}
	}

	/** sets the exploratory session's status (table_expl: 4 stopped) */
	public int updateExploratorySessionStatus(int exploratorySessionId, short status) {
		return DbAccess.update("UPDATE table_expl SET status=? WHERE expl_id=?", status, exploratorySessionId);
	}

	// --- wc: move, empty, delete, time tags, testcase sorting ---

	/** @return the testcases of the test (the sorting's id) in their order: &lt;sorting id&gt;&lt;testcase id name/&gt;...&lt;/sorting&gt; */
	public String getSortingXml(int sortingId) {
		StringBuilder xml = new StringBuilder("<sorting id=\"" + sortingId + "\">");
		for (Object[] row : DbAccess.query("SELECT case_id, testcase_name FROM table_case WHERE test_id=? ORDER BY testcase_index, case_id", sortingId)) {
			xml.append("<testcase id=\"").append(DbAccess.toInt(row[0])).append("\" name=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[1]))).append("\"/>");
		}
		return xml.append("</sorting>").toString();
	}

	/**
	 * The changes of the tracks and of the statistics snapshots (the facet updater() gives: see the report of wf).
	 */
	public static class ReportUpdates {

		public int deleteTrack(String position) {
			return Tracks.delete(null, position);
		}

		public int deleteReportTrack(String position, String reportId) {
			return Tracks.delete(reportId, position);
		}

		public int setTrackPosition(String trackId, String position) {
			return DbAccess.update("UPDATE table_track SET track_position=? WHERE track_id=?", position, trackId);
		}

		public int setReportTrackPosition(String trackId, String position) {
			return setTrackPosition(trackId, position);
		}

		public int renameTrack(String trackId, String name) {
			return DbAccess.update("UPDATE table_track SET track_name=? WHERE track_id=?", name, trackId);
		}

		/** the category's snapshot of that day (date) takes the new day and counts */
		public int updateCategoryStats(String categoryId, String date, String day, String success, String notRun, String failure) {
			return DbAccess.update("UPDATE table_category_stats SET stats_date=?, success=?, notrun=?, failure=? WHERE category_id=? AND stats_date=?", day, success, notRun, failure, categoryId, date);
		}

		public int updateDefectStats(int containerType, short issueSource, short modelType, String scope, String date, String statsTag, String xml) {
			return DbAccess.update("UPDATE table_defect_stats SET stats_xml=? WHERE container_type=? AND issue_source=? AND model_type=? AND source_scope=? AND stats_tag=? AND stats_date=?",
					xml, containerType, issueSource, modelType, scope, statsTag, date);
		}

		public int updateSutStats(short containerType, int sutId, String date, String dimension, String xml) {
			return DbAccess.update("UPDATE table_sut_stats SET stats_xml=? WHERE container_type=? AND sut_id=? AND dimension=? AND stats_date=?", xml, containerType, sutId, dimension, date);
		}

		public int updateSutDefectStats(int containerType, short modelType, String sutId, String date, String statsTag, String xml) {
			return DbAccess.update("UPDATE table_sut_defect_stats SET stats_xml=? WHERE container_type=? AND model_type=? AND sut_id=? AND stats_tag=? AND stats_date=?",
					xml, containerType, modelType, sutId, statsTag, date);
		}

		public int updateVelocity(String sprintId, String date, String userName, String xml) {
			return DbAccess.update("UPDATE table_velocity SET sprint_xml=? WHERE sprint_id=? AND user_name=? AND stats_date=?", xml, sprintId, userName, date);
		}
	}

	/**
	 * The new statistics snapshots (one a day for each item: the day's first is inserted, the others update it).
	 */
	public static class Inserter {

		/** @return the first column of the first row as text, "" when there is none */
		static String text(String sql, Object... parameters) {
			Vector<Object[]> rows = DbAccess.query(sql, parameters);
			return (rows.isEmpty() || (rows.get(0)[0] == null)) ? "" : DbAccess.toText(rows.get(0)[0]).replaceFirst(" 00:00:00$", "");
		}

		public int insertCategoryStats(String categoryId, String day, String success, String notRun, String failure) {
			return DbAccess.update("INSERT INTO table_category_stats (category_id, stats_date, success, notrun, failure) VALUES (?, ?, ?, ?, ?)", categoryId, day, success, notRun, failure);
		}

		public int insertDefectStats(int containerType, short issueSource, short modelType, String scope, String statsTag, String xml) {
			return DbAccess.update("INSERT INTO table_defect_stats (container_type, issue_source, model_type, source_scope, stats_tag, stats_date, stats_xml) VALUES (?, ?, ?, ?, ?, CURRENT_DATE, ?)",
					containerType, issueSource, modelType, scope, statsTag, xml);
		}

		public int insertSutStats(short containerType, int sutId, String dimension, String xml) {
			return DbAccess.update("INSERT INTO table_sut_stats (container_type, sut_id, dimension, stats_date, stats_xml) VALUES (?, ?, ?, CURRENT_DATE, ?)", containerType, sutId, dimension, xml);
		}

		public int insertSutDefectStats(int containerType, short modelType, String sutId, String statsTag, String xml) {
			return DbAccess.update("INSERT INTO table_sut_defect_stats (container_type, model_type, sut_id, stats_tag, stats_date, stats_xml) VALUES (?, ?, ?, ?, CURRENT_DATE, ?)",
					containerType, modelType, sutId, statsTag, xml);
		}

		public int insertVelocity(String sprintId, String userName, String xml) {
			return DbAccess.update("INSERT INTO table_velocity (sprint_id, user_name, stats_date, sprint_xml) VALUES (?, ?, CURRENT_DATE, ?)", sprintId, userName, xml);
		}
	}

	/**
	 * Checks before a change.
	 */
	public static class Checker {

		/** @return -1 when the default dashboard has no such track (nothing to delete), else the track's position */
		public int checkTrack(String trackId) {
			String position = Inserter.text("SELECT track_position FROM table_track WHERE track_id=? AND report_id IS NULL", trackId);
			return position.isEmpty() ? -1 : Integer.parseInt(position);
		}

		/** @return -1 when no named dashboard has such a track, else the track's position */
		public int checkReportTrack(String trackId) {
			String position = Inserter.text("SELECT track_position FROM table_track WHERE track_id=? AND report_id IS NOT NULL", trackId);
			return position.isEmpty() ? -1 : Integer.parseInt(position);
		}
	}

	/**
	 * The snapshots of the last statistics calculation (CacheStore.entries), which a new calculation starts without.
	 */
	public static class StatsCache {

		public void clear() {
			CacheStore.entries.removeAllElements();
		}
	}

	/**
	 * The parents of the folders, as XML.
	 */
	public static class FolderTree {

		/**
		 * Writes the opening elements of the folders from below the root down to the folder's parent into path,
		 * and their closing elements into closing (the folder itself goes between them).
		 * @param names the folders' names by id; parents the folders' parents by id
		 */
		public void buildFolderPath(HashMap names, HashMap parents, StringBuffer path, StringBuffer closing, int folderId, int rootId) {
			Vector<String> ancestors = new Vector<String>();
			String parent = (String) parents.get("" + folderId);
			while ((parent != null) && !parent.isEmpty() && !parent.equals("" + rootId) && !ancestors.contains(parent)) {
				ancestors.add(0, parent);
				parent = (String) parents.get(parent);
			}
			for (String ancestor : ancestors) {
				path.append("<folder id=\"" + ancestor + "\" name=\"" + CTextUtils.escapeAttributeString((String) names.get(ancestor)) + "\"><description><![CDATA[]]></description>\n");
				closing.append("</folder>\n");
			}
		}
	}

	/**
	 * The data of the defect reports: the folders (&lt;folder id name&gt;) and their defects (&lt;defect id name status
	 * severity priority reporter assignedTo/&gt;). Between open() and close() the users' names are at hand.
	 */
	public static class ReportBuilder {

		private HashMap userNames;

		public void open() {
			userNames = database.query((short) 1000, "SELECT user_id, user_name FROM table_user");
		}

		public void close() {
			userNames = null;
		}

		private String userName(Object userId) {
			String name = (userNames == null) ? null : (String) userNames.get(DbAccess.toText(userId));
			return (name == null) ? DbAccess.toText(userId) : name;
		}

		public String buildDefectXml(int connectorIndex, String defectId, String revision) {
			Vector<Object[]> rows = DbAccess.query("SELECT defect_name, status, severity, priority, reporter FROM table_def_int LEFT JOIN table_def_int_data"
					+ " ON table_def_int.defect_id=table_def_int_data.defect_id WHERE table_def_int.defect_id=?", defectId);
			if (rows.isEmpty()) {
				return "";
			}
			Object[] row = rows.get(0);
			StringBuilder assignees = new StringBuilder();
			for (Object[] assignee : DbAccess.query("SELECT assigned_to FROM table_def_int_assigned_to WHERE defect_id=? ORDER BY assigned_to", defectId)) {
				assignees.append((assignees.length() > 0) ? ", " : "").append(userName(assignee[0]));
			}
			return "         <defect id=\"" + defectId + "\" name=\"" + CTextUtils.escapeAttributeString(DbAccess.toText(row[0])) + "\" status=\"" + DbAccess.toText(row[1])
					+ "\" severity=\"" + DbAccess.toText(row[2]) + "\" priority=\"" + DbAccess.toText(row[3]) + "\" reporter=\"" + CTextUtils.escapeAttributeString((row[4] == null) ? "" : userName(row[4]))
					+ "\" assignedTo=\"" + CTextUtils.escapeAttributeString(assignees.toString()) + "\"/>\n";
		}

		/**
		 * Appends the folder with its defects and sub-folders.
		 * @param folders by folder id: its name then its sub-folders' ids; defects by folder id: its name then its defects' ids
		 */
		public void appendFolderXml(StringBuffer xml, HashMap folders, HashMap defects, int folderId, String revision) {
			Vector folder = (Vector) folders.get("" + folderId);
			xml.append("      <folder id=\"" + folderId + "\" name=\"" + CTextUtils.escapeAttributeString((folder == null) ? "" : (String) folder.get(0)) + "\">\n");
			xml.append("         <description><![CDATA[]]></description>\n");
			Vector defectIds = (Vector) defects.get("" + folderId);
			for (int i = 1; (defectIds != null) && (i < defectIds.size()); i++) {
				xml.append(buildDefectXml(0, (String) defectIds.get(i), revision));
			}
			for (int i = 1; (folder != null) && (i < folder.size()); i++) {
				appendFolderXml(xml, folders, defects, Integer.parseInt((String) folder.get(i)), revision);
			}
			xml.append("      </folder>\n");
		}

		/** appends the root's folders (their names by id) each with its defects and sub-folders */
		public void appendRootXml(StringBuffer xml, HashMap rootFolders, HashMap folders, HashMap defects, String revision) {
			for (Object folderId : rootFolders.keySet()) {
				appendFolderXml(xml, folders, defects, Integer.parseInt((String) folderId), revision);
			}
		}

		private HashMap folders() {
			return database.query((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
		}

		private HashMap defects() {
			return database.query((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id ORDER BY folder_id, defect_name");
		}

		/** @return the folder with its defects and sub-folders, in the path of its parent folders */
		public String buildFolderXml(int connectorIndex, String folderId, String revision) {
			StringBuffer path = new StringBuffer();
			StringBuffer closing = new StringBuffer();
			folderTree.buildFolderPath(database.query((short) 1001, "SELECT folder_id, folder_name FROM table_folder"), database.query((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder"),
					path, closing, Integer.parseInt(folderId), 7);
			appendFolderXml(path, folders(), defects(), Integer.parseInt(folderId), revision);
			return path.append(closing).toString();
		}

		/** @return the defect tree's folders (below the root, 7) with their defects and sub-folders */
		public String buildRootXml(int connectorIndex, String revision) {
			StringBuffer xml = new StringBuffer();
			appendRootXml(xml, database.query((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=7 ORDER BY folder_name"), folders(), defects(), revision);
			return xml.toString();
		}

		/** writes the defects of the folder and its sub-folders, one a row after a header row, into the file (.xls) */
		static void exportDefects(java.io.File file, int folderId, CLocalization terms) {
			ReportBuilder builder = new ReportBuilder();
			builder.open();
			org.w3c.dom.Document data = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc("<data>" + ((folderId == 7) ? builder.buildRootXml(0, "")
					: builder.buildFolderXml(0, "" + folderId, "")) + "</data>");
			builder.close();
			String[] columns = { "label.Identifier", "label.Name", "label.Folder", "label.Status", "label.Severity", "label.Priority", "label.Reporter", "label.Assigned_to" };
			try (org.apache.poi.hssf.usermodel.HSSFWorkbook workbook = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
					java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
				org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet(terms.getTerm("element.Defects"));
				org.apache.poi.ss.usermodel.Row header = sheet.createRow(0);
				for (int i = 0; i < columns.length; i++) {
					header.createCell(i).setCellValue(terms.getTerm(columns[i]));
				}
				org.w3c.dom.NodeList defectNodes = data.getElementsByTagName("defect");
				for (int i = 0; i < defectNodes.getLength(); i++) {
					org.w3c.dom.Element defect = (org.w3c.dom.Element) defectNodes.item(i);
					String[] values = { defect.getAttribute("id"), defect.getAttribute("name"), ((org.w3c.dom.Element) defect.getParentNode()).getAttribute("name"),
							defect.getAttribute("status"), defect.getAttribute("severity"), defect.getAttribute("priority"), defect.getAttribute("reporter"), defect.getAttribute("assignedTo") };
					org.apache.poi.ss.usermodel.Row row = sheet.createRow(i + 1);
					for (int j = 0; j < values.length; j++) {
						row.createCell(j).setCellValue(values[j]);
					}
				}
				workbook.write(out);
			} catch (java.io.IOException e) {
				com.zenrano.xcommon.utils.CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[database      ]  ", "cannot write " + file + ": " + e);
			}
		}
	}
	/** the engines of the client's bug-tracking and requirement connectors, by connector (none: the integrated one), kept
	 *  by DataAccessManager (its trees, the keepalive threads and the connectors' jobs read them there) */
	public static void setBugTrackingEngine(BugTrackingOperations engine, int connectorIndex) {
		DataAccessManager.setBugTrackingEngine(engine, connectorIndex);
	}

	public static void setRequirementEngine(QueryEngine engine, int connectorIndex) {
		DataAccessManager.setRequirementEngine(engine, connectorIndex);
	}

	private static final ServerAccess serverAccess = new ServerAccess();

	public static ServerAccess getServerAccess() {
		return serverAccess;
	}

	/**
	 * How much the server is used (Actions.checkUsageRate invites to its support offer past 280).
	 */
	public static class ServerAccess {

		/** @return the events the server recorded in the last hour (logins, logouts, changes: table_event) */
		public long getUsageRate() {
			Vector<Object[]> rows = DbAccess.query("SELECT COUNT(*) FROM table_event WHERE event_date>?", new java.sql.Timestamp(System.currentTimeMillis() - 3600000L));
			return rows.isEmpty() ? 0 : ((Number) rows.get(0)[0]).longValue();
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

	// --- integration (Actions' jobs) ---
	private static final FolderManager folderManager = new FolderManager();

	public static FolderManager getFolderManager() {
		return folderManager;
	}

	/**
	 * The trees of the folders: a folder is in the tree of the root folder above it (ItemKind.ROOT_FOLDERS).
	 */
	public static class FolderManager {

		/** @return the tree the folder is shown in (1 users ... 12 assets), null when it is in none */
		public Short getTreeType(String folderId) {
			int folder = Integer.parseInt(folderId);
			Vector<Integer> passed = new Vector<Integer>();
			while ((folder >= 40) && !passed.contains(folder)) {
				passed.add(folder);
				Vector<Object[]> rows = DbAccess.query("SELECT folder_id_2 FROM table_folder WHERE folder_id=?", folder);
				if (rows.isEmpty()) {
					return null;
				}
				folder = DbAccess.toInt(rows.get(0)[0]);
			}
			for (short tree = 1; tree < ItemKind.ROOT_FOLDERS.length; tree++) {
				if (ItemKind.ROOT_FOLDERS[tree] == folder) {
					return tree;
				}
			}
			return null;
		}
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

		/** @return the defect of the database's tracker linked last to the test's execution in the session, -1 when none is */
		public int getLastExecutionDefect(int sessionId, int testId) {
			Vector<Object[]> rows = DbAccess.query("SELECT defect_id FROM table_test_exec e JOIN table_test_exec_def x ON e.test_exec_id=x.test_exec_id"
					+ " WHERE campaign_session_id=? AND test_id=? AND conn_index=0 ORDER BY link_id DESC LIMIT 1", sessionId, testId);
			return (rows.isEmpty() || (rows.get(0)[0] == null)) ? -1 : DbAccess.toInt(rows.get(0)[0]);
		}

		public boolean linkExploratorySession(int sessionId, int defectId, int connectorIndex) {
			return DbAccess.update("INSERT INTO table_expl_def (expl_id, defect_id, conn_index) VALUES (?, ?, ?)", sessionId, defectId, connectorIndex) == 1;
		}

		/**
		 * @return the defect as its e-mail reads it (EmailBuilderThread): &lt;id/&gt;&lt;name/&gt;&lt;status/&gt;&lt;reporter
		 * name= email=/&gt;&lt;assignedTo name= email=/&gt;...&lt;description/&gt;
		 */
		public String getEmailXml(int defectId) {
			Vector<Object[]> rows = DbAccess.query("SELECT defect_name, status, user_name, user_email, description FROM table_def_int, table_def_int_data LEFT JOIN table_user ON "
					+ "table_user.user_id=table_def_int_data.reporter WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int.defect_id=?", defectId);
			if (rows.isEmpty()) {
				return "";
			}
			StringBuilder xml = new StringBuilder("<id>").append(defectId).append("</id><name>").append(CTextUtils.escapeAttributeString(DbAccess.toText(rows.get(0)[0])))
					.append("</name><status>").append(DbAccess.toInt(rows.get(0)[1])).append("</status>").append(person("reporter", rows.get(0)[2], rows.get(0)[3]));
			for (Object[] user : DbAccess.query("SELECT user_name, user_email FROM table_def_int_assigned_to, table_user WHERE assigned_to=user_id AND defect_id=? ORDER BY user_name", defectId)) {
				xml.append(person("assignedTo", user[0], user[1]));
			}
			xml.append("<description>").append(CTextUtils.escapeAttributeString(DbAccess.toText(rows.get(0)[4]))).append("</description>");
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

	// --- lead: the links the trees' link filters follow (Actions.filterRequirementsBySut, filterTestsBySuts,
	// filterTestsByRequirements, filterTestsBySpecifications) ---
	private static final LinkQueries linkQueries = new LinkQueries();

	public static LinkQueries links() {
		return linkQueries;
	}

	/**
	 * The items linked to the chosen ones in the revision (time tag) given: &lt;objects&gt;&lt;object id=/&gt;...&lt;/objects&gt;.
	 */
	public static class LinkQueries {

		/** @return the requirements (of the connector) linked to the SUTs */
		public String getRequirementsOfSuts(int connectorIndex, Vector sutIds, String revision) {
			return objectsXml("SELECT DISTINCT table_sut_req.requirement_id FROM table_sut_req, table_sut_req_tag WHERE 1=1"
					+ RevisionCondition.sutRequirementLinkCondition(revision) + "AND table_sut_req.conn_index=? AND table_sut_req.sut_id=?", sutIds, connectorIndex);
		}

		/** @return the tests linked to the SUTs through their requirements */
		public String getTestsOfSuts(Vector sutIds, String revision) {
			return objectsXml("SELECT DISTINCT table_req_test.test_id FROM table_sut_req, table_sut_req_tag, table_req_test, table_req_test_tag WHERE 1=1"
					+ RevisionCondition.sutRequirementTestLinkCondition(revision) + "AND table_sut_req.sut_id=?", sutIds);
		}

		/** @return the tests linked to the requirements (of the connector) */
		public String getTestsOfRequirements(int connectorIndex, Vector requirementIds, String revision) {
			return objectsXml("SELECT DISTINCT table_req_test.test_id FROM table_req_test, table_req_test_tag WHERE 1=1"
					+ RevisionCondition.forRequirementTestLink(revision) + "AND table_req_test.conn_index=? AND table_req_test.requirement_id=?", requirementIds, connectorIndex);
		}

		/** @return the tests linked to the specifications */
		public String getTestsOfSpecifications(Vector specificationIds, String revision) {
			return objectsXml("SELECT DISTINCT table_spec_test.test_id FROM table_spec_test, table_spec_test_tag WHERE 1=1"
					+ RevisionCondition.forSpecificationTestLink(revision) + "AND table_spec_test.specification_id=?", specificationIds);
		}
	}
}
