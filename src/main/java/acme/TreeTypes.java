package acme;

/**
 * The names of the client's trees, by their numbers (1 users, 2 SUTs, 3 agents, 4 requirements, 5 specifications,
 * 6 projects, 7 tests, 8 campaigns, 9 defects, 10 documents, 11 SQL reports, 12 assets, 16 calendars, 17 dashboard).
 */
public class TreeTypes {

	private static final String[] NAMES = { "unknown", "user", "sut", "agent", "requirement", "specification", "project", "test", "campaign", "defect",
			"document", "sql report", "asset", "unknown", "unknown", "unknown", "calendar", "dashboard" };

	/** @return the name of the tree ("unknown" for a number that is no tree's) */
	public static String getName(short treeType) {
		return ((treeType > 0) && (treeType < NAMES.length)) ? NAMES[treeType] : NAMES[0];
	}
}
