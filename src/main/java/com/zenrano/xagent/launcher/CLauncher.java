package com.zenrano.xagent.launcher;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Base class of the launchers that the agent loads to run tests with an outside tool.<br>
 * The agent hands it the configuration (sections of named parameters) with setConfiguration(), then calls
 * initialize(), preRun(), run() for each testcase, postRun() and terminate(), or scanPhysicalTests().
 */
public abstract class CLauncher {

	private String traceHeader;
	private LinkedHashMap<String, LinkedHashMap<String, String>> configuration = new LinkedHashMap<String, LinkedHashMap<String, String>>();

	private Vector<File> testcaseMessageAttachments = new Vector<File>();
	private LinkedHashMap<Integer, String> testcaseDescriptionLinkedHashMap = new LinkedHashMap<Integer, String>();

	/** the session's tests (CTestExecution) with their testcases, handed by the agent */
	protected Vector testExecutionVector = new Vector();
	/** the ids of the session's testcases that are not to be run, handed by the agent */
	protected Vector<Integer> notExecutableTestcaseIdVector = new Vector<Integer>();
	/** the campaign session being run, and the agent instance running it, handed by the agent */
	protected int campaignSessionId;
	protected int instanceId;

	/** true when the configuration asks for a post-processing script at the end of the session (readPostProcessingParameters) */
	protected boolean postProcessingEnabled = false;
	private String postProcessingScriptUrl;

	protected int sutId;
	protected String sutName;
	protected String sutVersion;

	public CLauncher(String traceHeader) {
		this.traceHeader = traceHeader;
	}

	public abstract CReturnStatus initialize(int sutId, String sutName, String sutVersion);

