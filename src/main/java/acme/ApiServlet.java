package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST API: each request names its command (?command=...) and is answered in JSON. authenticate logs in
 * (AuthUtils.authenticateUser2); the other commands answer only a session whose login went through.
 */
public class ApiServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		String command = request.getParameter("command");
		String answer;
		try {
			if ("authenticate".equals(command)) {
				answer = AuthUtils.authenticateUser2(request);
			} else if (!SessionRequestHandler.isLoggedIn(request.getSession(false))) {
				answer = ResponseUtils.failure("not logged in");
			} else if ("getSessionInstanceId".equals(command)) {
				answer = getSessionInstanceId(request.getParameter("sessionId"));
			} else if ("updateSessionTestcaseResult".equals(command)) {
				answer = updateSessionTestcaseResult(request.getParameter("sessionId"), request.getParameter("testcaseId"),
						request.getParameter("instanceId"), new String(request.getInputStream().readAllBytes(), "UTF-8"));
			} else if (CampaignSessionCommands.COMMANDS.contains(command)) {
				// the campaign sessions of the CI command line and of the agents
				answer = CampaignSessionCommands.answer(command, request);
			} else {
				answer = ResponseUtils.failure("unknown command: " + command);
			}
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "{SERVER        }  ", "command " + command + " failed: " + e);
			answer = ResponseUtils.failure(command + " failed: " + e.getMessage());
		}
		response.setContentType("application/json; charset=UTF-8");
		response.getWriter().print(answer);
	}

	/**
	 * @return {"result":"success","id":...}: the first agent instance (by index) of the campaign session
	 */
	static String getSessionInstanceId(String sessionId) {
		Vector<Object[]> rows = DbAccess.query("SELECT instance_id FROM table_instance WHERE campaign_session_id=? ORDER BY instance_index", sessionId);
		if (rows.isEmpty()) {
			return ResponseUtils.failure("the session " + sessionId + " has no instance");
		}
		return "{\"result\":\"success\",\"id\":" + DbAccess.toInt(rows.get(0)[0]) + "}";
	}

	/**
	 * Records the steps of the testcase's execution by the session's instance ({"step":[{"timestamp",
	 * "status","comments"}, ...]}); the testcase's result in the session is its last step's status, at that
	 * step's time.
	 * @return {"result":"success"}
	 */
	static String updateSessionTestcaseResult(String sessionId, String testcaseId, String instanceId, String body) {
		if (DbAccess.query("SELECT instance_id FROM table_instance WHERE instance_id=? AND campaign_session_id=?", instanceId, sessionId).isEmpty()) {
			return ResponseUtils.failure("the instance " + instanceId + " is not one of the session " + sessionId);
		}
		if (DbAccess.query("SELECT case_id FROM table_case WHERE case_id=?", testcaseId).isEmpty()) {
			return ResponseUtils.failure("the testcase " + testcaseId + " does not exist");
		}
		JSONArray steps = new JSONObject(body).getJSONArray("step");
		if (steps.isEmpty()) {
			return ResponseUtils.failure("no step");
		}
		DbAccess.update("DELETE FROM table_exec_step WHERE campaign_session_id=? AND case_id=? AND instance_id=?", sessionId, testcaseId, instanceId);
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			DbAccess.update("INSERT INTO table_exec_step (campaign_session_id, case_id, instance_id, step_index, step_timestamp, step_status, step_comments) VALUES (?, ?, ?, ?, ?, ?, ?)",
					sessionId, testcaseId, instanceId, i, step.getString("timestamp"), step.getInt("status"), step.optString("comments"));
		}
		JSONObject last = steps.getJSONObject(steps.length() - 1);
		if (DbAccess.update("UPDATE table_exec SET testcase_exec_result=?, timestamp=? WHERE campaign_session_id=? AND case_id=?",
				last.getInt("status"), last.getString("timestamp"), sessionId, testcaseId) == 0) {
			DbAccess.update("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (?, ?, ?, ?)",
					sessionId, testcaseId, last.getInt("status"), last.getString("timestamp"));
		}
		return ResponseUtils.success();
	}
}
