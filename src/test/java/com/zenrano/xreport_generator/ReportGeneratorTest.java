/*
 * Runs the report generator's command line in a child JVM against a MariaDB database whose rows
 * the class inserts once. The database comes from the shipped settings; without it the tests are
 * skipped, except in CI. runGenerator builds the java command with this class path and returns the
 * exit code, collecting the merged output. generate runs the generator once per format for id
 * 9001, each into its own folder. It expects exactly one report named by prefix, time stamp and
 * id, and pulls text from it: raw HTML, the Word body XML, and the PDF text through PDFBox. The
 * tests check the session and SUT report contents and the refusal of unknown ids and bad
 * transforms. They also check that wrong database settings stop the run before the report.
 */
package com.zenrano.xreport_generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report generator's command line, run in its own process in a working folder that starts empty (it
 * gets the shipped settings, which point at the database .ci/mariadb sets up), on the rows of
 * src/test/resources/reportgenerator/rows.sql.
 */
class ReportGeneratorTest {

	@TempDir
	Path folder;

	/** puts the test rows in the database of the shipped settings (skipped without it, outside CI) */
	@BeforeAll
	static void putRows() throws Exception {
		// The rows go into the database named by the shipped settings, the same one the child
		// reads once it receives those settings in its empty working folder.
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
				Statement statement = connection.createStatement()) {
			// The file is split at each semicolon followed by optional whitespace and a newline.
			// Two statements each ending in ";\n" give two parts, and the empty remainder at the
			// end is dropped by split. A semicolon inside a line does not split.
			for (String sql : Files.readString(Paths.get("src/test/resources/reportgenerator/rows.sql")).split(";\\s*\n")) {
				statement.execute(sql);
			}
		} catch (SQLException e) {
			// The same rule as for Xvfb: outside CI a missing database skips every test in the
			// class, but in CI the SQLException is rethrown and fails it.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
	}

	/** runs the command line in the folder; returns its exit code */
	private int runGenerator(StringBuilder output, String... args) throws Exception {
		// Four fixed slots, for java, -cp, the class path and the main class, come before the
		// arguments. The six arguments generate passes make ten entries.
		String[] command = new String[args.length + 4];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = CReportGeneratorMain.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// The working directory is the temporary folder, so the generator reads and writes
		// xstudio.conf there and not in the checkout.
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor: a child writing more than the pipe buffer holds would
		// block if it were read afterwards. The bytes are decoded with the default charset.
		output.append(new String(process.getInputStream().readAllBytes()));
		return process.waitFor();
	}

	/** generates the report in each format; returns the text of the HTML report, the Word document's body and the PDF's text */
	private String[] generate(String idOption, String prefix) throws Exception {
		String[] texts = new String[3];
		String[] extensions = {"html", "docx", "pdf"};
		for (int i = 0; i < extensions.length; i++) {
			// Each format gets its own folder, so the count of matching files below sees only this
			// run's report.
			Path out = Files.createDirectories(folder.resolve(extensions[i]));
			StringBuilder console = new StringBuilder();
			// The transform is the extension plus "_summary", for example html_summary,
			// docx_summary and pdf_summary.
			assertEquals(0, runGenerator(console, idOption, "9001", "--reportTransform", extensions[i] + "_summary", "--reportOutputPath", out.toString()), console.toString());
			String pattern = prefix + "_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_9001\\." + extensions[i];
			File[] reports = out.toFile().listFiles((dir, name) -> name.matches(pattern));
			// Exactly one match is required; a second file with the same pattern would mean an
			// extra report, and none would mean the name format changed.
			assertEquals(1, reports.length, console.toString());
			if (i == 0) {
				texts[i] = Files.readString(reports[0].toPath());
				assertTrue(new File(out.toFile(), "css/ZenraNo.css").isFile());
			} else if (i == 1) {
				try (ZipFile docx = new ZipFile(reports[0])) {
					texts[i] = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
				}
			} else {
				try (PDDocument pdf = Loader.loadPDF(reports[0])) {
					texts[i] = new PDFTextStripper().getText(pdf);
				}
			}
		}
		return texts;
	}

