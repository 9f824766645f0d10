/*
 * Runs Sahi browser test scripts as testcases for the CLauncher framework and turns each Sahi HTML
 * playback report into execution steps and a return status. initialize reads the test root, Sahi
 * install path, URL and browser from the configuration into fields that run then depends on, so it
 * must succeed first. For each testcase, run clears old playback reports, launches the Sahi
 * testrunner batch with the script, URL and browser, looks for the report whose name contains the
 * test name, and parses its summary table. postRun deletes the traces file that the preceding run
 * created and attached.
 */
package com.zenrano.xlauncher.sahi60;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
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

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CLauncherImpl extends CLauncher implements IConstantsResults {
	static final String TRACE_HEADER = "{sahi60        }  ";
	
	// variables grabbed from the configuration
	private String testRootPath; 		// path where test scripts dwell (input directory)
	private String sahiInstallPath;		// sahi install location
	private String baseUrl; 			// base url passed to the test runner
	private String browser;				// sahi browser definition
		
	/**
	 * Null until initialize succeeds; it is the Sahi userdata/bin folder, used as the runner's
	 * working directory.
	 */
	private File workingDir;
	/**
	 * Recreated empty by each run in the test's folder and handed to the runner for its output.
	 * postRun deletes the same file, so it expects run to have been called first for that
	 * testcase.
	 */
	private File testcaseTraces;
	
	/**
	 * Replaced by a new runner on every run call; only the latest one is kept.
	 */
	private CRunner sahiTestcaseRunner;
	
	// this one is currently never set
	private String testAdditionalInfo; // additional info of the test
	private String testcaseAdditionalInfo; // additional info of the testcase

	// batchfile name depending on current OS
	private static final String TESTRUNNER = CUtils.getBatchName("testrunner");

	public CLauncherImpl() {
		super(TRACE_HEADER); // the header is mandatory
	}

	/**
	 * If any of the four parameters is missing, it traces the error, shows a dialog asking for a
	 * new configuration, and returns status 2 with one step carrying the exception message. On
	 * success, failing to clear old reports is only traced, and the status is still 1.
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutDetails) {		
		// set the sutDetails
		setSutDetails(sutId, sutName, sutDetails);
		
		traceln((short)3, "launcher executing in "+CUtils.getCurrentLocation()+"...");		
		printConfiguration();
						
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		try {	
			testRootPath = getStringParamValue("General", "Test root path");
			sahiInstallPath = getStringParamValue("Sahi", "Sahi install path");
			baseUrl = getStringParamValue("Sahi", "Url");
			browser = getStringParamValue("Sahi", "Browser");
			// An install path "/opt/sahi" gives "/opt/sahi/userdata/bin", the same folder that run
			// puts in front of the batch name.
			workingDir = new File(sahiInstallPath + "/userdata/bin");			
		} catch (CParamParsingException e) {
			traceln((short)1, "parsing error during initialization");			
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception during initialize: "+e.getMessage()));			
			CUtils.showErrorMessage(null, 
					       "Error: Outdated configuration",
					       "At least one launcher is requiring some missing configuration parameters.<br/>"+
					       "This may happen when a launcher is updated and needs new or modified parameters.",
					       "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"+
					       "(and of course select this new configuration)",
					       0);
			return new CReturnStatus((short)2, executionSteps);
		}
		
		// Clearing the playback folder here and again before each testcase keeps stale reports
		// from matching a later search.
		if (!deleteAllHtmlReportFiles())
			traceln((short)1, "couldn't delete the former reports !");		
		return new CReturnStatus((short)1, executionSteps);		
	}

	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
		traceln((short)3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		return new CReturnStatus((short)1);
	}
	
	/**
	 * Reports are cleared before launching so that the name-based search afterwards can only find
	 * this testcase's report. Any path without a parseable report ends with status 2. Otherwise
	 * the result depends on the report's summary.
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String testcaseAdditionalInfo) {
		traceln((short)3, "run testId="+testId+" testPath="+testRootPath+"/"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+"...");
		// Kept in a field, but only the parameter value is read below. It takes precedence over
		// testAdditionalInfo when building the URL.
		this.testcaseAdditionalInfo = testcaseAdditionalInfo;
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		
		// testRootPath "tests" with testPath "web" gives "tests/web/testcase_traces.txt". An empty
		// testPath gives "tests/testcase_traces.txt".
		testcaseTraces = new File(testRootPath+"/"+(testPath.length() > 0 ? testPath+"/" : "")+"testcase_traces.txt");
		// Starts from an empty file, so the attachment holds only this testcase's runner output.
		CFileUtils.deleteAndTouchFile(testcaseTraces);
		
		// deleting the former reports
		if (!deleteAllHtmlReportFiles())
			traceln((short)1, "couldn't delete the former reports !");		
		
		// building url
		String sahiUrl = "";
		// The first non-empty source wins. With baseUrl "B" and testcase info "page", the URL is
		// "B/page". If both infos are null or empty, it is just "B".
		if ((testcaseAdditionalInfo != null) && (testcaseAdditionalInfo.length() > 0))
			sahiUrl = baseUrl + '/' + testcaseAdditionalInfo;
		else if ((testAdditionalInfo != null) && (testAdditionalInfo.length() > 0))
			sahiUrl = baseUrl + '/' + testAdditionalInfo;
		else
			sahiUrl = baseUrl;
				
		// building script path		
		String testScript = "";
		// Empty parts are skipped so no stray slashes appear. "tests", "web" and "login" give
		// "tests/web/login.sah", and an empty testPath gives "tests/login.sah".
		if (testRootPath.length() > 0)
			testScript += testRootPath+"/";				
		if (testPath.length() > 0)
			testScript += testPath+"/";
		testScript += testName + ".sah";		
		
		// Each of the four parts is quoted separately, so spaces in the paths, URL or browser name
		// stay within one argument.
		String command = CFileUtils.quoteFilePath(sahiInstallPath + "/userdata/bin/" + TESTRUNNER) + " " + CFileUtils.quoteFilePath(testScript) + " " + CFileUtils.quoteFilePath(sahiUrl) + " " + CFileUtils.quoteFilePath(browser);
		// The label combines test id, path, name and testcase index, e.g. "[12] web:login.3", so
		// runs of the same script stay distinguishable in traces.
		sahiTestcaseRunner = new CRunner("["+testId+"] "+testPath+":"+testName+"."+testcaseIndex, command, workingDir);		
		// The runner's output goes to testcaseTraces. A result of 2 ends the testcase with status
		// 2 at once, without searching for a report.
		int actionResult = sahiTestcaseRunner.requestAction((short)0, (short)-2, testcaseTraces);
		if (actionResult == 2) {
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "script interpretation failed"));
			return new CReturnStatus((short)2, executionSteps);
		}
				
		// The search uses testName only, not the testcase index.
		File htmlReportFile = retrieveHtmlReportFile(testName);
		if ((htmlReportFile != null) && (htmlReportFile.exists())) {
			traceln((short)3, "report exists");
			// Both files are attached before parsing, so they are still attached when parsing
			// later reports a failure.
			addTestcaseMessageAttachment(htmlReportFile);
			addTestcaseMessageAttachment(testcaseTraces);				
			return parseResultFile(htmlReportFile, executionSteps);					
		} else {
			traceln((short)1, "report does not exist!");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "couldn't find Sahi report to parse!"));
			return new CReturnStatus((short)2, executionSteps);					
		}				
	}

	public CReturnStatus postRun(int testId, String testPath, String testName) {		
		traceln((short)3, "postRun testId="+testId+" testPath="+testPath+":"+testName+"...");
		CFileUtils.deleteFile(testcaseTraces);
		return new CReturnStatus((short)1);
	}

	/**
	 * No state is kept across tests, so nothing is released here.
	 */
	public CReturnStatus terminate() {
		return new CReturnStatus((short)1);
	}
	
	/*
	 ****************************************************************************************************************
	 ******************************************* SAHI SPECIFIC METHODS **********************************************
	 ****************************************************************************************************************
	 */		
	/**
	 * Find the report
	 * @param reportFileName
	 * @return report File found else null
	 */
	private File retrieveHtmlReportFile(String reportFileName) {
		// Returns null without searching when the playback folder is absent.
		File startFile = new File(sahiInstallPath + "/userdata/logs/playback");
		if (!startFile.exists()) {
			traceln((short)2, "Could not find \""+startFile+"\"...");
			return null;
		}
		
		traceln((short)3, "searching for report file in \""+startFile+"\"...");		
		File reportFile = recursivelySearchForHtmlReportFile(startFile, reportFileName);
		if (reportFile != null) {
			traceln((short)3, "report found in root folder: \""+reportFile+"\"...");
			return reportFile;
		} else {			
			traceln((short)1, "no test report!");
			return null;
		}				
	}
	
	/**
	 * Checks the files at this level before descending, then recurses into subfolders in listing
	 * order, depth-first. The first match wins. With reportFileName "login",
	 * "login_chrome__x.html" matches, but "index.html" and "testcase_summary.htm" never do.
	 */
	private File recursivelySearchForHtmlReportFile(File parent, String reportFileName) {
		File reportFile;		
		traceln((short)3, ">>> \""+parent+"\"...");
		// listFiles gives null when the path is not a readable directory, and the method then
		// returns null.
		File[] children = parent.listFiles();		
		if (children != null) {	
			for (int i=0; i<children.length; i++) {
				reportFile = children[i];
				if (reportFile.isFile() && (reportFile.getName().endsWith(".htm") || reportFile.getName().endsWith(".html"))) {
					System.err.println("    > file: "+reportFile);
					System.err.println("- - - > "+reportFile);
					// Substring matching means a name like "login" also matches reports of a test
					// named "admin_login". Which one is returned depends on listing order.
					if ((reportFile.getName().indexOf(reportFileName) >= 0) && 
						(!reportFile.getName().startsWith("testcase_summary")) &&
						(!reportFile.getName().startsWith("index"))) {
						traceln((short)3, "!!!! TEST REPORT FOUND !!! "+reportFile);
						return reportFile;
					}
				}
			}
			for (int i=0; i<children.length; i++) {
				reportFile = children[i];
				if (reportFile.isDirectory()) {					
					System.err.println("    > folder: "+reportFile);
					File result = recursivelySearchForHtmlReportFile(reportFile, reportFileName);
					if (result != null)
						return result;
				}					
			}
		}	
		return null;	
	}
	
	/**
	 * Deletes every direct entry of the playback folder, including subfolders. It stops and
	 * returns false at the first entry that cannot be deleted, leaving the rest in place. A
	 * missing folder gives false, and an empty one gives true.
	 */
	private boolean deleteAllHtmlReportFiles() {
		System.err.println("- - - > deleting reports...");		
		File startFile = new File(sahiInstallPath + "/userdata/logs/playback");
		if ((startFile == null) || !startFile.exists()) {
			traceln((short)2, "Could not find \""+startFile+"\"...");
			return false;
		}
		
		if (startFile.isDirectory()) {
			File[] directories = startFile.listFiles();
			if (directories.length > 0) {
				for (int i=0; i<directories.length; i++) {
					File directory = directories[i];									
					System.err.println("- - - > deleting reports and potential containers " + directory + "...");
					if (!CFileUtils.deleteFile(directory)) {
						traceln((short)2, "Could not delete \""+directory+"\"...");
						return false;
					}
				}
			}					
		}		
		return true;		
	}
	
	/**
	 * Rewrites the Sahi HTML report into text an XML parser accepts, then reads the summary row
	 * with XPath. Every parse problem adds a status-2 step instead of throwing.
	 */
	private CReturnStatus parseResultFile(File resultsFile, Vector<CExecutionStep> executionSteps) {		
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "Parsing the reports..."));
		boolean failure = false;
		
		// Screenshots stored in an images folder beside the report are attached as well.
		File imagesFolder = new File(resultsFile.getParent()+"/images");
		if ((imagesFolder.exists()) && (imagesFolder.isDirectory()))
			addTestcaseMessageAttachments(new Vector<File>(Arrays.asList(imagesFolder.listFiles())));
		
		String reportContent = CFileUtils.FileToString(resultsFile);
		// Bare <br> tags and raw ampersands are illegal in XML, so they are removed or escaped
		// before anything else is rewritten.
		reportContent = reportContent.replaceAll("<br>", "");
		reportContent = reportContent.replaceAll("&", "&amp;");
		
		// make the HTML report parsable as XML
		if (reportContent.indexOf("xml version") < 0)
			reportContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + reportContent + "</root>";		
		// CDATA keeps script bodies containing "<" or "&&" from breaking parsing. All three
		// opening and closing forms must be rewritten, or the sections would be unbalanced.
		reportContent = reportContent.replaceAll("<script>", "<script><![CDATA[");
		reportContent = reportContent.replaceAll("<script type=\"text/javascript\">", "<script><![CDATA[");		
		reportContent = reportContent.replaceAll("</script>", "]]></script>");		
		// These meta tags are never closed in HTML, so they are dropped rather than repaired.
		reportContent = reportContent.replaceAll("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">", "");
		reportContent = reportContent.replaceAll("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">", "");
		
		// Image tags ending in these extensions are made self-closing, e.g. src="a.png"> becomes
		// src="a.png"/>.
		reportContent = reportContent.replaceAll(".png\">", ".png\"/>");
		reportContent = reportContent.replaceAll(".gif\">", ".gif\"/>");
		reportContent = reportContent.replaceAll(".jpg\">", ".jpg\"/>");
				
		// strip the unclosed input tags
		int inputPosition;
		String contentLeft, contentRight;
		// Each pass cuts everything from "<input" through the next ">", since input tags are never
		// closed. The loop repeats until none remain.
		while ((inputPosition = reportContent.indexOf("<input")) > 0) {				
			System.err.println("- - - > input tag found");
			int end = reportContent.indexOf(">", inputPosition);			
			contentLeft = reportContent.substring(0, inputPosition);
			contentRight = reportContent.substring(end+1);
			reportContent = contentLeft+contentRight;		
		}
		
		System.err.println("\n- - -  workarounded reportContent = "+reportContent+"\n");
		
		try {
			// A null document, a missing summary row, or any exception from parsing or XPath each
			// mark the testcase failed with a distinct message.
			Document resultDocument = CXmlDocumentFactory.createXMLDoc(reportContent);
			if (resultDocument != null) {
				// The second row of the summary table holds the totals; cells 2 to 6 are steps,
				// failures, errors, success rate and time.
				String xPath = "//table[@class='summary']/tr[position()=2]";
				Node node = CXmlDocumentFactory.getNodeFromXPath(resultDocument, xPath);
				if (node != null) {
					String totalSteps = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "td[position()=2]");
					String failures = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "td[position()=3]");
					String errors = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "td[position()=4]");
					String successRate = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "td[position()=5]");
					String timeTaken = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "td[position()=6]")+" ms";
					
					traceln((short)3, "- totalSteps  = "+totalSteps);
					traceln((short)3, "- failures    = "+failures);
					traceln((short)3, "- errors      = "+errors);
					traceln((short)3, "- successRate = "+successRate);
					traceln((short)3, "- timeTaken   = "+timeTaken);
											
					executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "total steps="+totalSteps));
					executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "success rate="+successRate));
					executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "time taken="+timeTaken));
	
					// The cells are compared as text. Failures "0" with errors "1" is a failure,
					// and so is any text other than "0", such as "00".
					if (!failures.equalsIgnoreCase("0") || !errors.equalsIgnoreCase("0")) {
						failure = true;
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "failures="+failures+"/errors="+errors));
					}
				} else {
					System.err.println("- - -  report HTML is invalid! (parsing)");										
					failure = true;
					executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "couldn't parse the results xml (parsing)"));
				}
			} else {
				System.err.println("- - -  report HTML is invalid! (null document)");										
				failure = true;
				executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "couldn't parse the results xml (null document)"));
			}
		} catch (Exception e) {
			System.err.println("- - -  report HTML is invalid! (exception)");										
			failure = true;
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "couldn't parse the results xml (exception)"));
		}	
		traceln((short)3, "- executionSteps  = "+executionSteps);
		// Status 1 only when the summary was read and both counts were "0".
		return new CReturnStatus(failure ? (short)2 : (short)1, executionSteps);
	}
	
	/**
	 * Parses a sample report directly, without initialize or launching Sahi; only sahiInstallPath
	 * is set.
	 */
	public static void main(String[] args) {
		File resultsFile = new File("Y:/XStudio/src/com/zenrano/xlauncher/sahi60/sample/login_chrome__87acbffc0beac048e30bc460d86c42d5e068.html");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		CLauncherImpl impl = new CLauncherImpl();
		impl.sahiInstallPath = "Y:/XStudio/src/com/zenrano/xlauncher/sahi60/";
		impl.parseResultFile(resultsFile, executionSteps);
	}
	
}
