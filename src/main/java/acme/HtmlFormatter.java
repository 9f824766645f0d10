package acme;

import java.util.Map;
import java.util.TreeSet;

/**
 * The labels of a requirement's values by their codes (ApiScheduleOperations: the searches and preset filters of the
 * requirements): its status (10 new, 20 acknowledged, 30 approved), priority (10 low, 20 medium, 30 high) and type (the
 * requirement types the client's start read).
 */
public class HtmlFormatter {

	public static String getStatusLabel(short code) {
		return AppContext.terms.getTerm((code == 10) ? "status.New" : (code == 20) ? "status.Acknowledged" : (code == 30) ? "status.Approved" : "status.Unknown");
	}

	public static String getPriorityLabel(short code) {
		return AppContext.terms.getTerm((code == 10) ? "priority.Low" : (code == 20) ? "priority.Medium" : (code == 30) ? "priority.High" : "priority.Unknown");
	}

	public static String getTypeLabel(short code) {
		String name = AppContext.requirementTypeIdRequirementTypeName.get((int) code);
		return (name == null) ? "" + code : name;
	}

	/** @return the ids of a table read at the client's start (the requirement or test types), in their order, as codes */
	static Short[] codesOf(Map<Integer, String> table) {
		TreeSet<Short> codes = new TreeSet<Short>();
		for (Integer id : table.keySet()) {
			codes.add(id.shortValue());
		}
		return codes.toArray(new Short[0]);
	}
}
