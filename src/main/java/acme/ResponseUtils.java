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
}
