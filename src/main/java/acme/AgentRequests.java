package acme;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The agent's requests to the server (ApiClient, one command of the same name each). A group is an agent's part in
 * a session: its id is the agent's.
 */
public class AgentRequests {

	/** tells the server the agent is alive and active in the group */
	public static void notifyAgentActive(String agentId, String groupId) {
		ApiClient.request("notifyAgentActive", null, "agentId", agentId, "groupId", groupId);
	}

	/**
	 * @return the group's instances in the session: {"list":{"instance":[{"id","index","synchronization"}, ...]}}
	 * (values as text)
	 */
	public static String fetchInstanceList(String sessionId, String groupId) {
		return ApiClient.request("fetchInstanceList", null, "sessionId", sessionId, "groupId", groupId).toString();
	}

	/**
	 * Sets the instance's flag: 1 its turn to run has come, 2 it has run the session's tests (when all the session's
	 * instances have, the session is complete).
	 * @param sessionInstanceId the agent's instance in whose name the flag is set
	 */
	public static void updateInstanceFlag(String instanceId, String sessionInstanceId, String flag) {
		ApiClient.request("updateInstanceFlag", null, "instanceId", instanceId, "sessionInstanceId", sessionInstanceId, "flag", flag);
	}

	/** @return the armed sessions where the agent has instances still to run: [{"id","name","instanceId"}, ...] */
	public static JSONArray fetchArmedSessions(String agentId) {
		return ApiClient.request("fetchArmedSessions", null, "agentId", agentId).optJSONArray("sessions", new JSONArray());
	}

	/**
	 * @return the session's SUT and tests: {"sut":{"id","name","version"}, "tests":[{"id","path","name","launcher",
	 * "configuration":{section:{name:value}}, "testcases":[{"id","index","name"}, ...]}, ...]}
	 */
	public static JSONObject fetchSessionTests(String sessionId) {
		return ApiClient.request("fetchSessionTests", null, "sessionId", sessionId);
	}

	/**
	 * Sends the steps of a testcase's run by the instance ({"step":[{"timestamp","status","comments"}, ...]}; the
	 * result is the last step's status).
	 * @return true when the server kept them
	 */
	public static boolean updateSessionTestcaseResult(String sessionId, String testcaseId, String instanceId, String steps) {
		return "success".equals(ApiClient.request("updateSessionTestcaseResult", steps, "sessionId", sessionId, "testcaseId", testcaseId, "instanceId", instanceId)
				.optString("result"));
	}
}
