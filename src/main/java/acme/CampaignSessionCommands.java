/*
 * Answers the REST commands on campaign sessions. answer picks a handler by the command name, each
 * handler reads or writes the session, instance, agent and configuration tables through DbAccess,
 * and each returns a JSON string built on success() or a failure text from ResponseUtils. The
 * handlers share no state in memory, only the database. Several handlers are synchronized because
 * they allocate ids as MAX+1, and updateInstanceFlag is synchronized because it checks the
 * completion of the whole session. A session must exist before agents, and through them instances,
 * are given to it. Its instances then move to flag 2 through updateInstanceFlag until the session
 * is set to 4.
 */
package acme;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST API's commands on campaign sessions, sent by the CI command line (SessionService, ApiClient) and by the
 * agents (AgentRequests), over the database. A session's status: 1 new, 3 paused, 4 complete, 5 armed. An
 * instance's flag: 0 waiting, 1 its turn has come, 2 it has run the session's tests. An agent is offline when it
 * has not asked the server anything for 10 seconds.
 */
class CampaignSessionCommands {

	/**
	 * Lists the fifteen command names that answer has cases for. answer sends any name without a
	 * case of its own to fetchSessionTests.
	 */
	static final List<String> COMMANDS = Arrays.asList("getUserObjects", "getAgentStatus", "insertCampaignSession", "affectSessionAgents",
			"insertCampaignSessionConfigurations", "insertSessionAttributes", "insertSessionParams", "updateSessionFollowers", "setSessionStatus",
			"getSessionStatus", "notifyAgentActive", "fetchArmedSessions", "fetchInstanceList", "updateInstanceFlag", "fetchSessionTests");

	/**
	 * Reads each command's parameters from the request. The list parameters are comma-separated
	 * and split on ",", so their elements keep any surrounding spaces. Exceptions from the
	 * database, from parsing or from reading the body are passed on to the caller.
	 */
	static String answer(String command, HttpServletRequest request) throws Exception {
		switch (command) {
		case "getUserObjects":
			JSONArray users = new JSONArray();
			// Users come back ordered by id, each as {"id","name"}.
			for (Object[] row : DbAccess.query("SELECT user_id, user_name FROM table_user ORDER BY user_id")) {
				users.put(new JSONObject().put("id", DbAccess.toInt(row[0])).put("name", DbAccess.toText(row[1])));
			}
			return success().put("users", users).toString();
		case "getAgentStatus":
			return getAgentStatus(request.getParameter("agentId"));
		case "insertCampaignSession":
			return insertCampaignSession(request.getParameter("campaignId"), request.getParameter("name"), request.getParameter("status"),
					request.getParameter("sutId"), request.getParameter("ownerId"));
		case "affectSessionAgents":
			return affectSessionAgents(request.getParameter("sessionId"), request.getParameter("agentIds").split(","), request.getParameter("nbInstances").split(","),
					request.getParameter("synchronizations").split(","));
		case "insertCampaignSessionConfigurations":
			return insertCampaignSessionConfigurations(request.getParameter("sessionId"), request.getParameter("categories").split(","),
					request.getParameter("configurations").split(","));
		case "insertSessionAttributes":
		case "insertSessionParams":
			// Both commands read the raw request body as UTF-8 and share one handler, and the
			// command name chooses the table that handler writes to.
			return insertSessionObjects(command, request.getParameter("sessionId"), new String(request.getInputStream().readAllBytes(), "UTF-8"));
		case "updateSessionFollowers":
			return updateSessionFollowers(request.getParameter("sessionId"), request.getParameter("followers").split(","));
		case "setSessionStatus":
			return setSessionStatus(request.getParameter("sessionId"), request.getParameter("status"));
		case "getSessionStatus":
			// The status is returned as a string (e.g. "5"), while an unknown session gives a
			// failure.
			Vector<Object[]> sessions = DbAccess.query("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=?", request.getParameter("sessionId"));
			return sessions.isEmpty() ? ResponseUtils.failure("the session " + request.getParameter("sessionId") + " does not exist")
					: success().put("status", "" + DbAccess.toInt(sessions.get(0)[0])).toString();
		case "notifyAgentActive":
			// Refreshes the contact time that getAgentStatus compares against its 10-second
			// window. It does not check that the agent exists, so an unknown id updates no row and
			// still answers success.
			DbAccess.update("UPDATE table_agent SET agent_contact=NOW() WHERE agent_id=?", request.getParameter("agentId"));
			return ResponseUtils.success();
		case "fetchArmedSessions":
			return fetchArmedSessions(request.getParameter("agentId"));
		case "fetchInstanceList":
			JSONArray instances = new JSONArray();
			// The groupId parameter is matched against agent_id, so the list holds this agent's
			// instances of the session, ordered by index.
			for (Object[] row : DbAccess.query("SELECT instance_id, instance_index, synchronization FROM table_instance WHERE campaign_session_id=? AND agent_id=? ORDER BY instance_index",
					request.getParameter("sessionId"), request.getParameter("groupId"))) {
				// The id, index and synchronization are all sent as text here, unlike the integers
				// sent by the other commands.
				instances.put(new JSONObject().put("id", DbAccess.toText(row[0])).put("index", DbAccess.toText(row[1])).put("synchronization", DbAccess.toText(row[2])));
			}
			// The array is wrapped as {"list":{"instance":[...]}} rather than placed at the top
			// level.
			return success().put("list", new JSONObject().put("instance", instances)).toString();
		case "updateInstanceFlag":
			return updateInstanceFlag(request.getParameter("instanceId"), request.getParameter("sessionInstanceId"), request.getParameter("flag"));
		default: // fetchSessionTests
			return fetchSessionTests(request.getParameter("sessionId"));
		}
	}

