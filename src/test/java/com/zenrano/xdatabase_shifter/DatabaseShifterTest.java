/*
 * Runs the shifter's main class in a child JVM on SQL dumps and checks both the rewritten dump it
 * writes and what it prints. Each test starts the command line through runShifter, which captures
 * standard output and errors together and returns the exit code. Ids, image names and parameter
 * names are expected to move by an offset (1000 in one case given with --decay), while some rows
 * and statements are dropped. A missing input file gives exit code 1 and the usage text, and no
 * output file is written.
 */
package com.zenrano.xdatabase_shifter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseShifterTest {

	@TempDir
	Path folder;

	/** runs the shifter's command line in its own process, as it is started; returns its exit code */
	private int runShifter(StringBuilder output, String... args) throws IOException, InterruptedException {
		return runShifter(null, output, args);
	}

	/** the same, started in the folder dir (null: this process's folder) */
	private int runShifter(File dir, StringBuilder output, String... args) throws IOException, InterruptedException {
		// The four leading slots hold the java binary, -cp, the class path of this JVM and the
		// main class; the caller's arguments follow from index 4.
		String[] command = new String[args.length + 4];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = CDatabaseShifterMain.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// A null directory makes ProcessBuilder use this process's working folder. Merging the
		// error stream lets tests find error messages in the same text.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// Reading the output to its end before waitFor keeps the child from blocking on a full
		// pipe.
		output.append(new String(process.getInputStream().readAllBytes()));
		return process.waitFor();
	}

	@Test
	void shiftsIdsImagesAndParameterNamesOfADump() throws Exception {
		Path input = folder.resolve("dump.sql");
		Files.copy(Paths.get("src/test/resources/databaseshifter/dump.sql"), input);
		Path output = folder.resolve("shifted/out.sql");

		StringBuilder console = new StringBuilder();
		// The output path's folder "shifted" does not exist beforehand, yet the run still has to
		// end with exit code 0.
		assertEquals(0, runShifter(console, "--inputFilePath", input.toString(), "--outputFilePath", output.toString(), "--prefix", "X_"));

		String shifted = Files.readString(output);
		// The written dump uses \r\n line endings, whatever the input used.
		assertTrue(shifted.contains("(10001,10050,'login','see [img]10012_login.png[/img] within %X_timeout% seconds'),\r\n"), shifted);
		assertTrue(shifted.contains("(10002,5,'logout','[img]badimage.png[/img]');"), shifted);
		assertTrue(shifted.contains("values \r\n(10045,3,'my folder');"), shifted);
		assertTrue(shifted.contains("(10007,'X_timeout','30');"), shifted);
		assertTrue(shifted.contains("values \r\n(10012,10003);"), shifted);
		// Rows of table_version and the CREATE TABLE statements are left out of the output
		// entirely.
		assertFalse(shifted.contains("table_version"), shifted);
		assertFalse(shifted.contains("CREATE TABLE"), shifted);
		// A parse error is only reported on the console; the run still exits with 0.
		assertTrue(console.toString().contains("Error parsing parenthesis !!!"), console.toString());
		// An image name with no id, badimage.png, is listed on the console and left as it is in
		// the dump.
		assertTrue(console.toString().contains("- badimage.png"), console.toString());
	}

	/** @return the columns of the table in the shipped schema, in their order, as a dump's header lists them */
	private static String columns(String schema, String table) {
		// The lazy DOTALL match takes everything from "CREATE TABLE <table> (" up to the first
		// ");", across lines.
		java.util.regex.Matcher create = java.util.regex.Pattern.compile("CREATE TABLE " + table + " \\((.*?)\\);", java.util.regex.Pattern.DOTALL).matcher(schema);
		assertTrue(create.find(), table);
		StringBuilder columns = new StringBuilder();
		// Each comma-separated piece counts as one column, and its first word is the name. For
		// example, "folder_id INT NOT NULL" gives `folder_id`.
		for (String column : create.group(1).split(",")) {
			columns.append(columns.length() > 0 ? "," : "").append('`').append(column.trim().split("\\s+")[0]).append('`');
		}
		return columns.toString();
	}

	@Test
	void shiftsEachIdOfTheSchemasFolderTestAndDefectRowsOnce() throws Exception {
		// The header columns come from the main schema, so the dump lists columns in the real
		// order.
		String schema = Files.readString(Paths.get("src/main/resources/schema.sql"));
		Path input = folder.resolve("schema_dump.sql");
		Files.writeString(input, "/*\nSQLyog Community\n*/\n\n"
				+ "insert  into `table_folder`(" + columns(schema, "table_folder") + ") values \n(41,5,'tests A'),\n(42,41,'tests B');\n\n"
				+ "insert  into `table_test`(" + columns(schema, "table_test") + ") values \n(50,'login',42,NULL,12,'check 7',13,60);\n\n"
				+ "insert  into `table_def_int`(" + columns(schema, "table_def_int") + ") values \n(71,42,'see [img]2_a.png[/img] [img]12_a.png[/img]',12),\n(70,42,'crash',12);\n\n");
		Path output = folder.resolve("schema_shifted.sql");
		// With --decay 1000, each shifted id grows by 1000. For example, 41 becomes 1041 and 12
		// becomes 1012.
		assertEquals(0, runShifter(new StringBuilder(), "--inputFilePath", input.toString(), "--outputFilePath", output.toString(), "--decay", "1000"));

		String shifted = Files.readString(output);
		// a folder under a tree's root folder keeps its parent
		assertTrue(shifted.contains("(1041,5,'tests A'),\r\n(1042,1041,'tests B');"), shifted);
		// NULL stays NULL, and each id column is shifted exactly once: 12, 13 and 60 become 1012,
		// 1013 and 1060.
		assertTrue(shifted.contains("(1050,'login',1042,NULL,1012,'check 7',1013,1060);"), shifted);
		assertTrue(shifted.contains("(1070,1042,'crash',1012);"), shifted);
		// an image id that ends another one on the same line leaves the longer one whole
		assertTrue(shifted.contains("'see [img]1002_a.png[/img] [img]1012_a.png[/img]'"), shifted);
	}

	@Test
	void shiftsAnInputFileGivenByItsBareNameInItsFolder() throws Exception {
		Files.copy(Paths.get("src/test/resources/databaseshifter/dump.sql"), folder.resolve("dump.sql"));
		// Both paths are bare names, so they resolve against the child's working folder, the
		// temporary folder.
		assertEquals(0, runShifter(folder.toFile(), new StringBuilder(), "--inputFilePath", "dump.sql", "--outputFilePath", "out.sql"));
		assertTrue(Files.readString(folder.resolve("out.sql")).contains("values \r\n(10045,3,'my folder');"));
	}

	@Test
	void refusesAMissingInputFileWithItsUsage() throws Exception {
		StringBuilder console = new StringBuilder();
		// A nonexistent input ends with exit code 1.
		assertEquals(1, runShifter(console, "--inputFilePath", folder.resolve("missing.sql").toString(), "--outputFilePath", folder.resolve("out.sql").toString()));
		assertTrue(console.toString().contains("invalid input file!"));
		assertTrue(console.toString().contains("Usage: xdatabaseshifter.exe --inputFilePath"));
		assertFalse(new File(folder.toFile(), "out.sql").exists());
	}
}
