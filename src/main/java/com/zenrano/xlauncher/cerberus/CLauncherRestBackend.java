/*
 * Sends the remote test server's commands as REST GET requests. Each public method builds a query
 * around the tag "CS_" plus the campaign session id, so all three commands refer to the same
 * batch. They pass it to performGetQuery, which forms "/<command>?<query>" and asks the shared
 * connection manager for the response text. The private static helpers each parse such a text,
 * check its "result" field against "success" with case ignored, and return one field or a fixed
 * fallback. Failures are reported on the console rather than thrown.
 */
package com.zenrano.xlauncher.cerberus;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CLauncherRestBackend implements IConstantsResults {
	
	/**
	 * Supplied by the constructor; every request in this class goes through its getData.
	 */
	public CLauncherRestConnectionManager connectionManager;

	public CLauncherRestBackend(CLauncherRestConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * Order of the query: tag first, then the caller's pairs, which must start with '&', then
	 * country, environment, robot and json output. Example:
	 * "tag=CS_42&test=T&testcase=A&country=FR&environment=QA&robot=R1&outputformat=json". Country,
	 * environment and robot are appended URL-encoded.
	 */
	public String addToExecutionQueue(String campaignSessionId, String queryParams, String country, String environment, String robot) {
		StringBuffer qp = new StringBuffer();
		qp.append("tag=CS_" + campaignSessionId);
		qp.append(queryParams);
		qp.append("&country=" + CTextUtils.escapeURIParameters(country));
		qp.append("&environment=" + CTextUtils.escapeURIParameters(environment));
		qp.append("&robot=" + CTextUtils.escapeURIParameters(robot));
		qp.append("&outputformat=json");
		return performGetQuery("AddToExecutionQueueV003", qp.toString());
	}

	/**
	 * Its answer carries the "result" field that CLauncherImpl polls until it leaves "PE".
	 */
	public String resultCI(String campaignSessionId) {
		return performGetQuery("ResultCIV004", "tag=CS_" + campaignSessionId);
	}

	public String getTagDetails(String campaignSessionId) {
		// This command receives the tag under the capitalized name "Tag", unlike the other two
		// commands.
		return performGetQuery("GetTagDetailsV002", "Tag=CS_" + campaignSessionId);
	}

	/**
	 * Example: cmd "ResultCIV004" with "tag=CS_7" requests "/ResultCIV004?tag=CS_7". A null
	 * response and any exception both return null, so callers cannot tell a transport failure from
	 * a missing answer.
	 */
	private String performGetQuery(String cmd, String queryParam) {
		System.out.println(">>>>>> [REST/GET ] "+cmd+"()");
		try {
			String response = connectionManager.getData("/" + cmd + "?" + queryParam);
			if (response==null) {
				System.err.println(">>>>>> [REST/GET ] "+cmd+"() Failure!");
				return null;
			} else {
				System.out.println(">>>>>> [REST/GET ] "+cmd+"() success: "+response);
				return response;
			}
		} catch (Exception e) {
			System.err.println(">>>>>> [REST/GET ] "+cmd+"() Exception: "+e);
			return null;
		}
	}

	/**
	 * Returns -1 for null input, unparsable JSON, a result other than "success", or a missing or
	 * non-numeric field. The int is cast to short, so 40000 comes back as -25536.
	 */
	private static short getShortFromJson(String jsonContent, String field) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return -1;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return -1;
		}
		String result = jsonObject.getString("result");
		if (result == null) {
			System.out.println(">>>>>> no result in json!");
			return -1;
		}
		System.out.println(">>>>>> "+result);
		if (result.equalsIgnoreCase("success")) {
			try {
				int number = jsonObject.getInt(field);
				return (short) number;
			} catch (JSONException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same checks and the same -1 fallback as the short variant, but without narrowing, so a
	 * stored -1 cannot be told apart from a failure.
	 */
	private static int getIntegerFromJson(String jsonContent, String field) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return -1;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return -1;
		}
		String result = jsonObject.getString("result");
		if (result == null) {
			System.out.println(">>>>>> no result in json!");
			return -1;
		}
		System.out.println(">>>>>> "+result);
		if (result.equalsIgnoreCase("success")) {
			try {
				return jsonObject.getInt(field);
			} catch (JSONException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Every failure path returns false, so a field that is really false looks the same as a failed
	 * request.
	 */
	private static boolean getBooleanFromJson(String jsonContent, String field) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return false;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return false;
		}
		String result = jsonObject.getString("result");
		if (result == null) {
			System.out.println(">>>>>> no result in json!");
			return false;
		}
		System.out.println(">>>>>> "+result);
		if (result.equalsIgnoreCase("success")) {
			try {
				return jsonObject.getBoolean(field);
			} catch (JSONException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Each failure path yields null instead of a string.
	 */
	private static String getStringFromJson(String jsonContent, String field) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return null;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return null;
		}
		String result = jsonObject.getString("result");
		if (result == null) {
			System.out.println(">>>>>> no result in json!");
			return null;
		}
		System.out.println(">>>>>> "+result);
		if (result.equalsIgnoreCase("success")) {
			try {
				return jsonObject.getString(field);
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Reads only the result: "success" in any case gives 1, while null input, bad JSON or any
	 * other result gives 2.
	 */
	private static short getResultFromJson(String jsonContent) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return 2;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return 2;
		}
		String result = jsonObject.getString("result");
		if (result == null) {
			System.out.println(">>>>>> no result in json!");
			return 2;
		}
		System.out.println(">>>>>> "+result);
		if (result.equalsIgnoreCase("success")) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Applies the integer rules above to the "id" field, so failure yields -1.
	 */
	private static int getIdFromJson(String jsonContent) {
		return getIntegerFromJson(jsonContent, "id");
	}

	/**
	 * Applies the string rules above to the "name" field, so failure yields null.
	 */
	private static String getNameFromJson(String jsonContent) {
		return getStringFromJson(jsonContent, "name");
	}

	/**
	 * Unlike the other helpers, this one does not check "result"; it returns the "message" field
	 * from any text that parses.
	 */
	private static String getMessageFromJson(String jsonContent) {
		if (jsonContent == null) {
			System.out.println(">>>>>> null json! return code different than 200 or 201 received!");
			return null;
		}
		System.out.println(">>>>>> json content: " + jsonContent);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonContent);
		} catch (JSONException e) {
			System.out.println(">>>>>> invalid json!");
			return null;
		}
		String message = jsonObject.getString("message");
		if (message == null) {
			System.out.println(">>>>>> no message!");
			return null;
		} else {
			return message;
		}
	}

}