	/**
	 * Gives the common {"result":"success"} object, to which each caller adds its own fields
	 * before calling toString.
	 */
	private static JSONObject success() {
		return new JSONObject().put("result", "success");
	}

	/**
	 * True when the query gives at least one row. Each call runs a full query, so the loops below
	 * make one database trip per element.
	 */
	private static boolean exists(String sql, Object... parameters) {
		return !DbAccess.query(sql, parameters).isEmpty();
	}

	/** @return 1 offline, 3 busy (it has instances still to run in an armed session), 2 online and free */
	static String getAgentStatus(String agentId) {
		if (!exists("SELECT agent_id FROM table_agent WHERE agent_id=?", agentId)) {
			return ResponseUtils.failure("the agent " + agentId + " does not exist");
		}
		// Starts at 2, and the checks below can lower it to offline or raise it to busy.
		int status = 2;
		// The agent counts as offline when its last contact is not within the last 10 seconds.
		// Offline wins, and the busy check then does not run.
		if (!exists("SELECT agent_id FROM table_agent WHERE agent_id=? AND agent_contact > NOW() - INTERVAL 10 SECOND", agentId)) {
			status = 1;
		} else if (exists("SELECT instance_id FROM table_instance JOIN table_sess ON table_instance.campaign_session_id=table_sess.campaign_session_id"
				+ " WHERE agent_id=? AND campaign_session_status=5 AND instance_flag<>2", agentId)) {
			status = 3;
		}
		return success().put("status", status).toString();
	}

	/**
	 * synchronized so that two calls in this server cannot read the same MAX and insert one id
	 * twice.
	 */
	static synchronized String insertCampaignSession(String campaignId, String name, String status, String sutId, String ownerId) {
		if (!exists("SELECT campaign_id FROM table_camp WHERE campaign_id=?", campaignId)) {
			return ResponseUtils.failure("the campaign " + campaignId + " does not exist");
		}
		// The new id is one above the highest id present: with 41 as the highest, the session gets
		// 42.
		int id = DbAccess.toInt(DbAccess.query("SELECT MAX(campaign_session_id) FROM table_sess").get(0)[0]) + 1;
		// The status, SUT and owner are stored as given, without checks that the SUT or owner
		// exist.
		DbAccess.update("INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id) VALUES (?, ?, ?, ?, ?, ?)",
				id, campaignId, name, status, ownerId, sutId);
		return success().put("id", id).toString();
	}

