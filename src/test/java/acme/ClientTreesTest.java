/*
 * Checks that the client's tree builders turn the rows of a test SQL file into the node
 * hierarchies the client shows. loadDatabase runs the SQL files over one connection, then fills
 * the static AppContext fields that the builders and DbAccess read, so it must run before any
 * builder; other test classes call it too. outline flattens a built tree into indented labels,
 * which are compared with expected lists. The second test changes the shared AppContext revision
 * and access fields between builder calls, so where each assignment sits decides what the next
 * tree holds.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client's trees loaded from the database (CampaignReportBuilder) as the client shows them, on the rows of
 * src/test/resources/client/trees.sql; the schema is loaded anew before each test.
 */
class ClientTreesTest {

	/** loads the schema and the rows into the database of the shipped settings (skipped without it, outside CI) */
	static void loadDatabase(String... rowFiles) throws Exception {
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		// One statement serves all files, which run in the order given, so the schema must come
		// before the row files that fill its tables.
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username,
				conf.password); Statement statement = connection.createStatement()) {
			for (String file : rowFiles) {
				// A statement ends at a semicolon followed by nothing but whitespace up to a line
				// break, so a semicolon in the middle of a line stays inside its statement.
				for (String sql : Files.readString(Paths.get(file)).split(";\\s*\n")) {
					// The (?m) flag lets ^ and $ match at every line, so whole comment lines are
					// stripped for this check only: a chunk of nothing but comments and blanks is
					// skipped, while a real statement runs with its comments in it.
					if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
						statement.execute(sql);
					}
				}
			}
		} catch (SQLException e) {
			// Outside CI the assumption fails and JUnit reports the test as skipped with this
			// message; in CI it holds, the SQLException is rethrown and the test fails. An error
			// reading a file is not caught here.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		AppContext.appConfig = conf;
		AppContext.databaseType = 4;
		AppContext.bugTrackingConfig = new CBugTrackingConfProperties("src/main/resources/bugtracking.conf");
		AppContext.bugTrackingType = new int[] { 1 };
		AppContext.requirementConnectorTypes = new int[] { 1 };
		AppContext.userPreferences = new CUserPreferencesConfProperties("1", "");
		AppContext.currentUserId = "1";
		AppContext.currentRevision = 1;
		// Set back to true on every load, so a test that switches access off cannot leave it off
		// for the next test.
		AppContext.fullAccess = true;
	}

	@BeforeEach
	void load() throws Exception {
		loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
	}

	/** @return the tree, a node a line, indented by its depth, the root left out */
	static List<String> outline(AppTreeNode root) {
		List<String> lines = new ArrayList<String>();
		// Preorder yields each node before its children, in child order, so the list reads top to
		// bottom as the tree is drawn.
		Enumeration nodes = root.preorderEnumeration();
		nodes.nextElement();
		while (nodes.hasMoreElements()) {
			AppTreeNode node = (AppTreeNode) nodes.nextElement();
			// A child of the root has level 1 and no indent; a node at level 4 gets six spaces.
			// Each node's user object must be a FactNodeData, or the cast fails.
			lines.add("  ".repeat(node.getLevel() - 1) + ((FactNodeData) node.getUserObject()).getLabel());
		}
		return lines;
	}

	@Test
	void treesLoadFromTheDatabase() {
		CampaignReportBuilder builder = new CampaignReportBuilder();
		builder.loadUserTree(true);
		builder.loadSutTree(true, false);
		builder.loadRequirementTree(true);
		builder.buildTestTree(true, true);
		builder.loadCampaignTree(true);
		builder.buildDefectTree(false, true);
		builder.buildDashboardTree();

		assertEquals(List.of("Acme", "  Staff", "    Interns", "      carol", "    Testers", "    alice", "    bob"), outline(AppContext.userTreeRoot));
		assertEquals(List.of("Acme", "  Products", "    Shop 1.0", "  Services", "    Mail 3.1"), outline(AppContext.sutTreeRoot));
		assertEquals(List.of("Orders", "  Pay", "  Ship"), outline(AppContext.requirementRoot));
		assertEquals(List.of("Web", "  Checkout", "    Cards", "      Pay by card"), outline(AppContext.testTreeRoot));
		assertEquals(List.of("Releases", "  Release 1", "    Run 1", "    Nightly", "      Night 1", "  Explore cart"),
				outline(AppContext.campaignTreeRoot));
		assertEquals(List.of("Bugs", "  Wrong total"), outline(AppContext.defectTreeRoot));
		assertEquals(List.of("The messages", "  i have not read yet", "    Wrong total", "The projects", "  i am managing", "    Shop", "      S1",
				"  i am working on", "    Design", "The campaign sessions", "  i must execute", "    Run 1", "The exploratory sessions",
				"  i am assigned to", "    Explore cart", "The bugs", "  i must fix", "    Wrong total"), outline(AppContext.rootNode));
		// the nodes are known by their keys, for the other panels to find them
		assertTrue(AppContext.getTestNodes().get(FactNodeData.buildKey((short) 6, 1)) != null);
		assertTrue(AppContext.getCampaignNodes().get(FactNodeData.buildKey((short) 9, 2)) != null);
	}

	@Test
	void treesShowTheRevisionTheRightsAndTheStatusesOfTheirItems() {
		CampaignReportBuilder builder = new CampaignReportBuilder();
		// the data of another revision
		AppContext.currentRevision = 2;
		builder.loadSutTree(true, false);
		assertEquals(List.of("Acme", "  Products", "    Shop 2.0", "  Services"), outline(AppContext.sutTreeRoot));
		AppContext.currentRevision = 1;
		// closed defects on demand
		builder.buildDefectTree(true, true);
		assertEquals(List.of("Bugs", "  Old crash", "  Wrong total"), outline(AppContext.defectTreeRoot));
		DefectData wrongTotal = (DefectData) ((AppTreeNode) AppContext.defectNodeTable.get(FactNodeData.buildKey((short) 10, 1))).getUserObject();
		assertEquals(List.of(0, 1, 0, 0, 0), List.of(wrongTotal.statusCounts[0], wrongTotal.statusCounts[1], wrongTotal.statusCounts[2],
				wrongTotal.statusCounts[3], wrongTotal.statusCounts[4]));
		// a requirement's status and its coverage by its approved, executable test
		builder.buildTestTree(true, true);
		builder.loadRequirementTree(true);
		RequirementData pay = (RequirementData) ((AppTreeNode) AppContext.getRequirementNodes().get(FactNodeData.buildKey((short) 4, 1))).getUserObject();
		RequirementData ship = (RequirementData) ((AppTreeNode) AppContext.getRequirementNodes().get(FactNodeData.buildKey((short) 4, 2))).getUserObject();
		assertEquals(1, pay.statusStatistics[0]);
		assertEquals(1, ship.statusStatistics[2]);
		assertEquals(100, pay.getCoveragePercent());
		assertEquals(0, ship.getCoveragePercent());
		// a user who may see the company and one folder of it
		AppContext.fullAccess = false;
		AppContext.allowedCompanyIds.add(2);
		AppContext.allowedFolderIds.add(41);
		try {
			builder.loadUserTree(true);
			assertEquals(List.of("Acme", "  Staff", "    Testers", "    alice", "    bob"), outline(AppContext.userTreeRoot));
		} finally {
			AppContext.allowedCompanyIds.clear();
			AppContext.allowedFolderIds.clear();
		}
	}
}
