package acme;

/**
 * The codes of a test's values (the search and preset filter of the tests; TestFieldLabels gives their labels): its
 * status (new, acknowledged, approved) and its type (the ids of the test types the client's start read, taken when
 * they are first asked for).
 */
public class TestSearchFields {

	public static final Short[] statusCodes = StatisticsBins.statusValues;
	public static final Short[] typeCodes = HtmlFormatter.codesOf(AppContext.testTypeIdTestTypeName);
}
