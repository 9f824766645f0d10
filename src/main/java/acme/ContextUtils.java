package acme;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpSession;

/**
 * Helpers of the web requests: the session's label in traces, and the fields of a form sent as JSON
 * ({"formItems":[{"id":50,"value":"..."}, ...]}, or any object that holds such items).
 */
public class ContextUtils {

	/** @return the user's name and the session's id, for traces */
	public static String getUserName(HttpSession session) {
		return (session == null) ? "-" : session.getAttribute("user_name") + "@" + session.getId();
	}

	/** @return the value of the form's field, null if the form has none */
	public static String getFieldValue(String json, int fieldId) {
		return find(new JSONObject(json), fieldId);
	}

	/** @return the value of the form's HTML field (its text as written), null if the form has none */
	public static String getFieldText(String json, int fieldId) {
		return getFieldValue(json, fieldId);
	}

	private static String find(Object value, int fieldId) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			if (object.has("id") && object.has("value") && String.valueOf(object.get("id")).equals("" + fieldId)) {
				return String.valueOf(object.get("value"));
			}
			for (String key : object.keySet()) {
				String found = find(object.get(key), fieldId);
				if (found != null) {
					return found;
				}
			}
		} else if (value instanceof JSONArray) {
			for (Object element : (JSONArray) value) {
				String found = find(element, fieldId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
