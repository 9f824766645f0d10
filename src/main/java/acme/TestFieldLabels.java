package acme;

/**
 * The labels of a test's values by their codes (TestSearchFields: the search and preset filter of the tests): its
 * status (as a requirement's) and its type (the test types the client's start read).
 */
public class TestFieldLabels {

	public static String getStatusLabel(short code) {
		return HtmlFormatter.getStatusLabel(code);
	}

	public static String getTypeLabel(short code) {
		String name = AppContext.testTypeIdTestTypeName.get((int) code);
		return (name == null) ? "" + code : name;
	}
}
