/*
 * Wraps a command-line load-test runner as a launcher. initialize reads the project root, install
 * path, extra options and HTML-attachment flag from configuration, then checks that the install
 * has a bin folder. For each testcase, run builds and starts a command line, attaches the console
 * trace and report files, and turns the XML report into execution steps and a status. run depends
 * on the fields that initialize sets, so initialize has to come first, and each run call replaces
 * the four temp-file fields. Physical test scanning is not supported, and preRun, postRun and
 * terminate only trace or return status 1.
 */
package com.zenrano.xlauncher.neoload;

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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NeoLoad launcher. This launcher is just a wrapper for NeoLoad Command line runner (NeoLoadCmd).
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

	static final String TRACE_HEADER = "{NeoLoad       }  ";
	// ==========
	// Parameters
	// ==========
	private String projectRootPath;
	/**
	 * Install root. initialize checks this path plus "/bin" as the working folder, and run builds
	 * the executable path from the same root.
	 */
	private String neoLoadInstallPath;
	/**
	 * Inserted as-is, without quoting, between the -launch and -report arguments, so it can hold
	 * several switches but must supply its own quoting.
	 */
	private String neoLoadOptions;
	/**
	 * Only when this is true and the HTML report exists does run zip the report with its companion
	 * folders and attach the archive.
	 */
	private boolean attachHtmlReport;
	// ===============
	// Execution report
	// ===============
	private File workingDir;
	/**
	 * All four report files are new random temp files created on every run call; the XML and HTML
	 * paths reach the runner together in one comma-joined -report argument.
	 */
	private File neoLoadTraceFile;
	private File neoLoadXmlResultFile;
	private File neoLoadHtmlResultFile;
	/**
	 * Never passed to the runner; it is filled only by CZipWriter when the HTML report is
	 * attached.
	 */
	private File neoLoadHtmlZipFile;
	// ================
	// Executable names
	// ================
	private static final String NEOLOAD_TESTRUNNER_EXE = CUtils.getExecutableName("NeoLoadCmd");

	/**
	 * NeoLoad launcher constructor.
	 */
	public CLauncherImpl() {
		// The header string goes only to the base constructor.
		super(TRACE_HEADER);
	}

	/**
	 * All four parameters are read before the folder check, so a parsing problem is reported
	 * through the catch block even when the install path is also wrong.
	 */
	@Override
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
		// Init SUT data
		setSutDetails(sutId, sutName, sutVersion);
		traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
		printConfiguration();
		try {
			// ===============
			// Get Global params
			// ===============
			this.projectRootPath = this.getStringParamValue("General", "Project root path");

			// ================
			// Get specific params
			// ================
			this.neoLoadInstallPath = this.getStringParamValue("NeoLoad", "NeoLoad install path");
			this.neoLoadOptions = this.getStringParamValue("NeoLoad", "Options");
			this.attachHtmlReport = this.getBooleanParamValue("NeoLoad", "Attach HTML report (may consume lot of space)");

			// ====================
			// Check NeoLoad bin folder
			// ====================
			workingDir = new File(this.neoLoadInstallPath + "/bin");
			// A missing bin folder, or a bin path that is a file, returns status 2 with no
			// execution steps, while the parameters read above stay set.
			if (!workingDir.exists() || !workingDir.isDirectory()) {
				traceln((short) 1, "NeoLoad install path does not exist or is not a folder: " + this.neoLoadInstallPath);
				return new CReturnStatus((short) 2);
			}

		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			// The failure returns a single status-2 step holding the exception message, alongside
			// the error dialog shown below.
			Vector<CExecutionStep> exe = new Vector<CExecutionStep>();
			exe.add(new CExecutionStep((short) 2, e.getMessage()));
			CUtils.showErrorMessage(
					null,
					"Error: Outdated configuration",
					"At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
							"(and of course select this new configuration)",
					0);
			return new CReturnStatus((short) 2, exe);
		}
		// Reached only when every parameter parsed and the bin folder exists.
		return new CReturnStatus((short) 1);
	}

	@Override
	public CReturnStatus preRun(int globalId, String physicalId, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
		traceln((short) 3, "preRun testId=" + globalId + " testPath=" + physicalId + " [" + testName + "]...");
		return new CReturnStatus((short) 1);
	}

	/**
	 * Runs one testcase: creates temp files, runs the command, attaches outputs, and then lets the
	 * process status and the XML report decide the result.
	 */
	public CReturnStatus run(int globalId, String physicalId, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo) {
		traceln((short) 3, "run testId=" + globalId + " testPath=" + physicalId + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

		// Result container
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		// Because the files are created fresh on each call, the fields always point to the latest
		// testcase's outputs.
		neoLoadTraceFile = CFileUtils.createTmpRandomFile("neoload_console_", "txt");
		neoLoadXmlResultFile = CFileUtils.createTmpRandomFile("neoload_result_", "xml");
		neoLoadHtmlResultFile = CFileUtils.createTmpRandomFile("neoload_result_", "html");
		neoLoadHtmlZipFile = CFileUtils.createTmpRandomFile("neoload_result_", "zip");

		// ===================
		// Execute process
		// ===================
		CRunner runner = new CRunner("[" + globalId + "] " + physicalId + testName + testcaseName,
				// Execute NeoLoadCmd, with path control for project and report
				CFileUtils.quoteFilePath(neoLoadInstallPath + "/bin/" + NEOLOAD_TESTRUNNER_EXE) +
						" -project " + CFileUtils.quoteFilePath(projectRootPath + "/" + (physicalId.length() > 0 ? (physicalId + "/") : "") + testName + ".nlp") +
						" -launch " + CFileUtils.quoteFilePath(testcaseName) +
						" " + this.neoLoadOptions + " -report " + CFileUtils.quoteFilePath(neoLoadXmlResultFile + "," + neoLoadHtmlResultFile),
				workingDir);

		// The project path is root, optional physicalId folder, then testName plus ".nlp". For
		// example, root "C:/p", physicalId "perf" and testName "shop" give "C:/p/perf/shop.nlp",
		// and an empty physicalId gives "C:/p/shop.nlp". Console output goes to neoLoadTraceFile,
		// and only a returned 2 counts as a failed process.
		short returnStatus = runner.requestAction((short) 0, (short) -2, neoLoadTraceFile);

		// Attach result files
		addTestcaseMessageAttachment(neoLoadTraceFile);
		// Attached regardless of whether the runner wrote it.
		addTestcaseMessageAttachment(neoLoadXmlResultFile);
		if (attachHtmlReport && neoLoadHtmlResultFile.exists()) {
			// The archive holds the HTML file, the "<basename>_files" folder next to it and the
			// shared images folder, all taken from the temp directory of the HTML report.
			CZipWriter zip = new CZipWriter(neoLoadHtmlZipFile.getAbsolutePath());
			zip.addToZip("", neoLoadHtmlResultFile.getAbsolutePath());
			zip.addFolderToZip("", neoLoadHtmlResultFile.getParentFile().getAbsolutePath() + "/" + CFileUtils.getBasename(neoLoadHtmlResultFile) + "_files");
			zip.addFolderToZip("", neoLoadHtmlResultFile.getParentFile().getAbsolutePath() + "/images");
			zip.closeZip();
			addTestcaseMessageAttachment(neoLoadHtmlZipFile);
		}
		// These three charts are looked up in the images folder beside the HTML report and
		// attached even when attachHtmlReport is false.
		addTestcaseMessageAttachment(new File(neoLoadHtmlResultFile.getParentFile().getAbsolutePath() + "/images/summary.png"));
		addTestcaseMessageAttachment(new File(neoLoadHtmlResultFile.getParentFile().getAbsolutePath() + "/images/errors.png"));
		addTestcaseMessageAttachment(new File(neoLoadHtmlResultFile.getParentFile().getAbsolutePath() + "/images/throughput.png"));

		// After a failed process, parseResultFile still appends its report steps, but its returned
		// status is ignored, so the result stays 2 even if the report shows no errors.
		if (returnStatus == 2) {
			executionSteps.add(new CExecutionStep((short) 2, "execution process failed"));
			parseResultFile(neoLoadXmlResultFile, executionSteps);
			return new CReturnStatus((short) 2, executionSteps);
		} else {
			executionSteps.add(new CExecutionStep((short) 1, "execution process succeeded"));
			// Otherwise the report decides the status: 2 if either error total is non-zero, else
			// 1.
			return parseResultFile(neoLoadXmlResultFile, executionSteps);
		}
	}

	@Override
	public CReturnStatus postRun(int globalId, String physicalId, String testName) {
		traceln((short) 3, "postRun testId=" + globalId + " testPath=" + physicalId + " [" + testName + "]...");
		return new CReturnStatus((short) 1);
	}

	@Override
	public CReturnStatus terminate() {
		return new CReturnStatus((short) 1);
	}

	/**
	 * Matches scanPhysicalTests, which returns an empty vector.
	 */
	public boolean canScanPhysicalTests() {
		return false;
	}

	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
		return scannedTests;
	}

	// =========
	// Technical
	// =========

	private CReturnStatus parseResultFile(File xmlResultFile, Vector<CExecutionStep> executionSteps) {
		// Assign default status to OK
		int returnStatus = 1;
		// Check result file
		if (!xmlResultFile.exists()) {
			// Without a report, the steps the caller passed in are returned with status 2 and a
			// not-found step appended.
			traceln((short) 1, "Result file not found!");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, executionSteps);
		}
		// From here on, steps go into the caller's vector, so run's process step stays first.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "run: result file found"));
		// Parse result XML doc
		Document xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlResultFile);

		// Generate message summary
		executionSteps.add(new CExecutionStep((short) 8, "[b]Target[/b]:"));
		// XPath results are joined into the text exactly as returned, with no number formatting.
		executionSteps.add(new CExecutionStep((short) 8, "Project: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/project/@name")));
		executionSteps.add(new CExecutionStep((short) 8, "Scenario: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/project/scenario/@name")));

		executionSteps.add(new CExecutionStep((short) 8, "[b]Statictics[/b]:"));
		executionSteps.add(new CExecutionStep((short) 8, "Total pages: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_pages']/@value")));
		executionSteps.add(new CExecutionStep((short) 8, "Total requests: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_hits']/@value")));
		executionSteps.add(new CExecutionStep((short) 8, "Total users launched: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_users_launched']/@value")));
		executionSteps.add(new CExecutionStep((short) 8, "Total iteration completed: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_iterations_completed']/@value")));
		executionSteps.add(new CExecutionStep((short) 8, "Total throughput: " + CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_throughput']/@value") + " MB"));
		// The error checks compare the text with "0", so any other value, such as "3" or "00",
		// counts as errors.
		String totalErrors = CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_errors']/@value");
		if (!totalErrors.equals("0")) {
			executionSteps.add(new CExecutionStep((short) 2, "Total request errors: [firebrick]" + totalErrors + "[/firebrick]"));
		} else {
			executionSteps.add(new CExecutionStep((short) 1, "No request errors"));
		}
		String totalActionErrors = CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/report/summary/statistics/statistic[@name='total_logical_actions_errors']/@value");
		if (!totalActionErrors.equals("0")) {
			executionSteps.add(new CExecutionStep((short) 2, "Total action errors: [firebrick]" + totalActionErrors + "[/firebrick]"));
		} else {
			executionSteps.add(new CExecutionStep((short) 1, "No action errors"));
		}
		// For example, total_errors "3" with total_logical_actions_errors "0" gives status 2, and
		// "0" for both leaves status 1.
		if (!totalErrors.equals("0") || !totalActionErrors.equals("0")) {
			returnStatus = 2;
		}

		executionSteps.add(new CExecutionStep((short) 8, "[b]Alerts[/b]:"));
		// Alerts only add steps: each non-zero counter of an alert-summary adds a status-2 line
		// naming the alert, but returnStatus stays as the error totals set it.
		NodeList alerts = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "/report/summary/alerts-summary/alert-summary");
		for (int iAlert = 0; iAlert < alerts.getLength(); iAlert++) {
			Node alertNode = alerts.item(iAlert);
			if (alertNode != null) {
				NamedNodeMap attributes = alertNode.getAttributes();
				if (attributes != null) {
					// Each alert-summary element must carry criticalCounter, warningCounter,
					// counter and name attributes, since their values are read without a null
					// check.
					String criticalCounter = attributes.getNamedItem("criticalCounter").getNodeValue();
					String warningCounter = attributes.getNamedItem("warningCounter").getNodeValue();
					String counter = attributes.getNamedItem("counter").getNodeValue();
					if (!criticalCounter.equals("0")) {
						executionSteps.add(new CExecutionStep((short) 2, attributes.getNamedItem("name").getNodeValue() + " - Critical: [firebrick]" + criticalCounter + "[/firebrick]"));
					}
					if (!warningCounter.equals("0")) {
						executionSteps.add(new CExecutionStep((short) 2, attributes.getNamedItem("name").getNodeValue() + " - Warning: [firebrick]" + warningCounter + "[/firebrick]"));
					}
					if (!counter.equals("0")) {
						executionSteps.add(new CExecutionStep((short) 2, attributes.getNamedItem("name").getNodeValue() + " - Monitored: [firebrick]" + counter + "[/firebrick]"));
					}

				}
			}
		}

		// The status reflects only the request and action error totals, never the alert counters.
		return new CReturnStatus((short) returnStatus, executionSteps);
	}

	/**
	 * Parses a sample result file and prints the resulting status.
	 */
	public static void main(String[] args) {
		// No initialize call is needed here because parseResultFile reads none of the parameter
		// fields.
		CLauncherImpl launcher = new CLauncherImpl();

		System.err.println("========================================================");
		// The empty vector means the printed status holds only the steps produced by parsing.
		CReturnStatus result = launcher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/neoload/sample/24/myReport.xml"), new Vector<CExecutionStep>());
		System.err.println(result);
		System.err.println("========================================================");
	}

}
