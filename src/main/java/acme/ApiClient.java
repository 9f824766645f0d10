package acme;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the server's REST API (rest.api.baseurl of xstudio.conf) used by the command line programs: it
 * logs in at the first request as the user of the settings (rest.api.username, rest.api.password), keeps the
 * session's cookie, and sends each command as ?command=name&amp;parameter=value... (the body, when there is one, is
 * JSON).
 */
public class ApiClient {

	private static final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private static boolean loggedIn;

	/**
	 * @param parameters the command's parameters: name, value, name, value... (a null value is left out)
	 * @return the server's answer, a failure ({"result":"failure","message":...}) if it can't be reached
	 */
	public static synchronized JSONObject request(String command, String body, String... parameters) {
		if (!loggedIn) {
			JSONObject login = send("authenticate", null, "username", AppContext.appConfig.getRestApiUsername(), "password", AppContext.appConfig.getRestApiPassword());
			if (!"success".equals(login.optString("result"))) {
				return login;
			}
			loggedIn = true;
		}
		JSONObject answer = send(command, body, parameters);
		if (!"success".equals(answer.optString("result"))) {
			loggedIn = false;
		}
		return answer;
	}

	private static JSONObject send(String command, String body, String... parameters) {
		StringBuilder query = new StringBuilder("?command=").append(command);
		for (int i = 0; i < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				query.append("&").append(parameters[i]).append("=").append(CTextUtils.escapeURIString(parameters[i + 1]));
			}
		}
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(AppContext.appConfig.getRestApiBaseUrl() + query))
					.POST((body == null) ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
			JSONObject answer = new JSONObject(client.send(request, HttpResponse.BodyHandlers.ofString()).body());
			if (!"success".equals(answer.optString("result"))) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[rest api      ]  ", command + ": " + answer.optString("message"));
			}
			return answer;
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[rest api      ]  ", command + ": cannot reach the server: " + e);
			return new JSONObject().put("result", "failure").put("message", "cannot reach the server: " + e);
		}
	}

	/**
	 * @return the users ({"id":...,"name":...}), none if the server refuses
	 */
	public static JSONArray getUserObjects() {
		return request("getUserObjects", null).optJSONArray("users", new JSONArray());
	}

	/**
	 * @return the agent's status (1 offline, 2 online and free, 3 busy), -1 if the server refuses
	 */
	public static short getAgentStatus(String agentId) {
		return (short) request("getAgentStatus", null, "agentId", agentId).optInt("status", -1);
	}
}
