/*
 * Runs TestComplete tests: initialize reads five settings from the TestComplete configuration
 * category into fields, and each later run call builds a TestComplete.exe command line from them
 * plus the test's path, name and testcase name. run executes that command through CRunner,
 * attaches the exported log, the error log and the console output, and turns the process exit code
 * into a status and a summary step. The exported .tcLogX archive is then unzipped and parsed.
 * parseTcLogFile adds statistics read from its description file and hands off to parseDatFile,
 * which adds one step per script test log entry. initialize must succeed before run or
 * scanPhysicalTests, since both dereference the settings it stores.
 */
package com.zenrano.xlauncher.testcomplete_v2;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.CZipWriter;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults {
	static final String TRACE_HEADER = "{testcomplete_2}  ";

	/**
	 * Codes matched against the narrowed process exit code in run and against each log node's
	 * status in parseDatFile; testCompleteStatusToXStudioStatus groups them.
	 */
	private static final short TESTCOMPLETE_RESULT_NO_ERROR_OR_WARNING = 0;
	private static final short TESTCOMPLETE_RESULT_ONLY_WARNING = 1;
	private static final short TESTCOMPLETE_RESULT_ERRORS = 2;
	private static final short TESTCOMPLETE_RESULT_CANNOT_BE_EXECUTED = 3;

	private static final short TESTCOMPLETE_RESULT_TESTCOMPLETE_ALREADY_RUNNING = 1000;
	
	private static final short TESTCOMPLETE_RESULT_NO_LICENSE = -1;

	/**
	 * Loaded by initialize and reused by every run and scan; they stay null until initialize has
	 * read them.
	 */
	private String testCompleteInstallPath;
	private String runType;
	private String projectSuiteFilePath;
	private String optionalArgs;
	private String projectSuiteExtension;
	/**
	 * Replaced on each run call; their paths go into the command line, and all three are attached
	 * to the testcase afterwards.
	 */
	private File logFile, errorFile, consoleFile;

	/**
	 * Relative to the install path, joined to it with a forward slash in run.
	 */
	private static final String TESTCOMPLETE_INTERPRETER_FILE = "bin/TestComplete.exe";
	
	public CLauncherImpl() {
		super(TRACE_HEADER);	
	}

	/**
	 * Reads the five settings in a fixed order, so a missing one throws there, leaving earlier
	 * fields set and the later ones unchanged.
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutDetail) {
		this.setSutDetails(sutId, sutName, sutDetail);
		this.traceln((short) 3, "launcher executing in "
				+ CUtils.getCurrentLocation() + "...");

		this.printConfiguration();
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		try {
			testCompleteInstallPath = this.getStringParamValue("TestComplete", "TestComplete install path");
			runType = this.getStringParamValue("TestComplete", "Run type");
			projectSuiteFilePath = this.getStringParamValue("TestComplete", "Project suite file path (only with 'Selected project and tests')");
			projectSuiteExtension = this.getStringParamValue("TestComplete", "Project suite extension (only with 'Full project suite')");
			optionalArgs = this.getStringParamValue("TestComplete", "Optional arguments");
		} catch (CParamParsingException e) {
			this.traceln((short) 1, "parsing error during initialization");
			
			// On a parsing failure the caller gets an error step, the user sees a dialog asking
			// for a new configuration, and the status is 2 instead of the 1 returned on success.
			steps.add(new CExecutionStep(
					CCalendarUtils.getCurrentTime(),
					(short) 2,
					"Exception during initialize: " + e.getMessage()));

			CUtils.showErrorMessage(
					null,
					"Error: Outdated configuration",
					"At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
					0);

			return new CReturnStatus((short) 2, steps);
		}

		return new CReturnStatus((short) 1, steps);
	}

	/**
	 * Only traces the call and returns status 1 with no steps.
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
		this.traceln((short) 3, "preRun testId=" + testId + " testPath="
		+ testPath + " [" + testName + "]..." );
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		return new CReturnStatus((short) 1, steps);
	}

	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo) {
		this.traceln((short) 3, "run testId=" + testId + " testPath="
				+ testPath + " testName=" + testName + " testcaseIndex=" + testcaseIndex  + "...");
		
		try {
			// createTempFile reserves a unique name in the default temporary directory; any of the
			// three failures aborts the run with status 2 and no steps.
			logFile = File.createTempFile("TestCompleteLog_", ".tcLogX");
		} catch (IOException e) {
			this.traceln((short) 1, "Couldn't create log file!");
			return new CReturnStatus((short) 2);
		}
		try {
			errorFile = File.createTempFile("TestCompleteError_", ".txt");
		} catch (IOException e) {
			this.traceln((short) 1, "Couldn't create error file!");
			return new CReturnStatus((short) 2);
		}
		try {
			consoleFile = File.createTempFile("TestCompleteConsole_", ".txt");
		} catch (IOException e) {
			this.traceln((short) 1, "Couldn't create console file!");
			return new CReturnStatus((short) 2);
		}
		// The log and error files are removed again so that only TestComplete recreates them, and
		// parseTcLogFile then reports a log that is missing or at most one byte long; the console
		// file is emptied for CRunner to write into.
		CFileUtils.deleteFile(logFile);
		CFileUtils.deleteFile(errorFile);
		CFileUtils.deleteAndTouchFile(consoleFile);
		
		String testCompleteRunCommand = "";
		// runType comes from initialize; if that was never called, this line throws.
		if (runType.equals("Full project suite")) {
			// Example: testPath "Suites", testName "Proj", testcaseName "Main" and extension
			// ".ext" give "Suites/Proj/Main.ext", passed with backslashes; an empty testPath gives
			// "Proj/Main.ext".
			String completePath = testPath.length() > 0 ? testPath + "/" : "";
			String fullProjectName = completePath + testName + "/" + testcaseName + projectSuiteExtension;
			testCompleteRunCommand = 
				CFileUtils.quoteFilePath(testCompleteInstallPath + "/" + TESTCOMPLETE_INTERPRETER_FILE)
	            + " "
	            + CFileUtils.quoteFilePath(CFileUtils.replaceSlashByBackslash(fullProjectName))
	            + " /ExportLog:\"" + logFile.getAbsolutePath() + "\" /ErrorLog:\"" + errorFile.getAbsolutePath() + "\" /run /exit " + optionalArgs;
		}
		else{
			// Any other run type uses the one configured suite file, with testName choosing the
			// project and testcaseName the test inside it.
			testCompleteRunCommand = 
				CFileUtils.quoteFilePath(testCompleteInstallPath  + "/" + TESTCOMPLETE_INTERPRETER_FILE)
			 	+ " "
            	+ CFileUtils.quoteFilePath(CFileUtils.replaceSlashByBackslash(projectSuiteFilePath))
            	+ " /project:\"" + testName + "\" /test:\"" + testcaseName + "\" /ExportLog:\"" + logFile.getAbsolutePath() + "\" /ErrorLog:\"" + errorFile.getAbsolutePath() + "\" /run /exit " + optionalArgs;
		}

		this.traceln((short) 3, "Running the command: "	+ testCompleteRunCommand);
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		// Executes the command
		CRunner runner = new CRunner("[" + testId + "] " + testPath + ":" + testName + "." + testcaseName,
				testCompleteRunCommand);
		// Console output is written to consoleFile, and the exit code read afterwards is cast to
		// short before it is matched.
		runner.requestAction(
				(short) 0, (short) -2, consoleFile);
		short result = (short) runner.getExitCode();
		
		// Add the logs as attachments
		addTestcaseMessageAttachment(logFile);
		addTestcaseMessageAttachment(errorFile);
		addTestcaseMessageAttachment(consoleFile);
		
		// Example: exit code 1 maps to 1 with the "only warning" step, 1000 maps to 0, and 5 maps
		// to 2 and falls to the default message.
		short returnStatus = testCompleteStatusToXStudioStatus(result);
		
		switch (result) {
		case TESTCOMPLETE_RESULT_NO_ERROR_OR_WARNING:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: no error or warning"));
			break;
		case TESTCOMPLETE_RESULT_ONLY_WARNING:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: only warning"));
			break;
		case TESTCOMPLETE_RESULT_CANNOT_BE_EXECUTED:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: cannot be executed"));
			break;
		case TESTCOMPLETE_RESULT_ERRORS:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: errors"));
			break;
		case TESTCOMPLETE_RESULT_TESTCOMPLETE_ALREADY_RUNNING:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: cannot be executed (TestComplete already running)"));
			break;
		case TESTCOMPLETE_RESULT_NO_LICENSE:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: cannot be executed (no TestComplete license)"));
			break;
		// Any code outside the six listed, such as -7, gets the same text as code 2.
		default:
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"TestComplete Global Execution: errors"));
		}
		
		// Steps from the log follow the summary step; the returned status comes from the exit code
		// alone, whatever the log parsing adds.
		parseTcLogFile(logFile, steps);

		return new CReturnStatus(returnStatus, steps);
	}

	public CReturnStatus postRun(int testId, String testPath, String testName) {
		this.traceln((short) 3, "postRun testId=" + testId + " testPath="
				+ testPath + " [" + testName + "]..." );

		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		// Always reports success with one step, whatever run returned.
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
				(short) 1, "postRun: succeeded"));
		CReturnStatus returnStatus = new CReturnStatus((short) 1, steps); 
		
		return returnStatus;
	}

	public CReturnStatus terminate() {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
				(short) 1, "Terminate"));
		return new CReturnStatus((short) 1, steps);
	}
	
	/**
	 * Tells the caller that scanPhysicalTests is available for this launcher.
	 */
	public boolean canScanPhysicalTests() {
		return true;
	}

	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> foundAutomatedTests = new Vector<CScannedTest>();
		// The scan starts at the configured install path with forward slashes turned into
		// backslashes, not at the suite file path.
		File rootPhysicalDirectory = new File(testCompleteInstallPath.replaceAll("/","\\\\"));
		
		// A missing path or one that is not a directory only traces a message, so the caller gets
		// an empty vector.
		if (rootPhysicalDirectory == null
				|| !rootPhysicalDirectory.exists()
				|| !rootPhysicalDirectory.isDirectory()) {
			this.traceln((short) 1, "Test root path does not exist or is not a directory!");
		} else {
			// This matches any folder, and files whose names end in the configured extension,
			// which includes its leading dot.
			recursivelyScanFolderForTestcases(foundAutomatedTests, rootPhysicalDirectory, "^.*$", "^.*" + Pattern.quote(projectSuiteExtension) + "$", true, "/", "");
		}

		return foundAutomatedTests;
	}
	
	/**
	 * Open and unzip the TestComplete .tcLogX file and extract logs and results informations.
	 * @param tcLogFile the TestComplete .tcLogX file
	 * @param steps the execution steps where informations should be appended
	 */
	public void parseTcLogFile(File tcLogFile, Vector<CExecutionStep> steps) {
		// Requiring more than one byte sends a missing, empty or single-byte file to the else
		// branch, which adds an error step.
		if (tcLogFile.exists() && tcLogFile.length() > 1) {
			this.traceln((short) 1, "unzipping .tcLogX file...");
			String tcLogFilename = CFileUtils.getBasename(tcLogFile);

			// The archive is extracted into a sibling folder named by CFileUtils.getBasename, and
			// Description.tcLog and the data file are then read from that folder.
			File tcLogDirectory = new File(tcLogFile.getParent() + "/" + tcLogFilename);
			tcLogDirectory.mkdirs();

			this.traceln((short) 1, "unzipping .tcLogX file in " + tcLogDirectory.getAbsolutePath() + "...");
			CZipWriter.unzip(tcLogFile.getAbsolutePath(), tcLogDirectory.getAbsolutePath());
			
			File tcDescriptionLogFile = new File(tcLogFile.getParent() + "/" + tcLogFilename + "/Description.tcLog");
			this.traceln((short) 3, "parsing tcLog file " + tcDescriptionLogFile.getAbsolutePath() + "...");
			Document descriptionDocument = CXmlDocumentFactory.createXMLDoc(tcDescriptionLogFile);
			
			// Each property is the value attribute of a Prp element picked by its name attribute
			// anywhere in the description document.
			String tcComputerName = CXmlDocumentFactory.getNodeStringValueFromXPath(descriptionDocument, "//Prp[@name='computer name']/@value");
			this.traceln((short) 3, "- reading computer name: "
					+ tcComputerName);
			
			String tcUserName = CXmlDocumentFactory.getNodeStringValueFromXPath(descriptionDocument, "//Prp[@name='user name']/@value");
			this.traceln((short) 3, "- reading user name: " + tcUserName);

			// This names the data file inside the extracted folder that parseDatFile reads at the
			// end.
			String tcDatFileName = CXmlDocumentFactory.getNodeStringValueFromXPath(descriptionDocument, "//Prp[@name='root file name']/@value");
			this.traceln((short) 3, "- reading data file name: "
					+ tcDatFileName);

			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 8,
					"Executed by <b>" + tcUserName + "</b> on computer: <b>" + tcComputerName + "</b>"));
			
			int tcErrorCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(descriptionDocument, "//Prp[@name='error count']/@value");
			int tcWarningCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(descriptionDocument, "//Prp[@name='warning count']/@value");
			
			int tcErrorTestCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(descriptionDocument, "//Prp[@name='error test count']/@value");
			int tcWarningTestCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(descriptionDocument, "//Prp[@name='warning test count']/@value");
			int tcSuccessTestCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(descriptionDocument, "//Prp[@name='success test count']/@value");

			String statisticsString = "Test statistics: <b>" + tcSuccessTestCount + "</b> success, <b>" + tcWarningTestCount + "</b> warnings and <b>" + tcErrorTestCount + "</b> errors";
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, statisticsString));
			
			// Totals are shown only when they exceed the per-test counts; example: 5 errors over 2
			// failing tests adds "Total errors: 5", while 2 and 2 add nothing.
			if (tcErrorCount > tcErrorTestCount) {
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Total errors: <b>" + tcErrorCount + "</b>"));
			}
			if (tcWarningCount > tcWarningTestCount) {
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Total warnings: <b>" + tcWarningCount + "</b>"));
			}

			// The data file path is built from the extracted folder and the root file name read
			// above.
			parseDatFile(new File(tcLogFile.getParent() + "/" + tcLogFilename + "/" + tcDatFileName), steps);
		} else {
			this.traceln((short) 1, "tcLog file not found!");
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 2,
					"run: tcLogX file not found!"));
		}
	}
	
	/**
	 * Adds one step for each script test log node in the data file, using the same code mapping as
	 * the process exit code; a missing or tiny file adds an error step instead.
	 */
	private void parseDatFile(File datFile, Vector<CExecutionStep> steps) {
		if (datFile.exists() && datFile.length() > 1) {
			this.traceln((short) 3, "parsing dat file " + datFile.getAbsolutePath() + "...");
			Document datDocument = CXmlDocumentFactory.createXMLDoc(datFile);
			// Every Node element anywhere in the document is selected unless its name attribute is
			// navigationinfo, so nested nodes are visited too.
			NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(datDocument, "//Node[@name!='navigationinfo']");
			this.traceln((short) 3, "- " + nodeList.getLength() + " node(s) detected...");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeTemp = nodeList.item(i);
				String nodeName = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTemp, "Prp[@name='name']/@value");
				int nodeStatus = CXmlDocumentFactory.getNodeIntegerValueFromXPath(nodeTemp, "Prp[@name='status']/@value");
				this.traceln((short) 3, "- node #" + i + " --> " + nodeName + " : " + nodeStatus);
				short returnStatus = testCompleteStatusToXStudioStatus(nodeStatus);
				// Only names starting with "Script Test Log " produce a step; other nodes are
				// traced and skipped.
				if (nodeName!= null && nodeName.startsWith("Script Test Log ")) {
					steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
							returnStatus,
							"<b>" + nodeName.substring(17,nodeName.length() - 1) + "</b>"));
				}
			}
		} else {
			this.traceln((short) 1, "dat file not found!");
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
					(short) 2,
					"run: dat file not found!"));
		}
	}
	
	/**
	 * Groups codes into three results: no license, cannot be executed and already running give 0,
	 * no error and only warning give 1, and every other value, errors included, gives 2.
	 */
	private short testCompleteStatusToXStudioStatus(int statusCode) {
		switch (statusCode) {
			case TESTCOMPLETE_RESULT_NO_LICENSE:
			case TESTCOMPLETE_RESULT_CANNOT_BE_EXECUTED:
			case TESTCOMPLETE_RESULT_TESTCOMPLETE_ALREADY_RUNNING:
				return 0;
	
			case TESTCOMPLETE_RESULT_NO_ERROR_OR_WARNING:
			case TESTCOMPLETE_RESULT_ONLY_WARNING:
				return 1;
	
			default:
				return 2;
		}
	}
	
	/**
	 * Runs parseTcLogFile on a fixed local file and prints each step's result and message to
	 * standard error.
	 */
	public static void main(String[] args) {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		new CLauncherImpl().parseTcLogFile(new File("C:/TestCompleteLog_2602546476613663556.tcLogX"), steps);
		for (int i = 0; i < steps.size(); i++) {
			System.err.println(((CExecutionStep)steps.get(i)).getResult() + "  =  " + ((CExecutionStep)steps.get(i)).getMessage());
		}
	}
}