	/** gives each agent its number of instances (indexes from 0), all with the agent's synchronization */
	static synchronized String affectSessionAgents(String sessionId, String[] agentIds, String[] nbInstances, String[] synchronizations) {
		if (!exists("SELECT campaign_session_id FROM table_sess WHERE campaign_session_id=?", sessionId)) {
			return ResponseUtils.failure("the session " + sessionId + " does not exist");
		}
		// Every check is made before any insert, so a mismatch or an unknown agent leaves the
		// session without new instances.
		if ((nbInstances.length != agentIds.length) || (synchronizations.length != agentIds.length)) {
			return ResponseUtils.failure("the agents, their numbers of instances and their synchronizations do not match");
		}
		for (String agentId : agentIds) {
			if (!exists("SELECT agent_id FROM table_agent WHERE agent_id=?", agentId)) {
				return ResponseUtils.failure("the agent " + agentId + " does not exist");
			}
		}
		int count = 0;
		for (int i = 0; i < agentIds.length; i++) {
			// Each agent gets indexes 0 to n-1. For example, agents "7,9" with counts "2,1" give
			// agent 7 indexes 0 and 1, agent 9 index 0, and a count of 3. A count that is not a
			// number throws here, after the instances of the earlier agents have been inserted.
			for (int index = 0; index < Integer.parseInt(nbInstances[i]); index++) {
				// The instance id is taken again for each row, MAX+1 each time, which relies on
				// this method being synchronized.
				int id = DbAccess.toInt(DbAccess.query("SELECT MAX(instance_id) FROM table_instance").get(0)[0]) + 1;
				DbAccess.update("INSERT INTO table_instance (instance_id, campaign_session_id, instance_index, agent_id, synchronization) VALUES (?, ?, ?, ?, ?)",
						id, sessionId, index, agentIds[i], synchronizations[i]);
				count++;
			}
		}
		return success().put("count", count).toString();
	}

	static String insertCampaignSessionConfigurations(String sessionId, String[] categories, String[] configurations) {
		if (configurations.length != categories.length) {
			return ResponseUtils.failure("the categories and their configurations do not match");
		}
		// All pairs are validated before any is inserted, so one wrong pair inserts nothing.
		for (int i = 0; i < categories.length; i++) {
			if (!exists("SELECT configuration_id FROM table_conf WHERE configuration_id=? AND category_id=?", configurations[i], categories[i])) {
				return ResponseUtils.failure("the configuration " + configurations[i] + " is not one of the category " + categories[i]);
			}
		}
		for (int i = 0; i < categories.length; i++) {
			// Rows are added without removing the session's earlier configurations.
			DbAccess.update("INSERT INTO table_sess_conf (campaign_session_id, category_id, configuration_id) VALUES (?, ?, ?)", sessionId, categories[i], configurations[i]);
		}
		return success().put("count", categories.length).toString();
	}

	/** keeps the attributes ({"typeAttr","id","value","testId"}) or the params ({"typeAttr","id","value"}) of {"list":{"object":[...]}} */
	static String insertSessionObjects(String command, String sessionId, String body) {
		JSONArray objects = CConversionUtils.jsonConvertToArrayIfNeeded(new JSONObject(body).getJSONObject("list").opt("object"));
		// The loop and the final count both treat a null array (no "object" in "list") as no
		// objects.
		for (int i = 0; (objects != null) && (i < objects.length()); i++) {
			JSONObject object = objects.getJSONObject(i);
			// The command name alone decides the table: attributes carry a testId, params do not.
			if (command.equals("insertSessionAttributes")) {
				DbAccess.update("INSERT INTO table_sess_attribute (campaign_session_id, test_id, attribute_id, attribute_type, attribute_value) VALUES (?, ?, ?, ?, ?)",
						sessionId, object.getString("testId"), object.getString("id"), object.getString("typeAttr"), object.getString("value"));
			} else {
				DbAccess.update("INSERT INTO table_sess_param (campaign_session_id, param_id, param_type, param_value) VALUES (?, ?, ?, ?)",
						sessionId, object.getString("id"), object.getString("typeAttr"), object.getString("value"));
			}
		}
		return success().put("count", (objects == null) ? 0 : objects.length()).toString();
	}

	static String updateSessionFollowers(String sessionId, String[] followers) {
		// Replaces the followers: the old rows are deleted first, so an empty list removes them
		// all.
		DbAccess.update("DELETE FROM table_sess_follower WHERE campaign_session_id=?", sessionId);
		int count = 0;
		for (String userId : followers) {
			// Blank entries are skipped and ids are trimmed. For example, "3, ,5" stores users 3
			// and 5 with a count of 2.
			if (userId.trim().isEmpty()) {
				continue;
			}
			DbAccess.update("INSERT INTO table_sess_follower (campaign_session_id, user_id) VALUES (?, ?)", sessionId, userId.trim());
			count++;
		}
		return success().put("count", count).toString();
	}

