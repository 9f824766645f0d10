package com.zenrano.xagent;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The shortest agent: it does the part of the agent (not in this repository) that loads a launcher.<br>
 * Usage: CAgentExample &lt;launcher class&gt; &lt;configuration file&gt; &lt;SUT id&gt; &lt;SUT name&gt; &lt;SUT version&gt; (&lt;test file&gt; | --scan)<br>
 * Both files hold [sections] of "name = value" lines. The configuration's sections are the launcher's.
 * The test file holds [Test] (id, path, name, extraInfo), [Attributes] (name = value) and one [Testcase ...]
 * section per testcase (id, index, name, description, executable = false for one not to be run, extraInfo when it
 * differs from the test's; any other line is a testcase parameter); an optional [Session] (id, instance) gives the
 * campaign session id and the agent instance id (0 by default).
 */
public class CAgentExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 6) {
			System.err.println("usage: CAgentExample <launcher class> <configuration file> <SUT id> <SUT name> <SUT version> (<test file> | --scan)");
			System.exit(1);
		}
		CLauncher launcher = (CLauncher) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		launcher.setConfiguration(readSections(args[1]));
		int sutId = Integer.parseInt(args[2]);
		if (args[5].equals("--scan")) {
			scan(launcher, sutId, args[3], args[4]);
		} else {
			runTest(launcher, sutId, args[3], args[4], readSections(args[5]));
		}
	}

	/**
	 * Initializes the launcher, scans its test root and prints each test found.
	 */
	public static Vector<CScannedTest> scan(CLauncher launcher, int sutId, String sutName, String sutVersion) {
		Vector<CScannedTest> tests = new Vector<CScannedTest>();
		if (print("initialize", launcher.initialize(sutId, sutName, sutVersion), launcher) == 1) {
			if (launcher.canScanPhysicalTests()) {
				tests = launcher.scanPhysicalTests();
			}
			for (CScannedTest test : tests) {
				System.out.println("scanned test: " + test.getCanonicalPath() + " : " + test.getName() + " " + test.getScannedTestcases());
			}
		}
		print("terminate", launcher.terminate(), launcher);
		return tests;
	}

	/**
	 * Runs one test and its testcases through the launcher, prints each step and result.
	 * @return the status of each testcase run, in order
	 */
	public static Vector<CReturnStatus> runTest(CLauncher launcher, int sutId, String sutName, String sutVersion, LinkedHashMap<String, LinkedHashMap<String, String>> test) {
		Vector<CReturnStatus> results = new Vector<CReturnStatus>();
		LinkedHashMap<String, String> testDetails = test.getOrDefault("Test", new LinkedHashMap<String, String>());
		int testId = Integer.parseInt(testDetails.getOrDefault("id", "1"));
		String testPath = testDetails.getOrDefault("path", "");
		String testName = testDetails.getOrDefault("name", "");
		Vector<CTestAttribute> attributes = new Vector<CTestAttribute>();
		for (Map.Entry<String, String> attribute : test.getOrDefault("Attributes", new LinkedHashMap<String, String>()).entrySet()) {
			attributes.add(new CTestAttribute((short) 1, attribute.getKey(), attribute.getValue(), false));
		}
		LinkedHashMap<String, String> session = test.getOrDefault("Session", new LinkedHashMap<String, String>());
		launcher.setSessionDetails(Integer.parseInt(session.getOrDefault("id", "0")), Integer.parseInt(session.getOrDefault("instance", "0")));
		CTestExecution testExecution = new CTestExecution(testId);
		launcher.getTestExecutionVector().add(testExecution);
		int index = 0;
		for (Map.Entry<String, LinkedHashMap<String, String>> section : test.entrySet()) {
			if (section.getKey().startsWith("Testcase")) {
				LinkedHashMap<String, String> testcase = section.getValue();
				int testcaseId = Integer.parseInt(testcase.getOrDefault("id", "" + (++index)));
				testExecution.getTestcaseExecutionVector().add(new CTestcaseExecution(testcaseId, testcase.getOrDefault("name", "")));
				launcher.getTestcaseDescriptionLinkedHashMap().put(testcaseId, testcase.getOrDefault("description", ""));
				if (testcase.getOrDefault("executable", "true").equals("false")) {
					launcher.getNotExecutableTestcaseIdVector().add(testcaseId);
				}
			}
		}
		if ((print("initialize", launcher.initialize(sutId, sutName, sutVersion), launcher) == 1)
				&& (print("preRun", launcher.preRun(testId, testPath, testName, attributes, testDetails.getOrDefault("extraInfo", "")), launcher) == 1)) {
			index = 0;
			for (Map.Entry<String, LinkedHashMap<String, String>> section : test.entrySet()) {
				if (!section.getKey().startsWith("Testcase")) {
					continue;
				}
				LinkedHashMap<String, String> testcase = section.getValue();
				index++;
				if (testcase.getOrDefault("executable", "true").equals("false")) {
					continue;
				}
				int testcaseId = Integer.parseInt(testcase.getOrDefault("id", "" + index));
				int testcaseIndex = Integer.parseInt(testcase.getOrDefault("index", "" + index));
				String testcaseName = testcase.getOrDefault("name", "");
				Vector<CTestcaseParam> params = new Vector<CTestcaseParam>();
				for (Map.Entry<String, String> param : testcase.entrySet()) {
					if (!param.getKey().matches("id|index|name|description|executable|extraInfo")) {
						params.add(new CTestcaseParam(param.getKey(), param.getValue()));
					}
				}
				CReturnStatus status = launcher.run(testId, testPath, testName, testcaseId, testcaseIndex, testcaseName, params, testcase.getOrDefault("extraInfo", testDetails.getOrDefault("extraInfo", "")));
				print("run testcase " + testcaseIndex + " (" + testcaseName + ")", status, launcher);
				results.add(status);
			}
			print("postRun", launcher.postRun(testId, testPath, testName), launcher);
		}
		print("terminate", launcher.terminate(), launcher);
		return results;
	}

	private static short print(String call, CReturnStatus status, CLauncher launcher) {
		for (File attachment : launcher.takeTestcaseMessageAttachments()) {
			System.out.println("   attachment " + attachment + (attachment.exists() ? " (" + attachment.length() + " bytes)" : " (missing)"));
		}
		if (status == null) {
			System.out.println("=> " + call + ": no status");
			return 2;
		}
		for (CExecutionStep step : status.getExecutionSteps()) {
			System.out.println("   step " + CUtils.resultToString(step.getResult()) + ((step.getTime() != null) ? " [" + step.getTime() + "]" : "") + " " + step.getMessage());
		}
		System.out.println("=> " + call + ": " + CUtils.resultToString(status.getResult()));
		return status.getResult();
	}

	/**
	 * Reads a file of [sections] holding "name = value" lines (lines starting with # or ; are comments).
	 */
	public static LinkedHashMap<String, LinkedHashMap<String, String>> readSections(String fileName) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> current = null;
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new LinkedHashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), current);
				} else if ((current != null) && line.contains("=") && !line.startsWith("#") && !line.startsWith(";")) {
					current.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
				}
			}
		}
		return sections;
	}
}
