package acme;

import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;

import java.util.HashMap;
import java.util.Vector;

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
}