	@Test
	void writesTheSessionReportInHtmlWordAndPdf() throws Exception {
		String[] report = generate("--campaignSessionId", "session");
		assertTrue(report[0].contains("<th>Campaign</th><td>Release 2.1</td>"), report[0]);
		assertTrue(report[0].contains("<td>Nightly run [CS_9001]</td>"), report[0]);
		assertTrue(report[0].contains("<td>Web shop 2.1</td>"), report[0]);
		assertTrue(report[0].contains("<td>alice</td>"), report[0]);
		assertTrue(report[0].contains("<td>2026-01-02 10:00:00</td>"), report[0]);
		// Five counts in a row, compared as one string so that their order matters too.
		assertTrue(report[0].contains("<td>1</td><td>1</td><td>1</td><td>0</td><td>0</td>"), report[0]);
		assertTrue(report[0].contains("<td>Login</td><td>Automated</td><td>valid password</td><td>success</td><td>2026-01-02 10:20:00</td>"), report[0]);
		assertTrue(report[0].contains("<td>Login</td><td>Automated</td><td>wrong password</td><td>failure</td>"), report[0]);
		assertTrue(report[0].contains("<td>Checkout</td><td>Automated</td><td>pay by card</td><td>indefinite</td>"), report[0]);
		assertTrue(report[1].contains("Results: 1 success, 1 failure, 1 indefinite, 0 not executed, 0 not executable"), report[1]);
		assertTrue(report[1].contains("Login / valid password: success (2026-01-02 10:20:00)"), report[1]);
		assertTrue(report[1].contains("Checkout / pay by card: indefinite"), report[1]);
		assertTrue(report[2].contains("Nightly run [CS_9001]"), report[2]);
		assertTrue(report[2].contains("Login Automated wrong password failure"), report[2]);
	}

	@Test
	void writesTheSutReportInHtmlWordAndPdf() throws Exception {
		String[] report = generate("--sutId", "sut");
		assertTrue(report[0].contains("<h1>Web shop 2.1 [SU_9001]</h1>"), report[0]);
		assertTrue(report[0].contains("<td>1</td><td>1</td><td>0</td><td>0</td><td>0</td>"), report[0]);
		assertTrue(report[0].contains("<td>Users log in</td><td>Login page</td><td>Login</td><td>valid password</td><td>success</td>"), report[0]);
		assertTrue(report[0].contains("<td>Users log in</td><td>Login page</td><td>Login</td><td>wrong password</td><td>failure</td>"), report[0]);
		// The requirement with no covering test appears as one "not covered" cell spanning four
		// columns. The case only in the session, pay by card, must not appear in the SUT report.
		assertTrue(report[0].contains("<td>Users pay</td><td colspan=\"4\">not covered</td>"), report[0]);
		assertTrue(!report[0].contains("pay by card"), report[0]);
		assertTrue(report[1].contains("Login page / Login / wrong password: failure"), report[1]);
		assertTrue(report[1].contains("Requirement: Users pay"), report[1]);
		assertTrue(report[2].contains("Users log in Login page Login valid password success"), report[2]);
	}

	@Test
	void refusesIdsThatDoNotExist() throws Exception {
		StringBuilder console = new StringBuilder();
		// An id with no rows ends the command with code 1 and a message naming the kind of object
		// and the id.
		assertEquals(1, runGenerator(console, "--campaignSessionId", "9999", "--reportTransform", "html_summary", "--reportOutputPath", folder.toString()));
		assertTrue(console.toString().contains("The session 9999 does NOT exist!"), console.toString());
		console.setLength(0);
		assertEquals(1, runGenerator(console, "--sutId", "9999", "--reportTransform", "html_summary", "--reportOutputPath", folder.toString()));
		assertTrue(console.toString().contains("The SUT 9999 does NOT exist!"), console.toString());
	}

	@Test
	void refusesAReportTransformWithoutAnUnderscore() throws Exception {
		StringBuilder console = new StringBuilder();
		// A transform with no underscore, here plain "html", is refused with exit code 1.
		assertEquals(1, runGenerator(console, "--campaignSessionId", "9001", "--reportTransform", "html", "--reportOutputPath", folder.toString()), console.toString());
		assertTrue(console.toString().contains("Invalid report transform!"), console.toString());
	}

	@Test
	void stopsBeforeTheReportWhenTheDatabaseRefusesTheSettings() throws Exception {
		// The working folder's settings name only a wrong password; every other key is missing
		// from this file.
		Files.writeString(folder.resolve("xstudio.conf"), "database.password=wrong\n");
		StringBuilder console = new StringBuilder();
		// The exit code is 0 here even though no report is made; only the console messages show
		// the failure.
		assertEquals(0, runGenerator(console, "--campaignSessionId", "9001", "--reportTransform", "html_summary", "--reportOutputPath", folder.toString()));
		assertTrue(console.toString().contains("cannot connect to the database"), console.toString());
		assertTrue(console.toString().contains("Incorrect settings!!! please check xstudio.conf."), console.toString());
		assertTrue(!console.toString().contains("Initializing session report"), console.toString());
		// The test wrote no server setting, so this assertion requires the generator to have added
		// the missing keys to the file in its working folder.
		assertTrue(Files.readString(folder.resolve("xstudio.conf")).contains("database.server=127.0.0.1"));
	}
}
