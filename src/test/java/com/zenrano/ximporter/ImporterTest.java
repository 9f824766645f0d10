/*
 * Runs the importer's main class in a child JVM once for each data file and then reads the MariaDB
 * tables directly over JDBC to check the rows it wrote. The connection settings come from the
 * shipped xstudio.conf. Every test starts from the reloaded schema that loadSchema sets up. The
 * rows helper turns a leading folder_id column into a readable "rootId:Folder/Sub" path by walking
 * table_folder upward. Later imports in a test rely on the items that earlier imports created, so
 * the order of the importFile calls matters.
 */
package com.zenrano.ximporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The importer's command line, run in its own process in a working folder that starts empty (it gets the
 * shipped settings, which point at the database .ci/mariadb sets up), on the files of
 * src/test/resources/importer; the schema is loaded anew before each test.
 */
class ImporterTest {

	/**
	 * The path is relative, so the tests read it from the working folder, the repository root.
	 */
	private static final CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");

	@TempDir
	Path folder;

	private static Connection connect() throws SQLException {
		// Each helper call opens its own connection and closes it again with try-with-resources.
		return DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
	}

	/** empties the database of the shipped settings (skipped without it, outside CI) */
	@BeforeEach
	void loadSchema() throws Exception {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			// Splitting on a ";" that ends a line yields one statement per piece; blank pieces,
			// such as the one after the last ";", are skipped.
			for (String sql : Files.readString(Paths.get("src/main/resources/schema.sql")).split(";\\s*\n")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		} catch (SQLException e) {
			// Outside CI the assumption fails and the test is skipped rather than failed. In CI
			// this line passes and the exception is rethrown, so the test fails.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
	}

	/** runs the command line on the file of the test data (or the path given) in the folder; returns what it printed */
	private String importFile(int exitCode, String dataType, String file, String... conflictType) throws Exception {
		// The data file is made absolute because the child runs in the temporary folder. An
		// absolute file argument, as in the extension test, replaces the resources folder when
		// resolved.
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), CImporterMain.class.getName(),
				"--dataType", dataType, "--inputFilePath", Paths.get("src/test/resources/importer").resolve(file).toAbsolutePath().toString()));
		// Only the first optional conflict type is passed on.
		if (conflictType.length > 0) {
			command.add("--conflictType");
			command.add(conflictType[0]);
		}
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// The printed output becomes the failure message, so a wrong exit code shows what the
		// importer said.
		assertEquals(exitCode, process.waitFor(), output);
		return output;
	}

	/** @return the rows the query selects, columns joined by "|", a first column folder_id given as its path ("root id:folder/sub-folder") */
	private static List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = connect(); Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					boolean folder = (i == 1) && result.getMetaData().getColumnLabel(i).equals("folder_id");
					// A NULL column comes back from getString as null, and append writes it as
					// "null". That is why rows can read "Users pay|2|3|null|null|null|null".
					row.append((i > 1) ? "|" : "").append(folder ? path(connection, result.getInt(i)) : result.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static String path(Connection connection, int folderId) throws SQLException {
		String path = "";
		try (Statement statement = connection.createStatement()) {
			while (true) {
				// Each step looks up the current folder and moves to its parent, folder_id_2,
				// prepending the folder name to the path.
				try (ResultSet folder = statement.executeQuery("SELECT folder_name, folder_id_2 FROM table_folder WHERE folder_id=" + folderId)) {
					if (!folder.next()) {
						// The first id without a row in table_folder is taken as the root. For
						// example, Mobile under Web under 2 gives "2:Web/Mobile".
						return folderId + ":" + path;
					}
					path = folder.getString(1) + (path.isEmpty() ? "" : "/" + path);
					folderId = folder.getInt(2);
				}
			}
		}
	}

	@Test
	void importsSutsSpecificationsAssetsAndBugsFromExcel() throws Exception {
		assertTrue(importFile(0, "1", "suts.xls").contains("import done: 2 imported, 0 skipped, 0 in error"));
		// Both suts land under root 2, one of them in the sub-folder Mobile, ordered by name.
		assertEquals(List.of("2:Web/Mobile|Shop app|1.0", "2:Web|Web shop|2.1"), rows("SELECT folder_id, sut_name, sut_version FROM table_sut ORDER BY sut_name"));
		importFile(0, "3", "specifications.xls");
		assertEquals(List.of("4:Shop|Login page|1|2", "4:Shop|Payment page|2|1"),
				rows("SELECT folder_id, specification_name, status, priority FROM table_spec JOIN table_spec_data USING (specification_id) ORDER BY 2"));
		importFile(0, "6", "assets.xls");
		assertEquals(List.of("13:Data|Customer list|1", "13:Data|Product photos|2"), rows("SELECT folder_id, asset_name, asset_type_id FROM table_asset ORDER BY 2"));
		// 8 imports assets as 6 does: the same two are found again and updated
		assertTrue(importFile(0, "8", "assets.xls").contains("import done: 2 imported, 0 skipped, 0 in error"));
		// Still two asset rows, so the second import did not add duplicates.
		assertEquals(2, rows("SELECT asset_id FROM table_asset").size());
		importFile(0, "7", "bugs.xls");
		assertEquals(List.of("7:Shop|Card refused|2|1|1", "7:Shop|Login button hidden|1|2|3"),
				rows("SELECT folder_id, defect_name, status, severity, priority FROM table_def_int JOIN table_def_int_data USING (defect_id) ORDER BY 2"));
	}

	@Test
	void importsTestsWithTheirTestcasesFromExcel() throws Exception {
		assertTrue(importFile(0, "4", "tests.xls").contains("import done: 3 imported, 0 skipped, 0 in error"));
		assertEquals(List.of("5:Shop/Cart|Checkout|2|1|2|1", "5:Shop|Login|1|2|1|1"),
				rows("SELECT folder_id, test_name, test_type_id, test_priority, status, executability FROM table_test JOIN table_test_data USING (test_id) ORDER BY 2"));
		assertEquals(List.of("Checkout|1|pay by card", "Login|1|valid password", "Login|2|wrong password"),
				rows("SELECT test_name, testcase_index, testcase_name FROM table_case JOIN table_test USING (test_id) ORDER BY 1, 2"));
	}

	@Test
	void importsRequirementsSpecificationsAndTestsFromXmlInTheFoldersTheyStandIn() throws Exception {
		assertTrue(importFile(0, "2", "requirements.xml").contains("import done: 2 imported, 0 skipped, 0 in error"));
		// The second requirement sits in the sub-folder Payment and has no risk values.
		assertEquals(List.of("3:Shop|Users log in|1|2|1|2|3|4", "3:Shop/Payment|Users pay|2|3|null|null|null|null"),
				rows("SELECT folder_id, requirement_name, status, priority, risk_usage, risk_complexity, risk_maturity, risk_impact FROM table_req_int JOIN table_req_int_data USING (requirement_id) ORDER BY 2"));
		importFile(0, "3", "specifications.xml");
		assertEquals(List.of("4:Shop|Login page|1|2", "4:Shop|Payment page|2|1"),
				rows("SELECT folder_id, specification_name, status, priority FROM table_spec JOIN table_spec_data USING (specification_id) ORDER BY 2"));
		importFile(0, "4", "tests.xml");
		assertEquals(List.of("5:Shop/Cart|Checkout|2|1|2|1", "5:Shop|Login|1|2|1|1"),
				rows("SELECT folder_id, test_name, test_type_id, test_priority, status, executability FROM table_test JOIN table_test_data USING (test_id) ORDER BY 2"));
		assertEquals(List.of("Checkout|1|pay by card", "Login|1|valid password", "Login|2|wrong password"),
				rows("SELECT test_name, testcase_index, testcase_name FROM table_case JOIN table_test USING (test_id) ORDER BY 1, 2"));
	}

	@Test
	void linksTheItemsNamedByTheirPaths() throws Exception {
		importFile(0, "1", "suts.xls");
		importFile(0, "2", "requirements.xls");
		importFile(0, "3", "specifications.xls");
		importFile(0, "4", "tests.xls");
		// The link imports (20 to 23) find their items by the paths written in the files, so the
		// items must be imported first.
		importFile(0, "20", "sut_requirement.xls");
		assertEquals(List.of("Shop app|Users pay", "Web shop|Users log in"),
				rows("SELECT sut_name, requirement_name FROM table_sut_req JOIN table_sut USING (sut_id) JOIN table_req_int USING (requirement_id) ORDER BY 1"));
		importFile(0, "21", "requirement_specification.xls");
		assertEquals(List.of("Users log in|Login page", "Users pay|Payment page"),
				rows("SELECT requirement_name, specification_name FROM table_req_spec JOIN table_req_int USING (requirement_id) JOIN table_spec USING (specification_id) ORDER BY 1"));
		importFile(0, "22", "specification_test.xls");
		assertEquals(List.of("Login page|Login", "Payment page|Checkout"),
				rows("SELECT specification_name, test_name FROM table_spec_test JOIN table_spec USING (specification_id) JOIN table_test USING (test_id) ORDER BY 1"));
		String output = importFile(0, "23", "requirement_test.xls");
		// An unresolved path is reported per row and counted as an error; the other rows are still
		// linked and the exit code stays 0.
		assertTrue(output.contains("no test at Shop/No such test"), output);
		assertTrue(output.contains("import done: 2 imported, 0 skipped, 1 in error"), output);
		assertEquals(List.of("Users log in|Login", "Users pay|Checkout"),
				rows("SELECT requirement_name, test_name FROM table_req_test JOIN table_req_int USING (requirement_id) JOIN table_test USING (test_id) ORDER BY 1"));
		// Re-importing skips links that already exist and reports the same error again; the table
		// keeps two rows.
		assertTrue(importFile(0, "23", "requirement_test.xls").contains("import done: 0 imported, 2 skipped, 1 in error"));
		assertEquals(2, rows("SELECT test_id FROM table_req_test").size());
	}

	@Test
	void updatesSkipsOrRenamesARequirementThatExistsAsTheConflictTypeSays() throws Exception {
		importFile(0, "2", "requirements.xls");
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			// Setting every status to 9 shows afterwards whether an import overwrote a row.
			statement.execute("UPDATE table_req_int_data SET status=9");
		}
		String query = "SELECT folder_id, requirement_name, status FROM table_req_int JOIN table_req_int_data USING (requirement_id) ORDER BY 2";
		// Conflict type "2" skips existing requirements: status 9 stays.
		assertTrue(importFile(0, "2", "requirements.xls", "2").contains("import done: 0 imported, 2 skipped, 0 in error"));
		assertEquals(List.of("3:Shop|Users log in|9", "3:Shop/Payment|Users pay|9"), rows(query));
		// Conflict type "1" updates them: the statuses from the file, 1 and 2, return.
		assertTrue(importFile(0, "2", "requirements.xls", "1").contains("import done: 2 imported, 0 skipped, 0 in error"));
		assertEquals(List.of("3:Shop|Users log in|1", "3:Shop/Payment|Users pay|2"), rows(query));
		importFile(0, "2", "requirements.xls", "3");
		// Conflict type "3" keeps the originals and adds copies named with " (1)" in the same
		// folders.
		assertEquals(List.of("3:Shop|Users log in|1", "3:Shop|Users log in (1)|1", "3:Shop/Payment|Users pay|2", "3:Shop/Payment|Users pay (1)|2"), rows(query));
	}

	@Test
	void refusesAFileWhoseExtensionItDoesNotRead() throws Exception {
		Path xlsx = Files.copy(Paths.get("src/test/resources/importer/suts.xls"), folder.resolve("suts.xlsx"));
		// An .xlsx copy is refused with exit code 1 before anything reaches table_sut.
		String output = importFile(1, "1", xlsx.toString());
		assertTrue(output.contains("invalid input file format!"), output);
		assertTrue(rows("SELECT sut_id FROM table_sut").isEmpty());
	}
}
