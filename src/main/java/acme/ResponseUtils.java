package acme;

import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

import org.json.JSONObject;

/**
 * The JSON answers of the REST API.
 */
public class ResponseUtils {

	/** @return {"result":"failure","message":...} */
	public static String failure(String message) {
		return "{\"result\":\"failure\",\"message\":\"" + CTextUtils.escapeJsonValue(message) + "\"}";
	}

	/** @return {"result":"success"} */
	public static String success() {
		return "{\"result\":\"success\"}";
	}

	/** @return true when the answer is JSON whose result is "failure" */
	public static boolean isFailure(String answer) {
		try {
			return "failure".equals(new JSONObject(answer).optString("result"));
		} catch (Exception e) {
			return false;
		}
	}

	/** @return the answer to a push notification request that ends with an error */
	public static String pushError(String message) {
		return "{\"result\":\"failure\",\"push\":true,\"message\":\"" + CTextUtils.escapeJsonValue(message) + "\"}";
	}

	/** @return the values as a JSON array ([1,2,3]) */
	public static String toJsonArray(Vector values) {
		StringBuilder array = new StringBuilder("[");
		for (int i = 0; i < values.size(); i++) {
			array.append((i > 0) ? "," : "").append(values.get(i));
		}
		return array.append("]").toString();
	}

	/** @return {"result":"success","key":true|false} */
	public static String fromBoolean(boolean value, String key) {
		return "{\"result\":\"success\",\"" + key + "\":" + value + "}";
	}

	/** @return {"result":"success","key":value} */
	public static String fromNumber(long value, String key) {
		return "{\"result\":\"success\",\"" + key + "\":" + value + "}";
	}

	/** @return {"result":"failure","error":code,"message":...} */
	public static String error(int code, String message) {
		return "{\"result\":\"failure\",\"error\":" + code + ",\"message\":\"" + CTextUtils.escapeJsonValue(message) + "\"}";
	}

	/** @return the failure to answer when the id that the client sent is not one (IdValidator), null when it is */
	public static String checkId(String name, String value) {
		String message = IdValidator.validate(name, value);
		return (message == null) ? null : failure(message);
	}
}