	/** the session starts when it is armed (5) and stops when it is complete (4) */
	static String setSessionStatus(String sessionId, String status) {
		// Status "5" also stamps the start date, "4" the stop date, and any other value changes
		// only the status.
		String dates = status.equals("5") ? ", campaign_session_startDate=NOW()" : status.equals("4") ? ", campaign_session_stopDate=NOW()" : "";
		// An update count of zero means no row had this id. The status value itself is not
		// checked.
		if (DbAccess.update("UPDATE table_sess SET campaign_session_status=?" + dates + " WHERE campaign_session_id=?", status, sessionId) <= 0) {
			return ResponseUtils.failure("the session " + sessionId + " does not exist");
		}
		return ResponseUtils.success();
	}

	static String fetchArmedSessions(String agentId) {
		// Polling counts as contact, so an agent that polls stays online for getAgentStatus.
		DbAccess.update("UPDATE table_agent SET agent_contact=NOW() WHERE agent_id=?", agentId);
		JSONArray sessions = new JSONArray();
		// Gives one row per armed session in which this agent still has an instance whose flag is
		// not 2. MIN(instance_id) gives the lowest such instance.
		for (Object[] row : DbAccess.query("SELECT table_sess.campaign_session_id, campaign_session_name, MIN(instance_id) FROM table_sess JOIN table_instance"
				+ " ON table_sess.campaign_session_id=table_instance.campaign_session_id WHERE campaign_session_status=5 AND agent_id=? AND instance_flag<>2"
				+ " GROUP BY table_sess.campaign_session_id, campaign_session_name ORDER BY table_sess.campaign_session_id", agentId)) {
			sessions.put(new JSONObject().put("id", DbAccess.toInt(row[0])).put("name", DbAccess.toText(row[1])).put("instanceId", DbAccess.toInt(row[2])));
		}
		return success().put("sessions", sessions).toString();
	}

	/** sets the instance's flag; when all the session's instances have run its tests (2), the session is complete */
	static synchronized String updateInstanceFlag(String instanceId, String sessionInstanceId, String flag) {
		// The self-join gives a row only when both instances exist and share a session, and
		// sessionInstanceId may be the same instance as instanceId.
		Vector<Object[]> sessions = DbAccess.query("SELECT a.campaign_session_id FROM table_instance a JOIN table_instance b ON a.campaign_session_id=b.campaign_session_id"
				+ " WHERE a.instance_id=? AND b.instance_id=?", instanceId, sessionInstanceId);
		if (sessions.isEmpty()) {
			return ResponseUtils.failure("the instances " + instanceId + " and " + sessionInstanceId + " are not of one session");
		}
		// The flag is written as given, so 0 or 1 only records progress. Only a flag of 2 can lead
		// to completion below.
		DbAccess.update("UPDATE table_instance SET instance_flag=? WHERE instance_id=?", flag, instanceId);
		String sessionId = DbAccess.toText(sessions.get(0)[0]);
		// When no instance of the session is left with a flag other than 2, the session is set to
		// 4, which also stamps its stop date through setSessionStatus.
		if (!exists("SELECT instance_id FROM table_instance WHERE campaign_session_id=? AND instance_flag<>2", sessionId)) {
			setSessionStatus(sessionId, "4");
		}
		return ResponseUtils.success();
	}

	/** @return the launcher's class of a launcher jar: tabular_manual.jar is com.zenrano.xlauncher.tabular_manual.CLauncherImpl */
	static String launcherClass(String launcherJar) {
		// Only a trailing ".jar" is removed, and a name without it is used whole.
		return "com.zenrano.xlauncher." + launcherJar.replaceFirst("\\.jar$", "") + ".CLauncherImpl";
	}

