/*
 * Runs WebdriverIO tests through the wdio command-line runner and turns the JSON report it writes
 * into one result status with execution steps. initialize reads the configuration into fields and
 * checks the node_modules/.bin folder that run later uses as its working directory, so initialize
 * must succeed before run is called. For each testcase, run removes the old reporter.json under
 * the test root and launches wdio on either a whole suite or a single spec, as Test level decides.
 * It then attaches the trace and report files and hands the report to parseResultFile, which folds
 * every test state through stateToStatus into one status. The remaining lifecycle hooks only trace
 * and return status 1, and physical test scanning is not offered.
 */
package com.zenrano.xlauncher.webdriverio;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLauncherImpl extends CLauncher implements IConstantsResults {
    final static String TRACE_HEADER = "{WebdriverIO   }  ";
    final static String WEBDRIVERIO_RUNNER = "wdio";

    /**
     * Root folder that suite and spec paths are built under, and where the shared reporter.json
     * report is read from.
     */
    private String testRootPath;
    /**
     * Compared case-insensitively with "Suite" or "Spec" in run; any other value starts no wdio
     * process.
     */
    private String testLevel;
    private String webdriverIOInstallPath;
    private String webdriverIOConfig;
    private String webdriverIOOptions;
    private String framework;
    private String reporter;

    private String options;
    /**
     * Set by initialize to the install path plus /node_modules/.bin/ and used as the working
     * directory of every wdio process, which lets the bare command name resolve there.
     */
    private File workingDir;
    /**
     * Reset to null at the start of each run, so a trace file from an earlier testcase is never
     * attached again.
     */
    private File webdriverIOTraceFile;
    private final String jsonContent = null;

    public CLauncherImpl() {
        super(TRACE_HEADER);
    }

    public CReturnStatus initialize(int sutId, String sutName, String sutDetails) {
        // Reads every parameter inside one try, so the first missing parameter skips the remaining
        // reads and the folder check and goes to the catch.
        setSutDetails(sutId, sutName, sutDetails);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();

        try {
            testRootPath = getStringParamValue("General", "Test root path");
            testLevel = getStringParamValue("General", "Test level");
            webdriverIOInstallPath = getStringParamValue("WebdriverIO", "WebdriverIO install path");
            webdriverIOConfig = getStringParamValue("WebdriverIO", "WebdriverIO conf");
            webdriverIOOptions = getStringParamValue("WebdriverIO", "WebdriverIO options");
            framework = getStringParamValue("WebdriverIO", "Framework");

            // Only the folder is checked, not the wdio file inside it; a path such as /opt/wdio
            // gives /opt/wdio/node_modules/.bin/.
            workingDir = new File(webdriverIOInstallPath + "/node_modules/.bin/");

            if (!workingDir.exists()
                    || !workingDir.isDirectory()) {
                traceln((short) 1,
                        "WebdriverIO install path does not exist or is not a folder: " + webdriverIOInstallPath + "/node_modules/.bin/"
                                + " not found!");
                return new CReturnStatus((short) 2);
            } else {
                return new CReturnStatus((short) 1);
            }
        } catch (CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            Vector<CExecutionStep> executionSteps = new Vector<>();

            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, e.getMessage()));

            CUtils.showErrorMessage(null,
                    "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>" +
                            "This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
                            "(and of course select this new configuration)",
                    0);

            return new CReturnStatus((short) 2, executionSteps);
        }
    }

    /**
     * Nothing is prepared per test; it always returns status 1.
     */
    public CReturnStatus preRun(int testId,
                                String testPath,
                                String testName,
                                Vector<CTestAttribute> testAttributes,
                                String testData) {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        return new CReturnStatus((short) 1);
    }

    /**
     * Relies on testRootPath and testLevel set by initialize; if they are still null, the calls on
     * them throw.
     */
    public CReturnStatus run(
            int testId,
            String testPath,
            String testName,
            int testcaseId,
            int testcaseIndex,
            String testcaseName,
            Vector<CTestcaseParam> testcaseParams,
            String data) {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

        Vector<CExecutionStep> executionSteps = new Vector<>();
        Object result = null;
        int code = 1;
        webdriverIOTraceFile = null;
        // File.delete returns false without throwing when the file is absent, so the first run
        // needs no special case.
        new File(testRootPath + "/" + "reporter.json").delete();

        // Suite level runs one suite file per test. Example: root /t, path login, name smoke runs
        // wdio with --suite "/t/login/smoke", while an empty path gives "/t/smoke".
        if (testLevel.equalsIgnoreCase("Suite")) {
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Suite");
            System.err.println("- - - " +
                    "RUNNING THE .JS FILE " +
                    CFileUtils.quoteFilePath(testRootPath + "/" + ((testPath.length() > 0) ? testPath + "/" : "") + testName + ".js"));
            System.err.println("+----------------------------------------------+");

            webdriverIOTraceFile = CFileUtils.createTmpRandomFile("webdriverIO_");
            System.err.println("- - - WebdriverIO TRACE FILE: " + webdriverIOTraceFile);
            // the suite is passed to wdio without the .js extension
            CRunner suiteRunner = new CRunner(
                    "[" + testId + "] " +
                            testPath +
                            testName,
                    WEBDRIVERIO_RUNNER + " " +
                            CFileUtils.quoteFilePath(webdriverIOConfig) + " " +
                            "--framework " + framework + " " +
                            "--reporters dot,json " +
                            webdriverIOOptions + " " +
                            "--suite " +
                            CFileUtils.quoteFilePath(
                                    testRootPath + "/" + ((testPath.length() > 0) ? testPath + "/" : "") + testName),
                    workingDir);
            // Receives the new temp trace file, which is attached below if it exists.
            suiteRunner.requestAction((short) 0,
                    (short) -2,
                    webdriverIOTraceFile);
        } else if (testLevel.equalsIgnoreCase("Spec")) {
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Spec");
            System.err.println("- - - " +
                    "RUNNING THE .JS FILE " +
                    CFileUtils.quoteFilePath(
                            testRootPath + "/" + ((testPath.length() > 0) ? testPath + "/" : "") + testName + "/" + testcaseName + ".js")
            );
            System.err.println("+----------------------------------------------+");

            webdriverIOTraceFile = CFileUtils.createTmpRandomFile("webdriverIO_");
            System.err.println("- - - TESTCASE MOCHA TRACE FILE: " + webdriverIOTraceFile);
            CRunner specRunner = new CRunner(
                    "[" + testId + "] " +
                            testPath +
                            testName +
                            testcaseName,
                    WEBDRIVERIO_RUNNER + " " +
                            CFileUtils.quoteFilePath(webdriverIOConfig) + " " +
                            "--framework " + framework + " " +
                            "--reporters dot,json " +
                            webdriverIOOptions + " " +
                            "--spec " +
                            CFileUtils.quoteFilePath(
                                    testRootPath + "/" + ((testPath.length() > 0) ? testPath + "/" : "") + testName + "/" + testcaseName + ".js"),
                    workingDir);
            specRunner.requestAction((short) 0,
                    (short) -2,
                    webdriverIOTraceFile);
        }

        // Null when neither level matched, in which case only the report path is attached and
        // parsed.
        if (webdriverIOTraceFile != null && webdriverIOTraceFile.exists()) {
            addTestcaseMessageAttachment(webdriverIOTraceFile);
        }

        // The report path is the same for every test, so it is removed before each wdio run.
        // It is attached whether or not it exists.
        File file = new File(testRootPath + "/" + "reporter.json");
        addTestcaseMessageAttachment(file);

        // The status and steps come entirely from the report; executionSteps starts empty here and
        // parseResultFile fills it.
        return parseResultFile(file, executionSteps);
    }

    /**
     * No per-test cleanup happens; it always returns status 1.
     */
    public CReturnStatus postRun(int testId, String testPath, String testName) {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        return new CReturnStatus((short) 1);
    }

    public CReturnStatus terminate() {
        return new CReturnStatus((short) 1);
    }

    /**
     * Paired with scanPhysicalTests, which always returns an empty list.
     */
    public boolean canScanPhysicalTests() {
        return false;
    }

    public Vector<CScannedTest> scanPhysicalTests() {
        return (new Vector<>());
    }

    /**
     * Fills the caller's step list in place and derives the status from the per-test codes: any
     * fail gives 2, otherwise all pass gives 1, otherwise 3.
     */
    private CReturnStatus parseResultFile(File jsonFile, Vector<CExecutionStep> executionSteps) {
        String jsonContent = CFileUtils.FileToString(jsonFile);
        // Echoes the raw report to standard output before parsing.
        System.out.println("jsonContent = " + jsonContent);

        // Starts true so that a report with no tests at all yields status 1.
        boolean atLeastOnePassed = true;
        boolean atLeastOneFailed = false;

        try {
            JSONObject rootObj = new JSONObject(jsonContent);
            // The six metadata lines are read with required getters, so one missing key such as
            // capabilities.platform throws and discards the whole report, even when tests are
            // present.
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "host = " + rootObj.getString("host")));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "port = " + rootObj.getInt("port")));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "base url = " + rootObj.getString("baseUrl")));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "framework = " + rootObj.getString("framework")));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "platform = " + rootObj.getJSONObject("capabilities").getString("platform")));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "browser = " + rootObj.getJSONObject("capabilities").getString("browserName")));

            JSONArray suitesArray = rootObj.getJSONArray("suites");
            if (suitesArray != null) {
                for (int iSuite = 0; iSuite < suitesArray.length(); iSuite++) {
                    // Each suite adds a bold header step with its name and duration, followed by
                    // one step per test.
                    JSONObject suiteObj = (JSONObject) suitesArray.get(iSuite);

                    if (suiteObj != null) {
                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "[b][Suite] " + suiteObj.getString("name") + " (duration=" + suiteObj.getInt("duration") + ")[/b]"));

                        JSONArray testsArray = suiteObj.getJSONArray("tests");
                        if (testsArray != null) {
                            for (int iTest = 0; iTest < testsArray.length(); iTest++) {
                                JSONObject testObj = (JSONObject) testsArray.get(iTest);
                                if (testObj != null) {
                                    // A test with no state key, or a null state, throws here and
                                    // ends parsing through the outer catch.
                                    short resultCode = stateToStatus(testObj.getString("state"));

                                    // Case 2 falls through into default on purpose, so a failure
                                    // sets both flags. Example: states pass and fail give
                                    // failed=true and status 2; pass and pending give
                                    // passed=false, failed=false and status 3.
                                    switch (resultCode) {
                                        case 1:
                                            break;

                                        case 2:
                                            atLeastOneFailed = true;
                                        default:
                                            atLeastOnePassed = false;
                                            break;
                                    }

                                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), resultCode, "[Test] " + testObj.getString("name") + " (duration=" + testObj.getInt("duration") + ")"));

                                    String error = null;
                                    String errorType = null;
                                    String standardError = null;

                                    // error, errorType and standardError are optional: getString
                                    // throws when a key is absent, and the empty catch leaves the
                                    // value null.
                                    try {
                                        error = testObj.getString("error");
                                    } catch (Exception e) {
                                    }

                                    try {
                                        errorType = testObj.getString("errorType");
                                    } catch (Exception e) {
                                    }

                                    try {
                                        standardError = testObj.getString("standardError");
                                    } catch (Exception e) {
                                    }

                                    // Blank or whitespace-only messages are skipped; the others
                                    // are trimmed and added as failed steps under the test line.
                                    if ((error != null)
                                            && (error.trim().length() > 0)) {
                                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Error: " + error.trim()));
                                    }

                                    if ((errorType != null)
                                            && (errorType.trim().length() > 0)) {
                                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Error Type: " + errorType.trim()));
                                    }

                                    if ((standardError != null)
                                            && (standardError.trim().length() > 0)) {
                                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Standard Error: " + standardError.trim()));
                                    }
                                } else {
                                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No test found!"));
                                }
                            }
                        } else {
                            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No test found!"));
                        }
                    } else {
                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No suite found!"));
                    }
                }
            } else {
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No suite found!"));
            }
        } catch (Exception e) {
            traceln((short) 1, "couldn't parse the json report: " + e);

            return (null);
        }

        // Failure outranks everything else, and 1 needs every test to be passing.
        if (atLeastOneFailed) {
            return (new CReturnStatus((short) 2, executionSteps));
        } else if (atLeastOnePassed) {
            return (new CReturnStatus((short) 1, executionSteps));
        } else {
            return (new CReturnStatus((short) 3, executionSteps));
        }
    }

    // maps a WebdriverIO test state to a step result code
    private short stateToStatus(String state) {
        // Only exact matches count, ignoring case: "PASS" gives 1 and "Fail" gives 2, while
        // "passed", "skipped" or "pending" all give 3.
        if (state.equalsIgnoreCase("pass")) {
            return (1);
        } else if (state.equalsIgnoreCase("fail")) {
            return (2);
        }

        return (3);
    }

    /**
     * Calls parseResultFile directly on a fixed sample report path without initialize, and prints
     * the resulting status or null.
     */
    public static void main(String args[]) {
        CLauncherImpl webdriverIOLauncher = new CLauncherImpl();

        System.err.println("========================================================");
        CReturnStatus rc = webdriverIOLauncher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/webdriverIO/sample/sample.json"),
                new Vector<>());
        System.err.println(rc);
        System.err.println("========================================================");
    }
}
