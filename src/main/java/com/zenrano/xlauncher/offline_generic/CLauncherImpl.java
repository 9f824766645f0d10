/*
 * Turns result files that some other tool has already produced into per-testcase verdicts for the
 * agent's launcher lifecycle, without running any test itself. initialize reads the script path,
 * result path and format from the "General" configuration, optionally runs an initialization
 * script, and checks that the result path exists. run then picks a parser by the configured format
 * and looks up the current testcase in that file. Each run stores its code in two maps keyed by
 * testcase id, postRun folds the current test's codes into one test code, and terminate hands the
 * accumulated maps to the post-processing script when it is enabled. preRun must precede run,
 * because it creates the per-test map that run writes into.
 */
package com.zenrano.xlauncher.offline_generic;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.CLauncherCommonParsers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance holds the configuration read in initialize plus the verdict maps, so one instance
 * serves a whole session: initialize, then repeated preRun/run/postRun per test, then terminate.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {
	
	/**
	 * Handed to the base constructor as its trace header.
	 */
	static final String TRACE_HEADER = "{off. generic  }  ";
	
	/**
	 * Accepted values of the "Result file format" parameter. run compares them with
	 * equalsIgnoreCase, so "junit" selects the same branch as "JUnit". A value that matches none
	 * of them makes every run return code 2.
	 */
	static final String FORMAT_JUNIT = "JUnit";
	static final String FORMAT_TESTNG = "TestNg";
	static final String FORMAT_MOCKITO = "Mockito";
	static final String FORMAT_EASYMOCK = "EasyMock";
	/**
	 * The two GitLab layouts differ only in how a testcase node's name attribute is matched: alt.1
	 * needs the exact text test[testcase], while alt.2 needs the suffix [test_testcase].
	 */
	static final String FORMAT_GITLAB_ALT1 = "GitLab (alt.1)";
	static final String FORMAT_GITLAB_ALT2 = "GitLab (alt.2)";
	
	/**
	 * The tabular formats are plain text with one record per line. The first two carry a verdict
	 * word, and the last two carry an error count where 0 means success.
	 */
	static final String FORMAT_TABULAR_TEST_RESULT = "Tabular (test-result)";
	static final String FORMAT_TABULAR_TEST_TESTCASE_RESULT = "Tabular (test-testcase-result)";
	static final String FORMAT_TABULAR_TEST_ERRORCOUNT = "Tabular (test-error#)";
	static final String FORMAT_TABULAR_TEST_TESTCASE_ERRORCOUNT = "Tabular (test-testcase-error#)";

	/**
	 * Raw parameter values read in initialize; both are trimmed there before use.
	 */
	private String scriptPath;
	private String resultFilePath;
	
	/**
	 * Compared against the FORMAT_ constants in every run call. It is never trimmed, so
	 * surrounding spaces make it match no format.
	 */
	private String resultFileFormat;
	
	// Internal
	private File resultFile;
	private File workingDir;

	/**
	 * Code of each test, keyed by test id, written in postRun and passed to post-processing in
	 * terminate. A LinkedHashMap keeps first-insertion order, so the script sees tests in
	 * execution order; putting an existing id again replaces the value but keeps its place.
	 */
	LinkedHashMap<Integer, Short> hashmapTestStatus;
	/**
	 * Code of every testcase across all tests of the session, keyed by testcase id. A testcase id
	 * seen again, in the same or another test, overwrites the earlier value.
	 */
	LinkedHashMap<Integer, Short> hashmapTestcaseStatus;
	/**
	 * Codes of the current test's testcases only. preRun creates it fresh and postRun reads it, so
	 * it is null until the first preRun.
	 */
	LinkedHashMap<Integer, Short> hashmapCurrentTestcaseStatus;


	/** */
	public CLauncherImpl() {
		// The two session-wide maps are created here. The per-test map is left to preRun so that
		// each test starts from an empty map.
		super(TRACE_HEADER);
		hashmapTestStatus = new LinkedHashMap<Integer, Short>();
		hashmapTestcaseStatus = new LinkedHashMap<Integer, Short>();
	}
	

	/**
	 * Reads the configuration and prepares the session. It returns code 1 on success, or code 2
	 * with a step describing the first problem found: a parameter that cannot be parsed, a script
	 * returning 2, or a result path that does not exist.
	 */
	@Override
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
		setSutDetails(sutId, sutName, sutVersion);
		
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		
		// Called before the General parameters are read, so post-processing settings are loaded
		// even when those reads fail below.
		readPostProcessingParameters();
		Vector<CExecutionStep> vecSteps = new Vector<>();
		try {
			// The first parameter that cannot be parsed raises CParamParsingException and the
			// later reads are skipped. The catch then aborts initialization with resultFile still
			// unset.
			scriptPath = getStringParamValue("General", "Script path (opt.)");
			resultFilePath = getStringParamValue("General", "Result file path");
			resultFileFormat = getStringParamValue("General", "Result file format");
		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
			// The dialog is shown in addition to the returned code-2 status, so both the user and
			// the caller learn of the failure.
			CUtils.showErrorMessage(null,
					"Error: Outdated configuration",
					"At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		// scriptPath optional
		scriptPath = scriptPath.trim();
		// An empty path gives a File that does not exist, so the script block is skipped. A path
		// naming a folder or a missing file is skipped the same way, without any error step.
		File tempFolder=new File(scriptPath);
		if( (scriptPath.length()>0) && tempFolder.exists() && tempFolder.isFile()) { // Path given and points to a valid file: run the script
			// The path is quoted so that a path containing spaces stays one command, and the
			// script's own folder becomes its working directory.
			CRunner runner = new CRunner("Initialization script", CFileUtils.quoteFilePath(scriptPath), tempFolder.getParentFile());
			// Only a return value of 2 aborts initialization. Every other value is just logged on
			// the next line, and setup continues.
			short ret = runner.requestAction((short) 0, (short) -2);
			traceln((short) 3, "result="+ret);
			if (ret == 2) {
				traceln((short) 3, "The script execution returned an error code > 0 which very likely indicates it failed to execute properly!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Failed to execute script"));
				return new CReturnStatus((short) 2, vecSteps);
			}
		}		

		resultFilePath = resultFilePath.trim();
		// Only existence is checked here, so the path may be a file or a folder. run later checks
		// the kind each format needs: a folder for Mockito/EasyMock and a file for every other
		// format.
		resultFile = new File(resultFilePath);
		if (!resultFile.exists()) {
			traceln((short) 3, "The result folder/file \"" + resultFilePath + "\" couldn't be found!");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find a result folder/file"));
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		return new CReturnStatus((short) 1);
	}


	/**
	 * Only resets the per-test verdict map, since results are read from an existing file and
	 * nothing else needs preparing. It always returns code 1 with no steps.
	 */
	@Override
	public CReturnStatus preRun(int physicalTestId, String physicalTestPath, String physicalTestName, Vector<CTestAttribute> vecTestAttributes, String optionalMessage) {
		traceln((short) 3, "preRun testId=" + physicalTestId + " testPath=" + physicalTestPath + " [" + physicalTestName + "]...");
		hashmapCurrentTestcaseStatus = new LinkedHashMap<Integer, Short>();

		// Prepare the execution of the test
		Vector<CExecutionStep> vecResultSteps = new Vector<>();

		return new CReturnStatus((short) 1, vecResultSteps);
	}


	/**
	 * Looks up one testcase in the configured result file and returns its verdict. Each branch
	 * first checks the path kind; if it is wrong, the branch returns 2 without touching the
	 * verdict maps, so that testcase is left out of the postRun aggregation. Otherwise the
	 * parser's code is stored under physicalTestcaseId in both maps, and the parser's status is
	 * returned unchanged. vecTestcaseParameters is not read.
	 */
	@Override
	public CReturnStatus run(int physicalTestId, String physicalTestPath, String physicalTestName, int physicalTestcaseId, int physicalTestcaseIndex, String physicalTestcaseName, Vector<CTestcaseParam> vecTestcaseParameters,
			String optionalMessage) {
		traceln((short) 3, "run testId=" + physicalTestId + " testPath=" + physicalTestPath + "/" + physicalTestName + " testcaseIndex=" + physicalTestcaseIndex + " testcaseName="
				+ physicalTestcaseName + " additionalInfo=" + optionalMessage);
		
		Vector<CExecutionStep> vecSteps=new Vector<>();
		
		// resultFileFormat must already be set, normally by initialize, because equalsIgnoreCase
		// is called on it directly.
		if (resultFileFormat.equalsIgnoreCase(FORMAT_JUNIT)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the JUnit result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			// The shared JUnit parser receives null as its second argument and only the testcase
			// name, so the test name plays no part in this branch.
			CReturnStatus crs = CLauncherCommonParsers.parseJUnitXmlFile(resultFile, null, physicalTestcaseName, vecSteps);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_TESTNG)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the TestNg result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseTestNgResultFile(resultFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_MOCKITO) || resultFileFormat.equalsIgnoreCase(FORMAT_EASYMOCK)) {
			System.err.println("- - - - MOCKITO: folder="+resultFile);
			if (!resultFile.isDirectory()) {
				traceln((short) 3, "The result folder \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the Mockito/EasyMock result folder: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			// <result_folder>/TEST-<physicalTestName>.xml
			// e.g.: TEST-com.example.mockito.TestClass.xml
			File testFile = new File(resultFile, "TEST-"+ physicalTestName + ".xml");
			System.err.println("- - - - MOCKITO: result file ="+testFile);
			// testFile is the folder plus TEST-<physicalTestName>.xml; for example, test
			// com.example.Foo gives TEST-com.example.Foo.xml. The name is used verbatim, and a
			// folder with that name also fails the isFile check.
			if (!testFile.exists() || !testFile.isFile()) {
				traceln((short) 3, "The result file \"" + testFile + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the Mockito/EasyMock result file: " + testFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseMockitoEasyMockResultFile(testFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_GITLAB_ALT1)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the GitLab (alt.1) result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseGitLabAlt1ResultFile(resultFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_GITLAB_ALT2)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the GitLab (alt.2) result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseGitLabAlt2ResultFile(resultFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}		
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_TABULAR_TEST_RESULT)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the TestNg result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseTabularTestResultResultFile(resultFile, vecSteps, physicalTestName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_TABULAR_TEST_TESTCASE_RESULT)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the TestNg result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			// The testcase name is passed in as the value the parser compares with the middle
			// field of each line.
			CReturnStatus crs = parseTabularTestTestcaseResultResultFile(resultFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_TABULAR_TEST_ERRORCOUNT)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the TestNg result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseTabularTestErrorCountResultFile(resultFile, vecSteps, physicalTestName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else if (resultFileFormat.equalsIgnoreCase(FORMAT_TABULAR_TEST_TESTCASE_ERRORCOUNT)) {
			if (!resultFile.isFile()) {
				traceln((short) 3, "The result file \"" + resultFilePath + "\" couldn't be found!");
				vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the TestNg result file: " + resultFile));
				return new CReturnStatus((short) 2, vecSteps);
			}
			CReturnStatus crs = parseTabularTestTestcaseErrorCountResultFile(resultFile, vecSteps, physicalTestName, physicalTestcaseName);
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			hashmapTestcaseStatus.put(physicalTestcaseId, crs.getResult());
			return crs;
			
		}
		else {
			// An unrecognised format still records code 2 in both maps, unlike the missing-file
			// returns above, so postRun sees the failure.
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Unknown result file format"));
			hashmapCurrentTestcaseStatus.put(physicalTestcaseId, (short) 2);
			hashmapTestcaseStatus.put(physicalTestcaseId, (short) 2);
			return new CReturnStatus((short) 2, vecSteps);
			
		}
	}


	/**
	 * Combines the codes that run stored for this test into one test code through CLauncherUtils,
	 * passing the flag true, and records it under physicalTestId. The method itself always reports
	 * code 1, whatever the combined code is.
	 */
	@Override
	public CReturnStatus postRun(int physicalTestId, String physicalTestPath, String physicalTestName) {
		traceln((short) 3, "postRun testId=" + physicalTestId + " testPath=" + physicalTestPath + ":" + physicalTestName + "...");

		// The per-test map must exist, so postRun needs a preceding preRun. If every run of this
		// test returned before storing a code, the iterator is empty and
		// testcasesResultsToTestResult alone decides the outcome.
		short res = CLauncherUtils.testcasesResultsToTestResult(hashmapCurrentTestcaseStatus.values().iterator(), true);
		hashmapTestStatus.put(physicalTestId, res);

		// Prepare the result of the test
		Vector<CExecutionStep> vecResultSteps = new Vector<>();
		vecResultSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));

		return new CReturnStatus((short) 1, vecResultSteps);
	}


	/**
	 * Runs post-processing only when postProcessingEnabled is true. Either way, it then returns
	 * code 1 with a single Terminate step.
	 */
	@Override
	public CReturnStatus terminate() {
		// Call the post processing script
		if (postProcessingEnabled == true) {
			traceln((short) 3, "post-processing required");
			// These guards make sure the script call always receives maps, even if they are empty.
			if (hashmapTestStatus==null) {
				hashmapTestStatus = new LinkedHashMap<Integer, Short>();
			}
			if (hashmapTestcaseStatus==null) {
				hashmapTestcaseStatus = new LinkedHashMap<Integer, Short>();
			}
			// Besides the two verdict maps, the call gets a fresh empty map and two empty strings
			// for its remaining arguments.
			downloadAndRunPostProcessingScript(hashmapTestStatus, hashmapTestcaseStatus, new LinkedHashMap<>(), "", "");
		}
		else {
			traceln((short) 3, "no post-processing required");
		}

		Vector<CExecutionStep> vecResultSteps=new Vector<>();
		vecResultSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));

		return new CReturnStatus((short) 1, vecResultSteps);
	}
	
	
	/**
	 * This launcher cannot discover tests, so scanPhysicalTests below returns an empty vector.
	 */
	@Override
	public boolean canScanPhysicalTests() {
		return false;
	}
	
	
	@Override
	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> vecScannedTest=new Vector<CScannedTest>();
		
		// NONE
		
		return vecScannedTest;
	}


	/**
	 *  
<testng-results passed="1" skipped="0" failed="1">
  <reporter-output/>
  <suite name="Tests">
    <test name="LegeExemple">
      <class name="com.zenrano.xtestwrapper.utils.LegeExemple">
        <test-method status="FAIL" name="testBuyTestResortTicketWhenPaymentIsValid(DETROIT)" duration-ms="0" started-at="2015-06-25T08:05:48Z" finished-at="2015-06-25T08:05:48Z">
          <exception class="java.lang.AssertionError">
            <message><![CDATA[a docNode is null]]></message>
          </exception>
...
		 */
	private CReturnStatus parseTestNgResultFile(File testngXmlResultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseName) {
		// Finds the test-method whose name equals the testcase name inside the test element named
		// after the physical test, then maps its status attribute to a code. PASS gives 1, FAIL
		// gives 2 with the exception class and message added to the step, SKIP gives 0, and any
		// other status gives 2. A missing document root or an unmatched testcase returns 2 with an
		// explaining step.
		CReturnStatus crs=null;

		// -1 is only an initial value. Every path that reaches the final return overwrites it.
		short resultStatus = -1; 

		Document document = CXmlDocumentFactory.createXMLDoc(testngXmlResultFile);
		// The first child of the document is taken as the root element; null means the parsed
		// document has no content.
		Node rootNode = document.getFirstChild();
		if (rootNode == null) {
			traceln((short) 1, "Invalid result file!");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
			return new CReturnStatus((short) 2, vecSteps);
		}

		// Both names are inserted as quoted XPath literals, so they may
		// contain a single quote. The "*" step lets test-method sit under any child of the test
		// element, normally its class.
		Node nTmpTestcase= CXmlDocumentFactory.getNodeFromXPath(rootNode, "//test[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestName) + "]/*/test-method[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestcaseName) + "]");
		if (nTmpTestcase != null) {
			// The four attributes are dereferenced without checks, so each one must be present on
			// the matched node.
			String status = nTmpTestcase.getAttributes().getNamedItem("status").getNodeValue();
			String startedAt = nTmpTestcase.getAttributes().getNamedItem("started-at").getNodeValue();
			String testcaseName = nTmpTestcase.getAttributes().getNamedItem("name").getNodeValue();
			String duration = nTmpTestcase.getAttributes().getNamedItem("duration-ms").getNodeValue();
			
			// The exception class and message are read for every status, but only the FAIL step
			// includes them.
			String exceptionClass = CXmlDocumentFactory.getNodeStringValueFromXPath(nTmpTestcase, "exception/@class");
			String exceptionMessage = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "exception/message"));
			
			// 2 is the default for any status not handled below. The comparisons are
			// case-sensitive, so "pass" falls through to the last branch and yields 2.
			resultStatus = 2;
			if (status.equals("PASS")) {
				// Steps are stamped with the started-at attribute instead of the current time, so
				// the report shows when the test ran.
				vecSteps.add(new CExecutionStep(startedAt, (short) 8, "["+status+"] " + testcaseName + " ("+duration+"ms)"));
				resultStatus = 1;
			}
			else if (status.equals("FAIL")) {
				vecSteps.add(new CExecutionStep(startedAt, (short) 8, "["+status+"] " + testcaseName + ": " + exceptionClass + "\n" + exceptionMessage+"\n("+duration+"ms)"));
				resultStatus = 2;
			}
			else if (status.equals("SKIP")) {
				vecSteps.add(new CExecutionStep(startedAt, (short) 8, "["+status+"] " + testcaseName + " ("+duration+"ms)"));
				resultStatus = 0;
			}
			else {
				vecSteps.add(new CExecutionStep(startedAt, (short) 8, "["+status+"] " + testcaseName + " ("+duration+"ms)"));
				resultStatus = 2;
			}
		}
		else {
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Couldn't find the testcase in the result file"));
			return new CReturnStatus((short) 2, vecSteps);
		}

		crs=new CReturnStatus(resultStatus, vecSteps);
		return crs;
	}
	

	/**
<$ResultFileName$>

<$PhysicalTestName$> : <$Verdict$>

* Les lignes vides et celles ne respectant pas ce format sont ignorées
	 */
	private CReturnStatus parseTabularTestResultResultFile(File resultFile, Vector<CExecutionStep> vecSteps, String physicalTestName) {
		// Reads the file line by line and takes the first line that splits into exactly two word
		// runs where the first equals the test name. The second run is converted by
		// CUtils.resultUserStringToShort, and lines of any other shape are skipped. No match, or
		// an exception while reading, ends with the "No valid status found" step and code 2.
		CReturnStatus crs=null;
		FileInputStream fis=null;
		BufferedReader bufreader=null;

		short resultStatus=-1; 
		String line="";
		boolean found=false;
		try {
			fis = new FileInputStream(resultFile);
			bufreader = new BufferedReader(new InputStreamReader(fis));
			while((line = bufreader.readLine()) != null){
				line=line.trim();
				System.out.println(">"+line);
				// Splitting on \W+ treats every run of non-word characters as one separator, so
				// "LoginTest : passed" gives [LoginTest, passed]. A name containing a dot, dash or
				// space splits into extra words and can never match. Trailing separators add no
				// element, because split drops trailing empty strings.
				String[] words = line.split("\\W+");
				if (words.length == 2) {
					// The comparison is case-sensitive, and the break makes the first matching
					// line win.
					if (words[0].equals(physicalTestName)) {
						resultStatus = CUtils.resultUserStringToShort(words[1]);
						found=true;
						break;
					}
				}
			}
			// Closing the reader also closes fis. The finally block closes fis again when the loop
			// threw before reaching these lines.
			bufreader.close();
			fis.close();
		}
		catch (Exception e) {
			traceln((short) 1,"exception while parsing the result file: "+e);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: "+e));
			// An exception before a match leaves found false, so the method returns 2 with both
			// the exception step and the "No valid status found" step.
			resultStatus=2;
		}
		finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		if (found) {
			crs=new CReturnStatus(resultStatus, vecSteps);
			return crs;
		}
		else {
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid status found"));
			return new CReturnStatus((short) 2, vecSteps);
		}
	}


	/**
<$ResultFileName$>

<$PhysicalTestName$> : <$TestcaseId$> : <$Verdict$>

* Les lignes vides et celles ne respectant pas ce format sont ignorées
	 */
	private CReturnStatus parseTabularTestTestcaseResultResultFile(File resultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseId) {
		// Same scan as the two-field parser, but a line must split into exactly three word runs:
		// the test name, a value equal to physicalTestcaseId, then the verdict word. For test
		// LoginTest and testcase 1b, the line "LoginTest : 1b : failed" matches and yields
		// resultUserStringToShort("failed").
		CReturnStatus crs=null;
		FileInputStream fis=null;
		BufferedReader bufreader=null;

		short resultStatus=-1; 
		String line="";
		boolean found=false;
		try {
			fis = new FileInputStream(resultFile);
			bufreader = new BufferedReader(new InputStreamReader(fis));
			while((line = bufreader.readLine()) != null){
				line=line.trim();
				System.out.println(">"+line);
				// Because of the \W+ split, a testcase name with punctuation such as a dot is
				// never a single word and so never matches.
				String[] words = line.split("\\W+");
				if (words.length == 3) {
					if (words[0].equals(physicalTestName)) {
						if (words[1].equals(physicalTestcaseId)) {
							resultStatus = CUtils.resultUserStringToShort(words[2]);
							found=true;
							break;
						}
					}
				}
			}
			bufreader.close();
			fis.close();
		}
		catch (Exception e){
			traceln((short) 1,"exception while parsing the result file: "+e);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: "+e));
			resultStatus=2;
		}
		finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		if (found) {
			crs=new CReturnStatus(resultStatus, vecSteps);
			return crs;
		}
		else {
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid status found"));
			return new CReturnStatus((short) 2, vecSteps);
		}
	}


	/**
<$ResultFileName$>

<$PhysicalTestName$> : <$Number of error(s)$>

* Les lignes vides et celles ne respectant pas ce format sont ignorées
	 */
	private CReturnStatus parseTabularTestErrorCountResultFile(File resultFile, Vector<CExecutionStep> vecSteps, String physicalTestName) {
		// Works like the two-field verdict parser, but the second word is an error count. For
		// example, "LoginTest : 0" gives 1 and "LoginTest : 3" gives 2.
		CReturnStatus crs=null;
		FileInputStream fis=null;
		BufferedReader bufreader=null;

		short resultStatus=-1;
		int errorNo=0;
		String line="";
		boolean found=false;
		try {
			fis = new FileInputStream(resultFile);
			bufreader = new BufferedReader(new InputStreamReader(fis));
			while((line = bufreader.readLine()) != null){
				line=line.trim();
				System.out.println(">"+line);
				String[] words = line.split("\\W+");
				if (words.length == 2) {
					if (words[0].equals(physicalTestName)) {
						String strError=words[1];
						boolean ok=false;
						try {
							// A word that is not an integer, such as "none", or one too large for
							// an int, such as 99999999999, throws NumberFormatException. The "No
							// valid error count" step is added, found stays false, and the method
							// ends with 2. A minus sign is a separator, so "LoginTest : -3" is
							// read as 3.
							errorNo=Integer.parseInt(strError);
						    ok = true;
						 } catch (Exception e) {
							 vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid error count"));
							 resultStatus=2;
						 }		        			
						if (ok) {
							if (errorNo==0) {
								resultStatus=1;
							}
							else {
								resultStatus=2;
							}
							found=true;
						}
						// The break also runs after a parse failure, so later lines for the same
						// test are never tried.
						break;
					}
				}
			}
			bufreader.close();
			fis.close();
		}
		catch (Exception e){
			traceln((short) 1,"exception while parsing the result file: "+e);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: "+e));
			resultStatus=2;
		}
		finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		if (found) {
			crs=new CReturnStatus(resultStatus, vecSteps);
			return crs;
		}
		else {
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid status found"));
			return new CReturnStatus((short) 2, vecSteps);
		}
	}


	/**
<$ResultFileName$>

<$PhysicalTestName$> : <$TestcaseId$> : <$Number of error(s)$>

* Les lignes vides et celles ne respectant pas ce format sont ignorées
	 */
	private CReturnStatus parseTabularTestTestcaseErrorCountResultFile(File resultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseId) {
		// Three-field counterpart of the error-count parser, with the layout test name, testcase,
		// count; for example, "LoginTest : 1b : 0" gives 1 for testcase 1b. The same
		// parse-failure, first-match and no-match rules apply.
		CReturnStatus crs=null;
		FileInputStream fis=null;
		BufferedReader bufreader=null;

		short resultStatus=-1;
		int errorNo=0;
		String line="";
		boolean found=false;
		try {
			fis = new FileInputStream(resultFile);
			bufreader = new BufferedReader(new InputStreamReader(fis));
			while((line = bufreader.readLine()) != null){
				line=line.trim();
				System.out.println(">"+line);
				String[] words = line.split("\\W+");
				if (words.length == 3) {
					if (words[0].equals(physicalTestName)) {
						if (words[1].equals(physicalTestcaseId)) {
							String strError=words[2];
							boolean ok=false;
							try {
								errorNo=Integer.parseInt(strError);
							    ok = true;
							 } catch (Exception e) {
								 vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid error count"));
								 resultStatus=2;
							 }		        			
							if (ok) {
								if (errorNo==0) {
									resultStatus=1;
								}
								else {
									resultStatus=2;
								}
								found=true;
							}
							// Stops at the first line naming this test and testcase, whether or
							// not its count parsed.
							break;
						}
					}
				}
			}
			bufreader.close();
			fis.close();
		}
		catch (Exception e){
			traceln((short) 1,"exception while parsing the result file: "+e);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: "+e));
			resultStatus=2;
		}
		finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		if (found) {
			crs=new CReturnStatus(resultStatus, vecSteps);
			return crs;
		}
		else {
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No valid status found"));
			return new CReturnStatus((short) 2, vecSteps);
		}
	}


	/**
<testsuite tests="3" failures="0" errors="2" ...>
	<testcase classname="com.example.mockito.TestClass" name="addOneKeyValueInNewHashMap" time="0.69">
	</testcase>
  	<testcase classname="com.example.mockito.TestClass" name="getAllPairs" time="0.003">
   		<failure message="Mockito.verify(list).add(&quot;a&quot;); Wanted but not invoked: list.add(a); -> at com.example.mockito.TestClass.getAllPairs(TestClass.java:38)">...</failure>
   	</testcase>
	<testcase classname="com.example.mockito.TestClass" name="checkall" time="0.0">
		<error message="Java lang ArrayIndexOutOfBoundsException : -1">...</error>
	</testcase>
    <system-out>...</system-out>
    <system-err/>
</testsuite>	

- If a testcase reports a "failure" or an "error" (no matter which or both at possibly in the
same testcase, reported by any number of them, possibly elsewhere than at the start/end), the
testcase is considered as FAIL and the <failure> and/or <error> information is recorded in
the CLI output.
- If a testcase reports no "failure" and no "error" then the testcase is considered as SUCCESS.
- WARNING: We don't consider the number of <testcase> nodes. One testcase node may report no or several
failure(s) or error(s). The testcase succeeds only if it reports no single failure and no single error!
at the same time (no matter which...).
- At end of testcase process, if no failure and no error have been reported => SUCCESS
	 */
	private CReturnStatus parseMockitoEasyMockResultFile(File mockitoXmlResultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseName) {
		// Reads one per-test XML file with a testsuite root. It first adds a summary step from the
		// suite counters, then finds the testcase named after physicalTestcaseName under a
		// testsuite named after the test. The code is 1 by default, 2 if a failure or error child
		// exists, and 4 if a skipped child exists. The message and text of each such child, plus
		// system-out, are added as steps stamped with the suite timestamp.
		CReturnStatus crs=null;
		
		Document document = CXmlDocumentFactory.createXMLDoc(mockitoXmlResultFile);
		Node rootNode = document.getFirstChild();
		if (rootNode == null) {
			traceln((short) 1, "Invalid result file!");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		// These suite-wide counters feed only the summary step and the debug prints; they never
		// set the testcase's code.
		int nbTestcases = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuite/@tests");
		int nbError = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuite/@errors");
		int nbSkipped = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuite/@skipped");
		int nbFailure = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuite/@failures");

		String timestamp = CXmlDocumentFactory.getNodeStringValueFromXPath(rootNode, "/testsuite/@timestamp");
		
		System.err.println("- nbTestcases = "+nbTestcases);
		System.err.println("- nbError     = "+nbError);
		System.err.println("- nbSkipped   = "+nbSkipped);
		System.err.println("- nbFailure   = "+nbFailure);
		System.err.println("- timestamp   = "+timestamp);
		// The summary picks one message by priority: errors, then failures, then skips. With
		// errors=0, failures=2 and skipped=1, only the "failed" message is added, and it describes
		// the whole suite rather than this testcase.
		if (nbError > 0) {
			vecSteps.add(new CExecutionStep((short) 8, "at least one testcase in this test reported with an error"));
		}
		else if (nbFailure > 0) {
			vecSteps.add(new CExecutionStep((short) 8, "at least one testcase in this test reported as failed"));
		}
		else if (nbSkipped > 0) {
			vecSteps.add(new CExecutionStep((short) 8, "at least one testcase in this test reported as skipped"));
		}
		else {
			vecSteps.add(new CExecutionStep((short) 8, "All testcases reported as succeeded"));
		}

		// Same quoting. The testsuite name attribute must equal the physical test
		// name, and the testcase name attribute the testcase name.
		Node nTmpTestcase= CXmlDocumentFactory.getNodeFromXPath(rootNode, "/testsuite[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestName) + "]/testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestcaseName) + "]");
		// A null here means the testsuite name or the testcase name did not match, and the method
		// returns 2 before any child lookup.
		if (nTmpTestcase == null) {
			vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Couldn't find the test or the testcase in the result file"));
			return new CReturnStatus((short) 2, vecSteps);
		}

		/*
    "failure" : {
    	"type" : "element",
    	"attributes" : {
    		"message" : "Mockito.verify(list).add(&quot;a&quot;); Wanted but not invoked: list.add(a); -> at com.example.mockito.TestClass.getAllPairs(TestClass.java:38)",
    		"type" : "java.lang.AssertionError"
    	},
    	"text" : "D:\\...........\\TestClass.java:38)\r\n\tat com.example.mockito.TestClass.test(TestClass.java:24)"
    },
		 */
		short resultStatus = 1;
		// The failure, error and system-out lookups repeat the full path from the root with the
		// same names, so they land in the matched testcase. The skipped lookup below starts from
		// that node directly.
		Node nFailure= CXmlDocumentFactory.getNodeFromXPath(rootNode, "/testsuite[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestName) + "]/testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestcaseName) + "]/failure");
		if (nFailure != null) {
			resultStatus= 2;
			try {
				// A failure without a message attribute makes getNamedItem return null. The caught
				// NullPointerException only drops this step, and the code stays 2.
				String failureMessage = nFailure.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: message="+failureMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nFailure);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nError= CXmlDocumentFactory.getNodeFromXPath(rootNode, "/testsuite[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestName) + "]/testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestcaseName) + "]/error");
		if (nError != null) {
			resultStatus= 2;
			try {
				String errorMessage = nError.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: message="+errorMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String errorOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nError);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: output="+errorOutput));
			} catch (Exception ex) {}
		}
		Node nSkipped= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "skipped");
		if (nSkipped != null) {
			// Checked after failure and error, so a testcase that has both a failure and a skipped
			// child ends with 4, not 2.
			resultStatus= 4;
			try {
				String skippedMessage = nSkipped.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: message="+skippedMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSkipped);
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nSystemOut= CXmlDocumentFactory.getNodeFromXPath(rootNode, "/testsuite[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestName) + "]/testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(physicalTestcaseName) + "]/system-out");
		// system-out never changes the code; its text is only added as a step.
		if (nSystemOut != null) {
			try {
				String systemOutOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSystemOut);
				vecSteps.add(new CExecutionStep(timestamp, (short) 8, "System output="+systemOutOutput));
			}catch (Exception ex) {}
		}
		
		crs=new CReturnStatus(resultStatus, vecSteps);
		return crs;
	}


	/**
<testsuites>
<testsuite name="resnet10" errors="1" failures="0" skipped="0" tests="17" time="257.793" timestamp="2017-06-01T19:02:49" hostname="host-a.example">
<testcase classname="resnet10" name="alarm_test_1 [alarm_text_menu]" time="3.748" /> <testcase classname="resnet10" name="eob [be_test_menu]" time="4.157"><error /></testcase>
</testsuite>
</testsuites>
	 */
	private CReturnStatus parseGitLabAlt1ResultFile(File xmlResultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseName) {
		// Reads a testsuites file and walks each testcase under /testsuites/testsuite in document
		// order. It stops at the first one whose name equals physicalTestName followed by
		// [physicalTestcaseName] with no space; for example, test alarm_test_1 and testcase
		// alarm_text_menu need name="alarm_test_1[alarm_text_menu]". The matched node's time,
		// failure, error, skipped and system-out children then become steps and a code, as in the
		// Mockito parser, with skipped checked last.
		CReturnStatus crs=null;
		
		Document document = CXmlDocumentFactory.createXMLDoc(xmlResultFile);
		Node rootNode = document.getFirstChild();
		if (rootNode == null) {
			traceln((short) 1, "Invalid result file!");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		// Beyond the debug prints, only the timestamp is used: it stamps every step added after
		// the match.
		int nbTestcases = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@tests");
		int nbFailures = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@failures");
		int nbError    = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@errors");
		int nbSkipped  = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@skipped");
		String timestamp = CXmlDocumentFactory.getNodeStringValueFromXPath(rootNode, "/testsuites/testsuite/@timestamp");
		
		System.err.println("- nbTestcases = "+nbTestcases);
		System.err.println("- nbError     = "+nbError);
		System.err.println("- nbSkipped   = "+nbSkipped);
		System.err.println("- nbFailure   = "+nbFailures);
		System.err.println("- timestamp   = "+timestamp);

		Node nTmpTestcase=null;
		NodeList nodelist = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "/testsuites/testsuite/testcase");
		boolean found=false;
		for (int i = 0; i < nodelist.getLength(); i++) {
			nTmpTestcase = nodelist.item(i);
			// Each testcase node visited must carry a name attribute, because the value returned
			// by getNamedItem is read without a null check.
			Node nName = nTmpTestcase.getAttributes().getNamedItem("name");
			if (nName.getNodeValue().equals(physicalTestName+"["+physicalTestcaseName+"]")) {
				System.out.println("found "+ physicalTestcaseName);
				found=true;
				break;
			}
		}
		// When nothing matches, nTmpTestcase still refers to the last node visited, so found, not
		// the node, decides the outcome.
		if (!found) {
			System.err.println("did not find "+ physicalTestcaseName);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: couldn't find this testcase ["+physicalTestName+"_"+physicalTestcaseName+"] in the XML"));
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		// @time is relative to the matched node; for example, time="3.748" produces the step
		// "execution time: 3.748".
		String executionTime = CXmlDocumentFactory.getNodeStringValueFromXPath(nTmpTestcase, "@time");
		System.out.println("executionTime " + executionTime);
		vecSteps.add(new CExecutionStep(timestamp, (short) 8, "execution time: " + executionTime));

		// The code starts as success and only failure, error or skipped children change it.
		// Skipped is assigned last, so it wins.
		short resultStatus = 1;
		Node nFailure= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "failure");
		if (nFailure != null) {
			resultStatus= 2;
			try {
				String failureMessage = nFailure.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: message="+failureMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nFailure);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nError= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "error");
		if (nError != null) {
			resultStatus= 2;
			try {
				String errorMessage = nError.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: message="+errorMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String errorOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nError);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: output="+errorOutput));
			} catch (Exception ex) {}
		}
		Node nSkipped= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "skipped");
		if (nSkipped != null) {
			resultStatus= 4;
			try {
				String skippedMessage = nSkipped.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: message="+skippedMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSkipped);
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nSystemOut= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "system-out");
		if (nSystemOut != null) {
			try {
				String systemOutOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSystemOut);
				vecSteps.add(new CExecutionStep(timestamp, (short) 8, "System output="+systemOutOutput));
			}catch (Exception ex) {}
		}
		
		crs=new CReturnStatus(resultStatus, vecSteps);
		return crs;
	}

	
	/**
<?xml version="1.0" encoding="UTF-8"?><testsuites>
   <testsuite name="XAgent00" tests="10" skipped="0" failures="9" errors="1" timestamp="2017-09-09T08:50:52" hostname="host-b.example">
      <testcase name="icon_vol_on[alarm_test_volume_config]" status="1" time="8.64"/> <testcase name="alarm_test_1[alarm_test_menu]" status="1" time="7.23"/>
   </testsuite>
</testsuites>
	 */
	private CReturnStatus parseGitLabAlt2ResultFile(File xmlResultFile, Vector<CExecutionStep> vecSteps, String physicalTestName, String physicalTestcaseName) {
		// Same flow as the alt.1 parser except for the name match: a testcase is taken when its
		// name ends with [physicalTestName_physicalTestcaseName]. For test alarm_test and testcase
		// volume_config, the suffix is [alarm_test_volume_config], which matches
		// icon_vol_on[alarm_test_volume_config] whatever comes before the bracket.
		CReturnStatus crs=null;
		
		Document document = CXmlDocumentFactory.createXMLDoc(xmlResultFile);
		Node rootNode = document.getFirstChild();
		if (rootNode == null) {
			traceln((short) 1, "Invalid result file!");
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
			return new CReturnStatus((short) 2, vecSteps);
		}

		int nbTestcases = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@tests");
		int nbFailures = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@failures");
		int nbError    = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@errors");
		int nbSkipped  = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode, "/testsuites/testsuite/@skipped");
		String timestamp = CXmlDocumentFactory.getNodeStringValueFromXPath(rootNode, "/testsuites/testsuite/@timestamp");
		
		System.err.println("- nbTestcases = "+nbTestcases);
		System.err.println("- nbError     = "+nbError);
		System.err.println("- nbSkipped   = "+nbSkipped);
		System.err.println("- nbFailure   = "+nbFailures);
		System.err.println("- timestamp   = "+timestamp);

		Node nTmpTestcase=null;
		NodeList nodelist = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "/testsuites/testsuite/testcase");
		boolean found=false;
		for (int i = 0; i < nodelist.getLength(); i++) {
			nTmpTestcase = nodelist.item(i);
			Node nName = nTmpTestcase.getAttributes().getNamedItem("name");
			// Joining the names with an underscore makes splits ambiguous. Test alarm with
			// testcase test_volume_config builds the same suffix as test alarm_test with testcase
			// volume_config, and the first node in document order wins.
			if (nName.getNodeValue().endsWith("["+physicalTestName+"_"+physicalTestcaseName+"]")) {
				System.out.println("found "+ physicalTestcaseName);
				found=true;
				break;
			}
		}
		if (!found) {
			System.err.println("did not find "+ physicalTestcaseName);
			vecSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: couldn't find this testcase ["+physicalTestName+"_"+physicalTestcaseName+"] in the XML"));
			return new CReturnStatus((short) 2, vecSteps);
		}
		
		String executionTime = CXmlDocumentFactory.getNodeStringValueFromXPath(nTmpTestcase, "@time");
		System.out.println("executionTime " + executionTime);
		vecSteps.add(new CExecutionStep(timestamp, (short) 8, "execution time: " + executionTime));

		// The testcase's status attribute is never read. The code comes only from its failure,
		// error and skipped children.
		short resultStatus = 1;
		Node nFailure= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "failure");
		if (nFailure != null) {
			resultStatus= 2;
			try {
				String failureMessage = nFailure.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: message="+failureMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nFailure);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase failed: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nError= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "error");
		if (nError != null) {
			resultStatus= 2;
			try {
				String errorMessage = nError.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: message="+errorMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String errorOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nError);
				vecSteps.add(new CExecutionStep(timestamp, (short) 2, "Testcase errored: output="+errorOutput));
			} catch (Exception ex) {}
		}
		Node nSkipped= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "skipped");
		if (nSkipped != null) {
			resultStatus= 4;
			try {
				String skippedMessage = nSkipped.getAttributes().getNamedItem("message").getNodeValue();
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: message="+skippedMessage));
			} catch (DOMException | NullPointerException e) {}
			try {
				String failureOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSkipped);
				vecSteps.add(new CExecutionStep(timestamp, (short) 4, "Testcase skipped: output="+failureOutput));
			} catch (Exception ex) {}
		}
		Node nSystemOut= CXmlDocumentFactory.getNodeFromXPath(nTmpTestcase, "system-out");
		if (nSystemOut != null) {
			try {
				String systemOutOutput = CXmlDocumentFactory.getNodeTextOrCDataContent(nSystemOut);
				vecSteps.add(new CExecutionStep(timestamp, (short) 8, "System output="+systemOutOutput));
			}catch (Exception ex) {}
		}
		
		crs=new CReturnStatus(resultStatus, vecSteps);
		return crs;
	}

	
	/**
	 * Manual harness that sets the format and result file fields directly instead of calling
	 * initialize, and creates the per-test map itself because preRun is not called. Every call
	 * passes testcase id 0, so both maps end up holding only the last call's code. The null
	 * arguments go only into a trace line or are never read by run.
	 */
	public static void main(String[] args) {
		CLauncherImpl launcher=new CLauncherImpl();
		launcher.resultFileFormat= FORMAT_GITLAB_ALT2;
		launcher.resultFile=new File("Y:\\XStudio\\src\\com\\zenrano\\xlauncher\\offline_generic\\sample\\gitlab\\gitlab_xml_skipped.xml");
		launcher.hashmapCurrentTestcaseStatus=new LinkedHashMap<Integer, Short>();
		// With the GitLab (alt.2) format, each call searches for the suffix [test_testcase]; the
		// first call, for example, looks for a name ending in [resnet10_eob].
		CReturnStatus res=launcher.run(0, "", "resnet10", 0, 0, "eob", null, null);
		System.err.println("- - - - "+res);
		res=launcher.run(0, "", "test_A", 0, 0, "1", null, null);
		System.err.println("- - - - "+res);
		res=launcher.run(0, "", "test_B", 0, 0, "13c", null, null);
		System.err.println("- - - - "+res);
		res=launcher.run(0, "", "test_B", 0, 0, "1b", null, null);
		System.err.println("- - - - "+res);
		res=launcher.run(0, "", "test_not_existing", 0, 0, "not_existing", null, null);
		System.err.println("- - - - "+res);
	}
	
}
