package acme;

/**
 * The labels of a specification's values by their codes (SpecificationAttributes: the search of the specifications):
 * its status (as a requirement's) and its level (10 low, 20 medium, 30 high).
 */
public class SpecificationFormatter {

	public static String getStatusLabel(short code) {
		return HtmlFormatter.getStatusLabel(code);
	}

	public static String getTypeLabel(short code) {
		return HtmlFormatter.getPriorityLabel(code);
	}
}
