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
		String[] command = new String[args.length + 4];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = CDatabaseShifterMain.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		output.append(new String(process.getInputStream().readAllBytes()));
		return process.waitFor();
	}

	@Test
	void shiftsIdsImagesAndParameterNamesOfADump() throws Exception {
		Path input = folder.resolve("dump.sql");
		Files.copy(Paths.get("src/test/resources/databaseshifter/dump.sql"), input);
		Path output = folder.resolve("shifted/out.sql");

		StringBuilder console = new StringBuilder();
		assertEquals(0, runShifter(console, "--inputFilePath", input.toString(), "--outputFilePath", output.toString(), "--prefix", "X_"));

		String shifted = Files.readString(output);
		assertTrue(shifted.contains("(10001,10050,'login','see [img]10012_login.png[/img] within %X_timeout% seconds'),\r\n"), shifted);
		assertTrue(shifted.contains("(10002,5,'logout','[img]badimage.png[/img]');"), shifted);
		assertTrue(shifted.contains("values \r\n(10045,3,'my folder');"), shifted);
		assertTrue(shifted.contains("(10007,'X_timeout','30');"), shifted);
		assertTrue(shifted.contains("values \r\n(10012,10003);"), shifted);
		assertFalse(shifted.contains("table_version"), shifted);
		assertFalse(shifted.contains("CREATE TABLE"), shifted);
		assertTrue(console.toString().contains("Error parsing parenthesis !!!"), console.toString());
		assertTrue(console.toString().contains("- badimage.png"), console.toString());
	}

	@Test
	void refusesAMissingInputFileWithItsUsage() throws Exception {
		StringBuilder console = new StringBuilder();
		assertEquals(1, runShifter(console, "--inputFilePath", folder.resolve("missing.sql").toString(), "--outputFilePath", folder.resolve("out.sql").toString()));
		assertTrue(console.toString().contains("invalid input file!"));
		assertTrue(console.toString().contains("Usage: xdatabaseshifter.exe --inputFilePath"));
		assertFalse(new File(folder.toFile(), "out.sql").exists());
	}
}
