/*
 * Serves the REST API from one servlet. service reads the command parameter, checks the login,
 * then walks an if-else chain that hands each command to a helper class or to a static method
 * below; most branches return JSON text, which is written back. authenticate is the only command
 * served without a login, and any exception becomes a failure answer through ResponseUtils. The
 * static helpers use DbAccess for the session results that agents and the command line send.
 * registerForPushNotification keeps the request open in CacheStore.pushContexts instead of
 * answering it.
 */
package acme;

import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
		// The encoding must be set before the first getParameter call, or form parameters in the
		// body would already be decoded with the container's default.
		request.setCharacterEncoding("UTF-8");
		String command = request.getParameter("command");
		String answer;
		try {
			if ("authenticate".equals(command)) {
				// Any earlier login on this session is dropped first, so a failed authenticate
				// leaves the session logged out rather than still logged in as the previous user.
				SessionRequestHandler.dropLogin(request.getSession(false));
				answer = AuthUtils.authenticateUser2(request);
			} else if (!SessionRequestHandler.isLoggedIn(request.getSession(false))) {
				// Every command below this branch is reached only by a session that passed
				// isLoggedIn.
				answer = ResponseUtils.failure("not logged in");
			} else if ("getSessionInstanceId".equals(command)) {
				answer = getSessionInstanceId(request.getParameter("sessionId"));
			} else if ("updateSessionTestcaseResult".equals(command)) {
				// The steps arrive as the raw request body, decoded as UTF-8, not as a parameter.
				answer = updateSessionTestcaseResult(request.getParameter("sessionId"), request.getParameter("testcaseId"),
						request.getParameter("instanceId"), new String(request.getInputStream().readAllBytes(), "UTF-8"));
			} else if (TrackerCommands.COMMANDS.contains(command)) {
				// the connectors to other trackers (TrackerCommands)
				answer = TrackerCommands.answer(command, request);
			// the web client's dashboards, JSON views, access rights, tree caches and push notifications
			} else if ("getDashboard".equals(command)) {
				answer = DashboardJsonBuilder.getDashboard(request.getSession(false));
			} else if ("getChartData".equals(command)) {
				answer = DashboardJsonBuilder.getChartData(request.getSession(false));
			} else if ("getReleaseNotes".equals(command)) {
				answer = DashboardJsonBuilder.getReleaseNotes(request.getSession(false));
			} else if ("isNewFeaturesNotified".equals(command)) {
				answer = DashboardJsonBuilder.isNewFeaturesNotified(request.getSession(false));
			} else if ("markNewFeaturesNotified".equals(command)) {
				answer = DashboardJsonBuilder.markNewFeaturesNotified(request.getSession(false));
			} else if ("getContextualMessages".equals(command)) {
				answer = DashboardJsonBuilder.getContextualMessages(request.getSession(false));
			} else if ("getNotificationsJson".equals(command)) {
				answer = DashboardJsonBuilder.getNotificationsJson(request.getSession(false));
			} else if ("getDirectMessages".equals(command)) {
				answer = DashboardJsonBuilder.getDirectMessages(request.getSession(false));
			} else if ("getUnreadItems".equals(command)) {
				answer = DashboardJsonBuilder.getUnreadItems(request.getSession(false));
			} else if ("getContextualMessagesCount".equals(command)) {
				answer = DashboardJsonBuilder.getContextualMessagesCount(request.getSession(false));
			} else if ("getDirectMessagesCount".equals(command)) {
				answer = DashboardJsonBuilder.getDirectMessagesCount(request.getSession(false));
			} else if ("getNotReadMessagesCount".equals(command)) {
				answer = DashboardJsonBuilder.getNotReadMessagesCount(request.getSession(false), request.getParameter("userId"));
			} else if ("getSessionsToExecute".equals(command)) {
				answer = DashboardJsonBuilder.getSessionsToExecute(request.getSession(false));
			} else if (("getTestsByQuery".equals(command) || "getBugsByQuery".equals(command)) && !CSqlUtils.isAuthorizedUserSqlQuery(request.getParameter("query"))) {
				answer = ResponseUtils.failure("unauthorized query: " + request.getParameter("query"));
			} else if ("getTestsByQuery".equals(command)) {
				answer = DashboardJsonBuilder.getTestsByQuery(request.getSession(false), request.getParameter("query"));
			} else if ("getBugsByQuery".equals(command)) {
				answer = DashboardJsonBuilder.getBugsByQuery(request.getSession(false), request.getParameter("query"));
			} else if ("getRequirementList".equals(command)) {
				// intParameter gives 0 for a missing connectorId, so the helper receives connector
				// 0 rather than an error.
				answer = XmlJsonExporter.getRequirementList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("requirementId"));
			} else if ("getRequirementRelations".equals(command)) {
				answer = XmlJsonExporter.getRequirementRelations(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("requirementId"));
			} else if ("getRequirementDetail".equals(command)) {
				answer = XmlJsonExporter.getRequirementDetail(request.getSession(false), intParameter(request, "connectorId"), intParameter(request, "index"),
						request.getParameter("requirementId"));
			} else if ("getRequirementData".equals(command)) {
				answer = XmlJsonExporter.getRequirementData(request.getParameter("requirementId"));
			} else if ("getBugList".equals(command)) {
				answer = XmlJsonExporter.getBugList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugSutList".equals(command)) {
				answer = XmlJsonExporter.getBugSutList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugTestList".equals(command)) {
				answer = XmlJsonExporter.getBugTestList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugSessionList".equals(command)) {
				answer = XmlJsonExporter.getBugSessionList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugCampaignList".equals(command)) {
				answer = XmlJsonExporter.getBugCampaignList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugDetail".equals(command)) {
				answer = XmlJsonExporter.getBugDetail(request.getSession(false), intParameter(request, "connectorId"), intParameter(request, "index"), request.getParameter("bugId"));
			} else if ("getBugExploratorySessionList".equals(command)) {
				answer = XmlJsonExporter.getBugExploratorySessionList(request.getSession(false), intParameter(request, "connectorId"), request.getParameter("bugId"));
			} else if ("getBugData".equals(command)) {
				answer = XmlJsonExporter.getBugData(request.getParameter("bugId"));
			} else if ("getAccessRightsJson".equals(command)) {
				answer = AuthUtils.getAccessRightsJson(request.getSession(false));
			} else if ("getFolderAccessRights".equals(command)) {
				// idsAnswer writes null ids when the rights call returns null, which clients read
				// as no limit.
				answer = idsAnswer(AuthUtils.getFolderAccessRights(request.getSession(false)));
			} else if ("getCompanyAccessRights".equals(command)) {
				answer = idsAnswer(AuthUtils.getCompanyAccessRights(request.getSession(false)));
			} else if ("getCategoryAccessRights".equals(command)) {
				answer = idsAnswer(AuthUtils.getCategoryAccessRights(request.getSession(false)));
			} else if ("getRequirementFolderRights".equals(command)) {
				answer = idsAnswer(AuthUtils.getRequirementFolderRights(request.getSession(false), intParameter(request, "connectorIndex")));
			} else if ("getBugTrackingFolderRights".equals(command)) {
				answer = idsAnswer(AuthUtils.getBugTrackingFolderRights(request.getSession(false), intParameter(request, "connectorIndex")));
			} else if ("getTreeCache".equals(command)) {
				answer = AuthUtils.getTreeCache2(request.getSession(false), request.getParameter("scope"), request.getParameter("key"));
				// A null cache becomes a failure answer, so the client never receives a bare null.
				answer = (answer == null) ? ResponseUtils.failure("cache not available") : answer;
			} else if ("insertTreeCache".equals(command)) {
				// A missing or non-numeric cacheTime makes Long.parseLong throw, and the outer
				// catch turns that into a failure answer.
				answer = AuthUtils.insertTreeCache2(request.getSession(false), request.getParameter("key"), Long.parseLong(request.getParameter("cacheTime")),
						new String(request.getInputStream().readAllBytes(), "UTF-8")) ? ResponseUtils.success() : ResponseUtils.failure("couldn't insert the cache");
			} else if ("updateTreeCacheTime".equals(command)) {
				answer = AuthUtils.updateTreeCacheTime(request.getSession(false), request.getParameter("scope"), Long.parseLong(request.getParameter("cacheTime")))
						? ResponseUtils.success() : ResponseUtils.failure("couldn't update the cache time");
			} else if ("getTreeCacheTime".equals(command)) {
				answer = ResponseUtils.fromNumber(AuthUtils.getTreeCacheTime2(request.getSession(false), request.getParameter("scope"), request.getParameter("key")), "cacheTime");
			} else if ("registerForPushNotification".equals(command)) {
				registerForPushNotification(request);
				// Returning here skips writing an answer: the asynchronous context started in
				// registerForPushNotification keeps the response open for a later push.
				return;
			} else if ("logout".equals(command)) {
				// Invalidating the session ends its login, so the next call other than
				// authenticate gets not logged in.
				request.getSession(false).invalidate();
				answer = ResponseUtils.success();
			} else if (CampaignSessionCommands.COMMANDS.contains(command)) {
				// the campaign sessions of the CI command line and of the agents
				answer = CampaignSessionCommands.answer(command, request);
			} else {
				answer = ResponseUtils.failure("unknown command: " + command);
			}
		} catch (Exception e) {
			// Any exception from a branch, such as a bad number or bad JSON, is traced at level 1
			// and answered as a failure, so the client always gets JSON.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "{SERVER        }  ", "command " + command + " failed: " + e);
			answer = ResponseUtils.failure(command + " failed: " + e.getMessage());
		}
		// The content type is set before getWriter so that the writer uses UTF-8.
		response.setContentType("application/json; charset=UTF-8");
		response.getWriter().print(answer);
	}

	/**
	 * @return {"result":"success","id":...}: the first agent instance (by index) of the campaign session
	 */
	static String getSessionInstanceId(String sessionId) {
		// Ordering by instance_index makes the first row the instance with the lowest index.
		Vector<Object[]> rows = DbAccess.query("SELECT instance_id FROM table_instance WHERE campaign_session_id=? ORDER BY instance_index", sessionId);
		if (rows.isEmpty()) {
			return ResponseUtils.failure("the session " + sessionId + " has no instance");
		}
		// The id is built as a JSON number through DbAccess.toInt, not as a quoted string.
		return "{\"result\":\"success\",\"id\":" + DbAccess.toInt(rows.get(0)[0]) + "}";
	}

	/**
	 * Records the steps of the testcase's execution by the session's instance ({"step":[{"timestamp",
	 * "status","comments"}, ...]}); the testcase's result in the session is its last step's status, at that
	 * step's time.
	 * @return {"result":"success"}
	 */
	static String updateSessionTestcaseResult(String sessionId, String testcaseId, String instanceId, String body) {
		// The instance must belong to this session, otherwise nothing is written.
		if (DbAccess.query("SELECT instance_id FROM table_instance WHERE instance_id=? AND campaign_session_id=?", instanceId, sessionId).isEmpty()) {
			return ResponseUtils.failure("the instance " + instanceId + " is not one of the session " + sessionId);
		}
		if (DbAccess.query("SELECT case_id FROM table_case WHERE case_id=?", testcaseId).isEmpty()) {
			return ResponseUtils.failure("the testcase " + testcaseId + " does not exist");
		}
		// A body that is not JSON, or that has no step array, throws here and is answered as a
		// failure by service.
		JSONArray steps = new JSONObject(body).getJSONArray("step");
		// An empty array is refused before the delete below, so earlier steps are kept.
		if (steps.isEmpty()) {
			return ResponseUtils.failure("no step");
		}
		// The instance's earlier steps for this testcase are deleted first, so a resubmission
		// replaces them instead of adding to them.
		DbAccess.update("DELETE FROM table_exec_step WHERE campaign_session_id=? AND case_id=? AND instance_id=?", sessionId, testcaseId, instanceId);
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			// step_index is the position in the array, so three steps are stored as 0, 1 and 2.
			DbAccess.update("INSERT INTO table_exec_step (campaign_session_id, case_id, instance_id, step_index, step_timestamp, step_status, step_comments) VALUES (?, ?, ?, ?, ?, ?, ?)",
					sessionId, testcaseId, instanceId, i, step.getString("timestamp"), step.getInt("status"), step.optString("comments"));
		}
		// The last step sets the result, so statuses 1, 1, 2 leave result 2 at the third step's
		// timestamp.
		JSONObject last = steps.getJSONObject(steps.length() - 1);
		// The update is keyed by session and testcase only, so the latest submission from any
		// instance sets the result. An insert follows only when no row was updated.
		if (DbAccess.update("UPDATE table_exec SET testcase_exec_result=?, timestamp=? WHERE campaign_session_id=? AND case_id=?",
				last.getInt("status"), last.getString("timestamp"), sessionId, testcaseId) == 0) {
			DbAccess.update("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (?, ?, ?, ?)",
					sessionId, testcaseId, last.getInt("status"), last.getString("timestamp"));
		}
		return ResponseUtils.success();
	}

	/** @return the number parameter, 0 when the request does not give it */
	static int intParameter(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		// A value that is present but not an integer makes parseInt throw, which reaches service's
		// catch.
		return (value == null) ? 0 : Integer.parseInt(value);
	}

	/** @return {"result":"success","ids":[...]}, the ids null when there are no limits (the administrator) */
	static String idsAnswer(Vector ids) {
		// ResponseUtils.toJsonArray renders the ids, and a null vector becomes the JSON literal
		// null.
		return "{\"result\":\"success\",\"ids\":" + ((ids == null) ? "null" : ResponseUtils.toJsonArray(ids)) + "}";
	}

	/**
	 * Keeps the request open, among the push contexts of the session's user (CacheStore.pushContexts), until it
	 * is answered: by the container at its timeout, or when its session ends (SessionContextListener).
	 */
	static void registerForPushNotification(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		// The user_id attribute is turned into text and parsed, so it may be stored as a number or
		// as a string.
		int userId = Integer.parseInt(session.getAttribute("user_id") + "");
		// startAsync keeps the response open after service returns, which is why service does not
		// write an answer for this command.
		AsyncContext context = request.startAsync();
		// The map is locked while the context is added, because it is shared with the code that
		// later answers or removes these requests.
		synchronized (CacheStore.pushContexts) {
			// A list is created on a user's first registration, and later ones are appended, so
			// one user can hold several open requests.
			CacheStore.pushContexts.computeIfAbsent(userId, id -> new LinkedList<AsyncContext>()).add(context);
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "{SERVER        }  ", "user " + userId + " registered for push notifications on session " + session.getId());
	}
}