	/**
	 * the session's SUT, and the tests of its campaign, each with the launcher of its category and the session's configuration of that category
	 * (or the launcher and configuration forced on the session), with its testcases to run: all but those with a result in the session
	 * (other than 0) from before it was armed (a run of the not-executed ones), and of those only the ones of its self-service sessions when
	 * it has some
	 */
	static String fetchSessionTests(String sessionId) {
		// A session without a SUT, or an unknown session, gives an empty "sut" object.
		Vector<Object[]> suts = DbAccess.query("SELECT table_sut.sut_id, sut_name, sut_version FROM table_sess JOIN table_sut ON table_sess.sut_id=table_sut.sut_id"
				+ " WHERE campaign_session_id=?", sessionId);
		JSONObject sut = new JSONObject();
		if (!suts.isEmpty()) {
			sut.put("id", DbAccess.toInt(suts.get(0)[0])).put("name", DbAccess.toText(suts.get(0)[1])).put("version", DbAccess.toText(suts.get(0)[2]));
		}
		JSONArray tests = new JSONArray();
		// COALESCE prefers the forced configuration. The LEFT JOIN keeps tests whose category has
		// no configuration in the session, and their configuration id is then null.
		for (Object[] row : DbAccess.query("SELECT table_test.test_id, folder_name, test_name, launcher_class, COALESCE(forced_configuration_id, configuration_id),"
				+ " forced_launcher FROM table_sess"
				+ " JOIN table_camp_test ON table_sess.campaign_id=table_camp_test.campaign_id JOIN table_test ON table_camp_test.test_id=table_test.test_id"
				+ " JOIN table_folder ON table_test.folder_id=table_folder.folder_id JOIN table_category ON table_test.category_id=table_category.category_id"
				+ " LEFT JOIN table_sess_conf ON table_sess_conf.campaign_session_id=table_sess.campaign_session_id AND table_sess_conf.category_id=table_test.category_id"
				+ " WHERE table_sess.campaign_session_id=? ORDER BY test_index", sessionId)) {
			JSONObject configuration = new JSONObject();
			// Groups the parameters by section as {"section":{"param":"value"}}. A null
			// configuration id matches no row in SQL and leaves the object empty.
			for (Object[] param : DbAccess.query("SELECT section_name, param_name, param_value FROM table_conf_param WHERE configuration_id=?", row[4])) {
				if (!configuration.has(DbAccess.toText(param[0]))) {
					configuration.put(DbAccess.toText(param[0]), new JSONObject());
				}
				configuration.getJSONObject(DbAccess.toText(param[0])).put(DbAccess.toText(param[1]), DbAccess.toText(param[2]));
			}
			JSONArray testcases = new JSONArray();
			// Parameters bind in order: the test id, then the session id three times, for the
			// excluded results, the check for table_ss rows and the set of case ids.
			for (Object[] testcase : DbAccess.query("SELECT case_id, testcase_index, testcase_name, testcase_description FROM table_case WHERE test_id=? AND case_id NOT IN (SELECT case_id"
					+ " FROM table_exec, table_sess WHERE table_exec.campaign_session_id=? AND table_sess.campaign_session_id=table_exec.campaign_session_id"
					+ " AND testcase_exec_result<>0 AND timestamp<campaign_session_startDate) AND (NOT EXISTS (SELECT ss_id FROM table_ss WHERE campaign_session_id=?)"
					+ " OR case_id IN (SELECT case_id FROM table_ss_testcase JOIN table_ss ON table_ss_testcase.ss_id=table_ss.ss_id WHERE campaign_session_id=?))"
					+ " ORDER BY testcase_index", row[0], sessionId, sessionId, sessionId)) {
				testcases.put(new JSONObject().put("id", DbAccess.toInt(testcase[0])).put("index", DbAccess.toInt(testcase[1])).put("name", DbAccess.toText(testcase[2]))
						.put("description", DbAccess.toText(testcase[3])));
			}
			// A test with no testcase left to run is not sent at all.
			if (testcases.isEmpty()) {
				continue;
			}
			tests.put(new JSONObject().put("id", DbAccess.toInt(row[0])).put("path", DbAccess.toText(row[1])).put("name", DbAccess.toText(row[2]))
					.put("launcher", DbAccess.toText(row[5]).isEmpty() ? DbAccess.toText(row[3]) : launcherClass(DbAccess.toText(row[5]))).put("configuration", configuration)
					.put("testcases", testcases));
		}
		return success().put("sut", sut).put("tests", tests).toString();
	}
}