	public abstract CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions);

	public abstract CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo);

	public abstract CReturnStatus postRun(int testId, String testPath, String testName);

	public abstract CReturnStatus terminate();

	public boolean canScanPhysicalTests() {
		return false;
	}

	public Vector<CScannedTest> scanPhysicalTests() {
		return new Vector<CScannedTest>();
	}

	public void setConfiguration(LinkedHashMap<String, LinkedHashMap<String, String>> configuration) {
		this.configuration = configuration;
	}

	public void setSutDetails(int sutId, String sutName, String sutVersion) {
		this.sutId = sutId;
		this.sutName = sutName;
		this.sutVersion = sutVersion;
	}

	public void traceln(short level, String message) {
		((level == 1) ? System.err : System.out).println(traceHeader + message);
	}

	/**
	 * Same as traceln(), without ending the line.
	 */
	public void trace(short level, String message) {
		((level == 1) ? System.err : System.out).print(traceHeader + message);
	}

	public void printAttributes(Vector<CTestAttribute> testAttributes) {
		for (CTestAttribute attribute : testAttributes) {
			traceln((short) 3, "attribute " + attribute.getName() + " = " + attribute.getStringValue());
		}
	}

	public void printConfiguration() {
		for (Map.Entry<String, LinkedHashMap<String, String>> section : configuration.entrySet()) {
			traceln((short) 3, "[" + section.getKey() + "]");
			for (Map.Entry<String, String> param : section.getValue().entrySet()) {
				traceln((short) 3, "    " + param.getKey() + " = " + param.getValue());
			}
		}
	}

	/**
	 * @return the value of the test attribute of that name, null if there is none
	 */
	public String getStringAttributeValue(Vector<CTestAttribute> testAttributes, String name) {
		for (CTestAttribute attribute : testAttributes) {
			if (attribute.getName().equals(name)) {
				return attribute.getStringValue();
			}
		}
		return null;
	}

	/**
	 * @return the value of the test attribute of that name, -1 if there is none
	 */
	public int getIntegerAttributeValue(Vector<CTestAttribute> testAttributes, String name) {
		String value = getStringAttributeValue(testAttributes, name);
		return (value == null) ? -1 : Integer.parseInt(value.trim());
	}

	/**
	 * Attaches a file to the message of the current testcase (or session call) sent to the agent.
	 */
	public void addTestcaseMessageAttachment(File file) {
		testcaseMessageAttachments.add(file);
	}

	/**
	 * @return the files attached since the last call (the agent sends them with the call's result), and forgets them
	 */
	public Vector<File> takeTestcaseMessageAttachments() {
		Vector<File> attachments = testcaseMessageAttachments;
		testcaseMessageAttachments = new Vector<File>();
		return attachments;
	}

	/**
	 * @return the descriptions of the testcases, by testcase id (filled by the agent)
	 */
	public LinkedHashMap<Integer, String> getTestcaseDescriptionLinkedHashMap() {
		return testcaseDescriptionLinkedHashMap;
	}

	public Vector getTestExecutionVector() {
		return testExecutionVector;
	}

	public Vector<Integer> getNotExecutableTestcaseIdVector() {
		return notExecutableTestcaseIdVector;
	}

	public void setSessionDetails(int campaignSessionId, int instanceId) {
		this.campaignSessionId = campaignSessionId;
		this.instanceId = instanceId;
	}

	public int getCampaignSessionId() {
		return campaignSessionId;
	}

	public String getStringParamValue(String section, String name) throws CParamParsingException {
		LinkedHashMap<String, String> params = configuration.get(section);
		if ((params == null) || (params.get(name) == null)) {
			throw new CParamParsingException("missing parameter \"" + name + "\" in section \"" + section + "\"");
		}
		return params.get(name);
	}

	public boolean getBooleanParamValue(String section, String name) throws CParamParsingException {
		String value = getStringParamValue(section, name).trim();
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			throw new CParamParsingException("parameter \"" + name + "\" in section \"" + section + "\" is not a boolean: " + value);
		}
		return Boolean.parseBoolean(value);
	}

	public int getIntegerParamValue(String section, String name) throws CParamParsingException {
		String value = getStringParamValue(section, name).trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new CParamParsingException("parameter \"" + name + "\" in section \"" + section + "\" is not an integer: " + value);
		}
	}

	/**
	 * Recursively browses the folder: each sub folder matching folderPattern is browsed, each file matching filePattern
	 * becomes a test (with a single "default" testcase), its name stripped of the extension when strip is set.
	 */
	public void recursivelyScanFolderForTests(Vector<CScannedTest> tests, File folder, String folderPattern, String filePattern, boolean strip,
			String separator, String relativePath) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (Pattern.matches(folderPattern, child.getName())) {
					recursivelyScanFolderForTests(tests, child, folderPattern, filePattern, strip, separator,
							(relativePath.trim().length() > 0) ? (relativePath + separator + child.getName()) : child.getName());
				}
			} else if (Pattern.matches(filePattern, child.getName())) {
				String name = strip ? CFileUtils.getBasename(child) : child.getName();
				String path = relativePath;
				if (separator.equals(".")) {
					path = path.replaceAll("\\x2e", "/");
				} else if (separator.equals("\\")) {
					path = path.replaceAll("\\\\", "/");
				}
				CScannedTest test = new CScannedTest(name, relativePath, path, null);
				if (!tests.contains(test)) {
					test.addScannedTestcase(10, "default");
					tests.add(test);
				}
			}
		}
	}

	/**
	 * Recursively browses the folder: each sub folder matching folderPattern is browsed, and each folder holding
	 * files matching filePattern becomes a test named after the folder (its path is the path of its parent), with
	 * one testcase per file (indexes from 1 in name order), named without the extension when strip is set.
	 */
	public void recursivelyScanFolderForTestcases(Vector<CScannedTest> tests, File folder, String folderPattern, String filePattern, boolean strip,
			String separator, String relativePath) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		CScannedTest test = null;
		for (File child : children) {
			if (child.isDirectory()) {
				if (Pattern.matches(folderPattern, child.getName())) {
					recursivelyScanFolderForTestcases(tests, child, folderPattern, filePattern, strip, separator,
							(relativePath.trim().length() > 0) ? (relativePath + separator + child.getName()) : child.getName());
				}
			} else if (Pattern.matches(filePattern, child.getName())) {
				if (test == null) {
					String parentPath = relativePath.contains(separator) ? relativePath.substring(0, relativePath.lastIndexOf(separator)) : "";
					test = new CScannedTest(folder.getName(), parentPath);
					tests.add(test);
				}
				test.addScannedTestcase(test.getScannedTestcases().size() + 1, strip ? CFileUtils.getBasename(child) : child.getName());
			}
		}
	}

	/**
	 * Scans as the 7-argument form does, each test named after its file less the given extension (when strip is set).
	 */
	public void recursivelyScanFolderForTests(Vector<CScannedTest> tests, File folder, String folderPattern, String filePattern, boolean strip,
			String extension, String separator, String relativePath) {
		Vector<CScannedTest> found = new Vector<CScannedTest>();
		recursivelyScanFolderForTests(found, folder, folderPattern, filePattern, false, separator, relativePath);
		for (CScannedTest test : found) {
			String name = test.getName();
			if (strip && name.endsWith(extension)) {
				name = name.substring(0, name.length() - extension.length());
			}
			CScannedTest stripped = new CScannedTest(name, test.getRelativePath(), test.getCanonicalPath(), null);
			if (!tests.contains(stripped)) {
				stripped.getScannedTestcases().putAll(test.getScannedTestcases());
				tests.add(stripped);
			}
		}
	}

	/**
	 * Attaches each file of the folder and of its sub folders to the message of the current testcase.
	 */
	public void addTestcaseMessageAttachmentFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					addTestcaseMessageAttachmentFolder(file);
				} else {
					addTestcaseMessageAttachment(file);
				}
			}
		}
	}

	public void addTestcaseMessageAttachments(Vector<File> files) {
		testcaseMessageAttachments.addAll(files);
	}

	/**
	 * Attaches a file to the message of the session call in progress (initialize or terminate).
	 */
	public void addSessionMessageAttachment(File file) {
		addTestcaseMessageAttachment(file);
	}

	/**
	 * Reads the "Post-processing" section of the configuration: "Enabled" (true or false) and "Script URL" (where the
	 * script is downloaded from, such as file:/... or http://...). Without that section no post-processing is done.
	 */
	public void readPostProcessingParameters() {
		try {
			postProcessingEnabled = getBooleanParamValue("Post-processing", "Enabled");
			postProcessingScriptUrl = getStringParamValue("Post-processing", "Script URL").trim();
		} catch (CParamParsingException e) {
			traceln((short) 3, "no post-processing: " + e.getMessage());
			postProcessingEnabled = false;
		}
	}

	/**
	 * Downloads the post-processing script into a temporary file and runs it with, as first argument, a file holding the
	 * session's results: one "test &lt;id&gt; &lt;result&gt;" line per test, one "testcase &lt;id&gt; &lt;result&gt;" line per
	 * testcase, then one "&lt;name&gt; &lt;value&gt;" line per other value; the arguments and options follow on its command line.
	 */
	public void downloadAndRunPostProcessingScript(LinkedHashMap<Integer, Short> testStatus, LinkedHashMap<Integer, Short> testcaseStatus,
			LinkedHashMap<Object, Object> otherValues, String arguments, String options) {
		try {
			File script = File.createTempFile("post_processing_", "_" + new File(new URL(postProcessingScriptUrl).getPath()).getName());
			try (InputStream in = new URL(postProcessingScriptUrl).openStream()) {
				Files.copy(in, script.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			script.setExecutable(true);
			script.deleteOnExit();
			StringBuilder results = new StringBuilder();
			for (Map.Entry<Integer, Short> entry : testStatus.entrySet()) {
				results.append("test " + entry.getKey() + " " + entry.getValue() + "\n");
			}
			for (Map.Entry<Integer, Short> entry : testcaseStatus.entrySet()) {
				results.append("testcase " + entry.getKey() + " " + entry.getValue() + "\n");
			}
			for (Map.Entry<Object, Object> entry : otherValues.entrySet()) {
				results.append(entry.getKey() + " " + entry.getValue() + "\n");
			}
			File resultsFile = File.createTempFile("post_processing_results_", ".txt");
			resultsFile.deleteOnExit();
			Files.writeString(resultsFile.toPath(), results);
			short result = new CRunner("Post-processing script", CFileUtils.quoteFilePath(script.getAbsolutePath()) + " " + CFileUtils.quoteFilePath(resultsFile.getAbsolutePath())
					+ " " + arguments + " " + options).requestAction((short) 0, (short) -2);
			traceln((short) 3, "post-processing script returned " + result);
		} catch (IOException e) {
			traceln((short) 1, "cannot download the post-processing script " + postProcessingScriptUrl + ": " + e.getMessage());
		}
	}
}
