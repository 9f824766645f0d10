/*
 * Runs Protractor tests as a launcher. initialize reads the configuration parameters, builds the
 * environment for test runs and picks the protractor executable path. It then starts a Selenium
 * server and keeps it until terminate kills it. For each testcase, run launches protractor in the
 * test's folder, and parseResultFile turns the log file and JSON report into execution steps and a
 * pass/fail status. scanPhysicalTests finds tests by keeping .js files that contain a Protractor
 * config assignment. initialize must complete before run, scanPhysicalTests or terminate, because
 * they use the fields and the static executable path it sets.
 */
package com.zenrano.xlauncher.protractor;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLauncherImpl extends CLauncher implements IConstantsResults {

    final static String TRACE_HEADER = "{protractor  }  ";
    /**
     * Relative name, so it is resolved against the process's current directory; initialize empties
     * it before each server launch.
     */
    final static String TRACE_SELENIUM_START = "selenium_start_traces.txt";
    final static String TRACE_SELENIUM_SHUTDOWN = "selenium_shutdown_traces.txt";
    /**
     * Static and reassigned by every initialize call, so all instances share the path chosen by
     * the most recent initialization; it stays empty until then.
     */
    static String PROTRACTOR_EXECUTABLE = "";
    /**
     * Appended to the configured Java home as "<javaHome>/bin/<name>" to form the interpreter used
     * to start the Selenium server.
     */
    private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");

    private String testRootPath;
    private String javaHome;
    private String nodeJsInstallPath;
    private String npmInstallPath;
    private String chromeDriverPath;
    private String geckoDriverPath;
    private String seleniumServerPath;
    /**
     * An empty address makes run omit the --seleniumAddress option entirely, and the port is then
     * ignored for test runs.
     */
    private String seleniumAddress;
    private String seleniumPort;
    private String seleniumOptions;

    /**
     * Reassigned at each step: the npm install path while starting the server in initialize, then
     * the test folder in each run.
     */
    private File workingDir;
    /**
     * Set by run and then read by parseResultFile, so parseResultFile relies on run having set it
     * for the current testcase.
     */
    private File logFile;
    private File reportJSONFile;
    /**
     * Extra variables passed only to the protractor runs; the Selenium server runner is built
     * without it.
     */
    private Hashtable<String, String> environment;

    /**
     * Created in initialize and killed in terminate.
     */
    CRunner seleniumServer;


    public CLauncherImpl() {
        super(TRACE_HEADER);
    }

    /***********************************************************************************
     * initialize
     ***********************************************************************************/
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
        setSutDetails(sutId, sutName, sutVersion);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();
        final Vector<CExecutionStep> executionSteps = new Vector<>();

        try {
            // Each lookup can throw CParamParsingException; the first missing parameter aborts the
            // rest. Fields read before it keep their new values, and later ones keep earlier
            // values.
            testRootPath = getStringParamValue("General", "Test root path");

            javaHome = getStringParamValue("General", "Java Home");

            nodeJsInstallPath = getStringParamValue("Protractor", "Node.js install path");
            npmInstallPath = getStringParamValue("Protractor", "Npm install path");
            chromeDriverPath = getStringParamValue("Protractor", "Chrome driver path");
            geckoDriverPath = getStringParamValue("Protractor", "Gecko driver path");
            seleniumServerPath = getStringParamValue("Protractor", "Selenium server path");
            seleniumAddress = getStringParamValue("Protractor", "Selenium address");
            seleniumPort = getStringParamValue("Protractor", "Selenium port");
            seleniumOptions = getStringParamValue("Protractor", "Selenium options");
        } catch (CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                    "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(
                    null,
                    "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
            // Initialization stops here with status 2, before the environment is built or the
            // server started.
            return new CReturnStatus((short) 2, executionSteps);
        }

        // Rebuilt on each initialize, and it only receives entries whose configured value is
        // non-empty.
        environment = new Hashtable<>();
        if (javaHome != null && javaHome.length() > 0) {
            environment.put("JAVA_HOME", javaHome);
        }
        if (nodeJsInstallPath != null && nodeJsInstallPath.length() > 0) {
            // Appends to this process's own path variable using the platform path separator. The
            // key is "Path" on Windows and "PATH" elsewhere.
            String pathKey = File.separatorChar == '\\' ? "Path" : "PATH";
            // Example: with PATH "/usr/bin" and a Node.js path "/opt/node/bin" on a ':' platform,
            // the entry becomes "/usr/bin:/opt/node/bin".
            environment.put(pathKey, System.getenv(pathKey) + File.pathSeparator + nodeJsInstallPath);
        }
        CNetworkInfo networkInfo = new CNetworkInfo();
        // OS codes 2 and 3 get a forward-slash path to "protractor", and codes 1 and 4 a backslash
        // path to "protractor.cmd". Example: npm path "/usr/local/bin" with code 2 gives
        // "/usr/local/bin/protractor". Any other code aborts with status 2 before the server is
        // launched.
        switch (networkInfo.getOsType()) {
            case 2:
            case 3:
                PROTRACTOR_EXECUTABLE = npmInstallPath + "/protractor";
                break;

            case 1:
            case 4:
                PROTRACTOR_EXECUTABLE = npmInstallPath + "\\protractor.cmd";
                break;

            default:
                traceln((short) 1, "OS couldn't be determined!");
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                        "OS couldn't be determined!"));
                return new CReturnStatus((short) 2, executionSteps);
        }


        /* launch selenium server */

        File traceFileSeleniumStart = new File(TRACE_SELENIUM_START);
        // Emptied first so that the attachment added below contains only this launch's output.
        CFileUtils.deleteAndTouchFile(traceFileSeleniumStart);
        workingDir = new File(npmInstallPath);

        // Only the java interpreter path is quoted; the driver, jar and port values are appended
        // as given. Example: port "4444" and empty options end with "-jar <serverPath> -port 4444
        // ".
        StringBuffer seleniumOptionsBuffer = new StringBuffer();
        seleniumOptionsBuffer.append(CFileUtils.quoteFilePath(javaHome + "/bin/" + JAVA_INTERPRETER_EXE) + " ");
        seleniumOptionsBuffer.append("-Dwebdriver.chrome.driver=" + chromeDriverPath + " ");
        seleniumOptionsBuffer.append("-Dwebdriver.gecko.driver=" + geckoDriverPath + " ");
        seleniumOptionsBuffer.append("-jar " + seleniumServerPath + " ");
        seleniumOptionsBuffer.append("-port " + seleniumPort + " ");
        seleniumOptionsBuffer.append(seleniumOptions);

        seleniumServer = new CRunner(
                "[Selenium Server] ",
                seleniumOptionsBuffer.toString() + " ",
                workingDir
        );
        // A result of 1 is treated as a successful launch. Any other value is only recorded as a
        // level-2 step and does not stop initialization.
        if (seleniumServer.requestAction((short) 0, (short) -1, traceFileSeleniumStart) == 1) {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "initialize: selenium server successfully launched!"));
            traceln((short) 3, "selenium server launched successfully");
        } else {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "initialize: couldn't run selenium server! Maybe a server is already running"));
            traceln((short) 1, "couldn't run selenium server!");
        }

        addSessionMessageAttachment(traceFileSeleniumStart);

        // The fixed 7-second wait happens whether or not the launch succeeded, because nothing
        // polls the server for readiness.
        CUtils.sleep(7000L); // wait for the selenium server to be ready

        // Reached for both launch outcomes, so a failed server start still yields status 1 and
        // shows only in the steps.
        return new CReturnStatus((short) 1, executionSteps);

    }

    /***********************************************************************************
     * preRun
     ***********************************************************************************/
    public CReturnStatus preRun(
            int testId,
            String testCanonicalPath,
            String testRelativePath,
            Vector<CTestAttribute> attributes,
            String runOptions) {

        traceln((short) 3, "preRun testId=" + testId
                + " testPath=" + testCanonicalPath + " [" + testRelativePath + "]...");
        final Vector<CExecutionStep> executionSteps = new Vector<>();

        // Nothing is prepared per test: the status is always 1 and the list of steps is empty.
        return new CReturnStatus((short) 1, executionSteps);
    }


    /***********************************************************************************
     * run
     ***********************************************************************************/
    public CReturnStatus run(
            int testId,
            String testCanonicalPath,
            String testRelativePath,
            int testcaseId,
            int testcaseIndex,
            String testcaseName,
            Vector<CTestcaseParam> testParameters,
            String extraInfo
    ) {

        traceln((short) 3, "run testId=" + testId
                + " testPath=" + testRootPath + "/" + testCanonicalPath + "/" + testRelativePath + " testcaseIndex=" + testcaseIndex + "...");

        final Vector<CExecutionStep> executionSteps = new Vector<>();

        // Example: root "/tests" and canonical path "suite" give "/tests/suite/". An empty
        // canonical path gives "/tests/".
        String currentPath = testRootPath + (testCanonicalPath.length() > 0 ? "/" + testCanonicalPath : "") + "/";
        workingDir = new File(currentPath);

        // Build the protractor command
        String command2Run;
        // The relative path is a name without extension, the same form scanPhysicalTests produces,
        // so ".js" is appended here to reach the config file.
        command2Run = CFileUtils.quoteFilePath(PROTRACTOR_EXECUTABLE) + " " + CFileUtils.quoteFilePath(testRelativePath + ".js") + " ";
        // The report name is relative to the working directory, which is why reportJSONFile below
        // resolves to the same jsonReport.json.
        command2Run += "--troubleshoot --logLevel DEBUG --resultJsonOutputFile jsonReport.json ";

        command2Run += (seleniumAddress.length() > 0 ? "--seleniumAddress http://" + seleniumAddress + (seleniumPort.length() > 0 ? ":" + seleniumPort + "/wd/hub" : "/wd/hub") : "");

        logFile = new File(workingDir + "/XStudioLogFile.txt");
        // The log file is reset and the report deleted before the run so that content from a
        // previous test is never parsed.
        CFileUtils.deleteAndTouchFile(logFile);
        reportJSONFile = new File(workingDir + "/jsonReport.json");
        // The stale report is deleted so that the existence check below only passes if this run
        // wrote a new one.
        reportJSONFile.delete();

        CRunner runner = new CRunner(
                "[" + testId + "] " + testCanonicalPath + ":" + testRelativePath + "." + testcaseIndex,
                command2Run, environment, workingDir);
        // The log file handed to the runner is what the existence check and parseResultFile read
        // afterwards.
        short returnCode = runner.requestAction((short) 0, (short) -2, logFile);
        traceln((short) 3, "returned from protractor runner: " + returnCode);

        // A missing log ends the run with status 2 before the report is checked or anything is
        // parsed.
        if (!logFile.exists()) {
            traceln((short) 1, "Result file not found!");
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
            return new CReturnStatus((short) 2, executionSteps);
        } else {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "log file exists"));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found"));
        }

        addTestcaseMessageAttachment(logFile);

        // A missing report also ends with status 2, but the log has already been attached at this
        // point.
        if (!reportJSONFile.exists()) {
            traceln((short) 1, "JSON report file not found!");
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: JSON report file not found!"));
            return new CReturnStatus((short) 2, executionSteps);
        } else {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "JSON report file exists"));
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: JSON report file found"));
        }
        addTestcaseMessageAttachment(reportJSONFile);


        // A return code of 2 is recorded only as a level-8 step. The final status comes from
        // parseResultFile, not from this code.
        if (returnCode == 2) {
            executionSteps.add(new CExecutionStep(
                    CCalendarUtils.getCurrentTime(),
                    (short) 8,
                    "execution returned a code > 0"));
        } else {
            executionSteps.add(new CExecutionStep(
                    CCalendarUtils.getCurrentTime(),
                    (short) 1,
                    "execution succeeded"));
        }

        return parseResultFile(executionSteps);
    }


    /***********************************************************************************
     * postRun
     ***********************************************************************************/
    public CReturnStatus postRun(int testId, String testPath, String testName) {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
        final Vector<CExecutionStep> executionSteps = new Vector<>();
        // Always reports success; no per-test cleanup is done.
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
        return new CReturnStatus((short) 1, executionSteps);
    }


    /***********************************************************************************
     * terminate
     ***********************************************************************************/
    public CReturnStatus terminate() {
        final Vector<CExecutionStep> executionSteps = new Vector<>();

        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
        traceln((short) 1, "Shutting down selenium server...");
        // Stops the server process that initialize created and kept in seleniumServer.
        seleniumServer.killProcess();

        return new CReturnStatus((short) 1, executionSteps);

    }

    /******************************************************************************************************************
     * parseResultFile
     ******************************************************************************************************************/
    private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps) {
        traceln((short) 3, "-------------------------------------");
        traceln((short) 3, "Parsing the log file & json report...");
        traceln((short) 3, "-------------------------------------");

        // 0 = success, anything else = failure
        int result = 1;
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(logFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The markers are plain substring tests, so any log line containing, for example,
                // "running" or "passed" is copied as a level-8 step.
                if (line.startsWith("ran")
                        || line.indexOf("failures,") > -1
                        || line.indexOf("Protractor version:") > -1
                        || line.indexOf("running") > -1
                        || line.indexOf("passed") > -1
                        || line.indexOf("failed") > -1) {
                    executionSteps.add(new CExecutionStep(
                            CCalendarUtils.getCurrentTime(),
                            (short) 8,
                            line));
                }
                // Example: "3 specs, 0 failures" contains the marker and sets 0, while "3 specs,
                // 10 failures" does not, because ", 1" precedes the "0". Once set, no later log
                // line resets it.
                if (line.indexOf(", 0 failure") > -1) {
                    result = 0;
                }
            }
            reader.close();
            fis.close();
        } catch (Exception e) {
            traceln((short) 1, "exception while parsing the result file: " + e);
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception whle parsing the result file: " + e));
            // Any read error forces failure, whatever lines were seen before it.
            result = 1;
        }
        finally {
            // Closes the stream again when the read completed, and also after an exception thrown
            // before the normal close.
            if (fis != null) {
                try { fis.close(); } catch (Exception e) {}
            }
        }

        /* JSON */
        int step = 0;
        try {
            // The report is expected to be an array of spec objects, each with a "description", an
            // integer "duration" and an "assertions" array of objects with a boolean "passed".
            JSONArray jsonArray = new JSONArray(CFileUtils.FileToString(reportJSONFile));
            traceln((short) 3, "step#" + jsonArray.length());
            while (step < jsonArray.length()) {
                traceln((short) 3, "- step" + step);
                JSONObject jsonObject = jsonArray.getJSONObject(step);

                String description;
                description = (String) jsonObject.get("description");
                int duration;
                // A missing key or a value of another type throws here, which jumps to the catch
                // below and skips all remaining specs.
                duration = (Integer) jsonObject.get("duration");
                executionSteps.add(new CExecutionStep(
                        CCalendarUtils.getCurrentTime(),
                        (short) 8,
                        "Step: " + description + " (executed in " + duration + "ms)"));

                JSONArray assertions = jsonObject.getJSONArray("assertions");
                int assertion = 0;
                while (assertion < assertions.length()) {
                    traceln((short) 3, "- assertion" + assertion);
                    JSONObject assertionObject = assertions.getJSONObject(assertion);
                    boolean passed;
                    passed = (Boolean) assertionObject.get("passed");
                    executionSteps.add(new CExecutionStep(
                            CCalendarUtils.getCurrentTime(),
                            passed ? (short) 1 : (short) 2,
                            " > Passed: " + passed));
                    // Assertions can only turn the result into a failure; a passing assertion
                    // never resets it to success.
                    if (passed == false) {
                        result = 1;
                    }
                    assertion++;
                }
                step++;
            }

        } catch (Exception e) {
            // A JSON error is only traced and not added to the steps. The result keeps whatever
            // the log and the assertions already processed set, and steps added before the error
            // remain.
            traceln((short) 1, "Couldn't parse the json: " + e);
        }

        // Maps the internal 0/1 result to status 1 for success and 2 for failure.
        if (result != 0) {
            return new CReturnStatus((short) 2, executionSteps);
        } else {
            return new CReturnStatus((short) 1, executionSteps);
        }
    }


    /***********************************************************************************
     * canScanPhysicalTests
     ***********************************************************************************/
    public boolean canScanPhysicalTests() {
        // Always true, so callers may use scanPhysicalTests.
        return (true);
    }

    /***********************************************************************************
     * scanPhysicalTests
     ***********************************************************************************/
    public Vector<CScannedTest> scanPhysicalTests() {
        final Vector<CScannedTest> scannedTestsPreviews = new Vector<>();
        final Vector<CScannedTest> scannedTests = new Vector<>();
        // Uses testRootPath, so this only works after initialize has read the parameters.
        File dirRoot = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));


        if (dirRoot == null || !dirRoot.exists() || !dirRoot.isDirectory()) {
            traceln((short) 1, "Test root path does not exist or is not a directory!");
            // A missing root gives an empty result rather than an error.
            return scannedTestsPreviews;
        }

        // "\x2e" is a literal dot, so only file names ending in ".js" become candidates, while
        // every folder name matches "^.*$".
        recursivelyScanFolderForTests(
                scannedTestsPreviews,
                dirRoot,
                "^.*$",
                "^.*\\x2ejs$", // ".js"
                true,
                "/",
                "");
        for (CScannedTest t : scannedTestsPreviews) {
            String testPath = t.getCanonicalPath();
            String testName = t.getName();

            traceln((short) 3, "searching in js file if this is a conf file!");

            // Example: canonical path "a/b" and name "conf" check "<root>/a/b/conf.js"; an empty
            // path checks "<root>/conf.js".
            if (thisIsAProtractorConfFile(new File(dirRoot + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"))) {

                scannedTests.add(new CScannedTest(testName, testPath));
            }
        }
        // Only candidates that passed the config-file check are returned; the unfiltered previews
        // are discarded.
        return scannedTests;

    }

    /* private function */



    private boolean thisIsAProtractorConfFile(File file) {


        FileInputStream fis = null;
        BufferedReader reader = null;
        boolean found = false;
        try {
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {

                line = line.trim();
                // Matches the exact text "exports.config =" on a trimmed line, so
                // "exports.config=" without the space is not recognised. The whole file is read
                // even after a match.
                if (line.indexOf("exports.config =") >= 0) {
                    found = true;
                }
            }
            reader.close();
            fis.close();
        } catch (Exception e) {
            // A read error is only traced, and the method returns whatever was found before the
            // error, false if nothing was.
            traceln((short) 1, "exception while parsing the protractorBuild file: " + e);
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception e) {}
            }
        }
        return found;
    }


}
