/*
 * Runs ATS test projects through TestNG from an agent launcher and turns the TestNG XML results
 * into execution steps. initialize reads the launcher parameters, then regenerates and compiles
 * every ATS script of the project with the ATS generator. run builds a java command line for
 * TestNG from those same parameters, so initialize must have succeeded before run is called. Each
 * run runs one suite file, one class or one method, and attaches the command output and the TestNG
 * and ATS reports from test-output. parseResultFile then derives the status, while
 * scanPhysicalTests offers compiled classes and suite XML files as tests.
 */
package com.zenrano.xlauncher.agilitest;

import com.zenrano.xagent.CScannedTest;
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
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults {

    /**
     * Kinds of test chosen in run from the test name: a suite XML file, a whole class, or one
     * method of a class.
     */
    private static final short TYPE_TESTUITE = 1;

    private static final short TYPE_TEST = 2;

    private static final short TYPE_TESTANDTESTCASE = 3;

    /**
     * Given to the base class constructor as the prefix of this launcher's traces.
     */
    static final String TRACE_HEADER = "{agilitest    }  ";

    /**
     * Set by initialize from the General parameters; it is also the working directory and the
     * parent of test-output for every command.
     */
    private String testRootPath;

    private String additionalClasspath;

    private String options;

    private String javaInstallPath;

    private String atsLibrary;

    private String atsInterpreter;

    /**
     * Rebuilt by each run call; holds the java command up to the TestNG main class, to which the
     * suite, class or method selector is then appended.
     */
    private String testngInterpreter;

    private File workingDir;

    private static final String TESTNG_RUNNER_CLASS = "org.testng.TestNG";

    private static final String ATS_GENERATOR_CLASS = "com.ats.generator.Generator";

    private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");

    /**
     * Separator between classpath entries, taken from CUtils for the platform.
     */
    private static final char CLASSPATH_DELIMITER = CUtils.getClasspathDelimiterChar();

    /**
     * Constructor
     */
    public CLauncherImpl() {
        super(TRACE_HEADER);
    }

    /**
     * initialize()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#initialize(int sutId, String sutName, String sutDetails)
     */
    @Override
    public CReturnStatus initialize(int sutId, String sutName, String sutDetails) {
        // Init
        short status = 1;
        String message;

        this.setSutDetails(sutId, sutName, sutDetails);

        // Let's go
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");

        printConfiguration();

        // Initialize execution steps
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

        // Parse our specific parameters
        try {

            // A missing parameter throws CParamParsingException here, which the outer catch turns
            // into a failure status and the outdated-configuration dialog.
            testRootPath = this.getStringParamValue("General", "Test root path");
            additionalClasspath = this.getStringParamValue("General", "Additional classpath");
            options = this.getStringParamValue("General", "Options");

            atsLibrary = this.getStringParamValue("ATS", "ATS path") + "/libs/*";
            javaInstallPath = this.getStringParamValue("ATS", "Java install path");

            // Set our working directory (will be used to executed any command) and the interpreter.
            try {
                workingDir = new File(testRootPath);
                // The generator command: java with the ATS libs, the project's libs, its compiled
                // classes and the extra classpath, running the ATS generator with -comp.
                atsInterpreter = CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE)
                        + " -classpath "
                        + CFileUtils.quoteFilePath(atsLibrary + CLASSPATH_DELIMITER + "libs/*" + CLASSPATH_DELIMITER + "target/classes" + CLASSPATH_DELIMITER
                                + additionalClasspath) + " " + ATS_GENERATOR_CLASS + " -comp ";

                // Let's make sure the scripts are compiled with the latest ATS version.
                File resultFile = new File(testRootPath + "/test-output/ats-compile-results.txt");

                // Start from an empty result file
                CFileUtils.deleteAndTouchFile(resultFile);

                // The runner writes the command output into resultFile; a status of 2 is treated
                // as a failed initialization.
                CRunner myRunner = new CRunner("[Regenerating and compiling all ATS scripts in project]", atsInterpreter.toString() + " ", workingDir);
                status = myRunner.requestAction((short) 0, (short) -2, resultFile);

                if (status == 2) {
                    message = "Failed to generate and compile ATS scripts";
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, message));
                    return new CReturnStatus((short) 2, executionSteps);
                }

                message = "Successfully generated and compiled ATS scripts";
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, message));
                // Any other status counts as success, so the launcher is ready to run tests.
                return new CReturnStatus((short) 1, executionSteps);
            } catch (Exception e) {
                // Any exception while building or running the compile command, not only a missing
                // parameter, leads to the same dialog and a failure status.
                traceln((short) 1, "parsing error during initialization");
                executionSteps
                        .add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                                "Exception during initialize: " + e.getMessage()));
                CUtils.showErrorMessage(
                        null,
                        "Error: Outdated configuration",
                        "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                        "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                        0);
                return new CReturnStatus((short) 2, executionSteps);
            }

        } catch (CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            executionSteps
                    .add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
                            "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(
                    null,
                    "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                    0);
            return new CReturnStatus((short) 2, executionSteps);
        }

    }

    /**
     * preRun()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#preRun(int testId, String testPath, String testName,
     *      Vector<CTestAttribute> testAttributes, String extraInfo)
     */
    @Override
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes,
            String extraInfo) {
        // Nothing is prepared per test; the answer is success with no steps.
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

        return new CReturnStatus((short) 1, executionSteps);
    }

    /**
     * run()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#run(int testId, String testPath, String testName, int testcaseId,
     *      int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo)
     */
    @Override
    public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex,
            String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo) {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex
                + "...");

        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

        workingDir = new File(testRootPath);

        // Temporary file that receives the console output of the TestNG command; it is attached
        // after the run.
        File resultFile = CFileUtils.createTmpRandomFile("testng_");
        File testngResultFile = new File(testRootPath + "/test-output/testng-results.xml");
        // Started empty so that results left by an earlier run are not parsed as this run's.
        CFileUtils.deleteAndTouchFile(testngResultFile);

        StringBuffer sbParams = new StringBuffer();
        // Each parameter becomes a JVM system property; e.g. name "browser" with value "chrome"
        // adds -Dbrowser="chrome" followed by a space.
        for (int p = 0; p < testcaseParams.size(); p++) {
            CTestcaseParam currentParam = testcaseParams.get(p);
            String name = currentParam.getName();
            String value = currentParam.getStringValue();
            traceln((short) 3, "- param: " + name + "=" + value);

            // Every value is wrapped in double quotes, whether it contains a blank char or not.
            sbParams.append("-D" + name + "=\"" + value + "\" ");
        }
        traceln((short) 3, sbParams.toString());

        // Run the test
        CRunner myRunner = null;

        int type = TYPE_TESTANDTESTCASE;
        String specifier = "";
        // The name's extension picks the kind: "smoke.xml" is a suite, "Login.class" a class, and
        // any other name a class whose testcaseName method is run. specifier is the name without
        // its extension and only names the ATS report files attached below.
        if (testName.indexOf(".xml") > -1) {
            type = TYPE_TESTUITE;
            specifier = testName.replace(".xml", "");

        } else if (testName.indexOf(".class") > -1) {
            type = TYPE_TEST;
            specifier = testName.replace(".class", "");

        } else {
            type = TYPE_TESTANDTESTCASE;
            specifier = testName.replace(".class", "");

        }

        // java, the system properties, the Options parameter when not blank, -DOutput pointing to
        // test-output, then the classpath. The extra classpath is appended only when not empty, so
        // no trailing delimiter appears.
        testngInterpreter = CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " "
                + sbParams
                + (options.trim().length() > 0 ? options + " " : "")
                + "-DOutput=" + CFileUtils.quoteFilePath(testRootPath + "/test-output/") + " "
                + "-classpath "
                + CFileUtils.quoteFilePath(atsLibrary + CLASSPATH_DELIMITER + "libs/*" + CLASSPATH_DELIMITER + "target/classes"
                        + (additionalClasspath.length() > 0 ? CLASSPATH_DELIMITER + additionalClasspath : ""))
                + " "
                + TESTNG_RUNNER_CLASS + " ";

        short status;
        // If it's a test suite
        if (type == TYPE_TESTUITE) {
            // A suite file is given by its path under src/exec, with testPath as its folder.
            myRunner = new CRunner("[" + testId + "] " + testPath + "." + testName, testngInterpreter.toString() + "src/exec/"
                    + (testPath.length() > 0 ? testPath + "/" : "")
                    + testName, workingDir);

        }
        // A test with a default testcase that executes everything
        else if (type == TYPE_TEST) {
            // testPath is joined to the name with a dot, as a package.
            myRunner = new CRunner("[" + testId + "] " + testPath + "." + testName, testngInterpreter.toString() + "-testclass "
                    + (testPath.length() > 0 ? testPath + "." : "")
                    + testName, workingDir);

        }
        // Or a test with a specific testcase
        else if (type == TYPE_TESTANDTESTCASE) {
            // For testPath "pkg", testName "Login" and testcaseName "checkTitle" the selector is
            // -methods pkg.Login.checkTitle.
            myRunner = new CRunner("[" + testId + "] " + testPath + "." + testName, testngInterpreter.toString() + "-methods "
                    + (testPath.length() > 0 ? testPath + "." : "")
                    + testName + "." + testcaseName, workingDir);

        }
        // Otherwise the test type is unknown
        else {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "test type option not found!"));
            return new CReturnStatus((short) 2, executionSteps);
        }

        // Run the command, its output goes to resultFile
        status = myRunner.requestAction((short) 0, (short) -2, resultFile);

        // We attach the output files
        this.addTestcaseMessageAttachment(resultFile);
        // Files are attached whatever the run's status, so a failed run still carries its output
        // and reports.
        this.addTestcaseMessageAttachment(testngResultFile);
        // TestNG reports
        this.addTestcaseMessageAttachment(new File(testRootPath + "/test-output/emailable-report.html"));
        this.addTestcaseMessageAttachment(new File(testRootPath + "/test-output/index.html"));
        // The RUN HTML
        this.addTestcaseMessageAttachment(new File(testRootPath + "/test-output/ats-report.html"));
        // ATS writes its per-script reports under the "Command line suite" folder, named after the
        // specifier.
        this.addTestcaseMessageAttachment(new File(testRootPath + "/test-output/Command line suite/" + specifier + "_atsv.html"));
        // Test Report
        this.addTestcaseMessageAttachment(new File(testRootPath + "/test-output/Command line suite/" + specifier + ".atsv"));

        // On failure the results are still parsed so their steps are listed, but the returned
        // status stays 2 whatever they say.
        if (status == 2) {
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "execution process failed"));
            parseResultFile(testngResultFile, executionSteps);
            return new CReturnStatus((short) 2, executionSteps);
        }

        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "execution process succeeded"));

        // On success the status comes from the TestNG results, so a run whose process succeeded
        // can still end with 2 or 0.
        return parseResultFile(testngResultFile, executionSteps);

    }

    /**
     * postRun()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#postRun(int testId, String testPath, String testName)
     */
    @Override
    public CReturnStatus postRun(int testId, String testPath, String testName) {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

        // NOP
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "postRun: succeeded"));

        return new CReturnStatus((short) 1, executionSteps);
    }

    /**
     * terminate()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#terminate()
     */
    @Override
    public CReturnStatus terminate() {
        // End of the launcher
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Terminate"));

        return new CReturnStatus((short) 1, executionSteps);
    }

    /**
     * canScanPhysicalTests()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#canScanPhysicalTests()
     */
    @Override
    public boolean canScanPhysicalTests() {
        return true;
    }

    /**
     * scanPhysicalTests()
     * 
     * @see com.zenrano.xagent.launcher.CLauncher#scanPhysicalTests()
     */
    @Override
    public Vector<CScannedTest> scanPhysicalTests() {
        Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
        Vector<CScannedTest> scannedTests2 = new Vector<CScannedTest>();
        Vector<CScannedTest> scannedTests3 = new Vector<CScannedTest>();

        // Compiled classes are scanned first. Suite files under src/exec are scanned only when
        // target/classes exists, so a project without compiled classes yields no test at all.
        File testSrc = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath + "/target/classes"));

        if ((testSrc != null) && (testSrc.exists()) && (testSrc.isDirectory())) {
            // Collects every .class file (\x2e is a literal dot), with "/" as separator.
            recursivelyScanFolderForTests(scannedTests2, testSrc, "^.*$", "^.*\\x2eclass$", false, "/", "");
            scannedTests.addAll(scannedTests2);

            File testSrc2 = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath + "/src/exec"));
            if ((testSrc2 != null) && (testSrc2.exists()) && (testSrc2.isDirectory())) {
                // Then every .xml file under src/exec, appended after the classes.
                recursivelyScanFolderForTests(scannedTests3, testSrc2, "^.*$", "^.*\\x2exml$", false, "/", "");
                scannedTests.addAll(scannedTests3);
                return scannedTests;
            } else {
                // When src/exec is missing, the class tests already found are still returned.
                traceln((short) 1, "Test root path src does not exist or is not a directory!");
                return scannedTests;
            }

        } else {
            traceln((short) 1, "Test root path src does not exist or is not a directory!");
            return scannedTests;
        }
    }

    /**
     * parseResultFile()
     * 
     * @param resultFile the TestNG XML result file
     * @param executionSteps the steps the parsed results are appended to
     * @return the global status of the run
     */
    private CReturnStatus parseResultFile(File resultFile, Vector<CExecutionStep> executionSteps) {
        // A missing file is a failure; run creates the file empty beforehand, so this mostly
        // applies to direct calls.
        if (!resultFile.exists()) {
            traceln((short) 1, "Result file not found!");
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
            return new CReturnStatus((short) 2, executionSteps);
        }

        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "run: result file found"));

        Node document = CXmlDocumentFactory.getNodeFromXPath(CXmlDocumentFactory.createXMLDoc(resultFile), "/*");
        if (document == null) {
            traceln((short) 1, "Invalid result file!");
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
            return new CReturnStatus((short) 2, executionSteps);
        }

        int skip = 0, fail = 0, success = 0;
        String statistics;
        try {
            // Counts every test-method of the whole file by its status attribute. A count that
            // does not parse as a number ends the parsing with status 2 and no statistics step.
            skip = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "count(//test-method[@status='SKIP'])");
            fail = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "count(//test-method[@status='FAIL'])");
            success = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "count(//test-method[@status='PASS'])");
        } catch (NumberFormatException nbExp) {
            traceln((short) 1, "result file parsing failed !");
            return new CReturnStatus((short) 2, executionSteps);
        }

        // Get the test result global status
        short ts_result = 2;
        // Overall status: 1 when there are only passes, 0 when nothing failed or passed, else 2.
        // E.g. 3 passed and 1 skipped gives 2; 0 passed and 2 skipped gives 0.
        if ((fail == 0) && (skip == 0) && (success > 0)) {
            ts_result = 1;
        } else if ((fail == 0) && (success == 0)) {
            ts_result = 0;
        }

        // Add statistics
        statistics = "Statistics: [b]" + success + "[/b] success, [b]" + skip + "[/b] skipped and [b]" + fail + "[/b] failed";
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, statistics));

        // Get all test nodes
        NodeList suiteNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document, "//test");

        // One block of steps per TestNG test element: its name with its own status, its class
        // name, its counts, then one step per method.
        for (int j = 0; j < suiteNodes.getLength(); j++) {
            Node suiteNode = suiteNodes.item(j);
            // Add the test name
            String name = suiteNode.getAttributes().getNamedItem("name").getNodeValue();
            // The per-test counts also go to standard error.
            System.err.println("========= " + name + " =======");
            // Add the classname
            String className = CXmlDocumentFactory.getNodeStringValueFromXPath(suiteNode, "class/@name");

            int classSkip = 0, classFail = 0, classSuccess = 0;
            try {
                // Only test-method elements directly under this test's class elements are counted.
                classSkip = CXmlDocumentFactory.getNodeIntegerValueFromXPath(suiteNode, "count(class/test-method[@status='SKIP'])");
                System.err.println("    --> " + classSkip + " skip");
                classFail = CXmlDocumentFactory.getNodeIntegerValueFromXPath(suiteNode, "count(class/test-method[@status='FAIL'])");
                System.err.println("    --> " + classFail + " fail");
                classSuccess = CXmlDocumentFactory.getNodeIntegerValueFromXPath(suiteNode, "count(class/test-method[@status='PASS'])");
                System.err.println("    --> " + classSuccess + " success");
            } catch (NumberFormatException nbExp) {
                traceln((short) 1, "result file parsing failed !");
                return new CReturnStatus((short) 2, executionSteps);
            }

            // Get the status of this test
            short test_result = 2;
            // Same rule as the overall status, applied to this test's counts.
            if ((classFail == 0) && (classSkip == 0) && (classSuccess > 0)) {
                test_result = 1;
            } else if ((classFail == 0) && (classSuccess == 0)) {
                test_result = 0;
            }

            // Add the test name as an entry
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), test_result, "[b]" + name + "[/b]"));

            // Add class name as a sub-entry
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, className + "()"));

            // Add statistics
            statistics = "Test statistics: [b]" + classSuccess + "[/b] success, [b]" + classSkip + "[/b] skipped and [b]" + classFail
                    + "[/b] failed";
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, statistics));

            // Get test results
            NodeList testcaseResults = CXmlDocumentFactory.getNodeObjListFromXPath(suiteNode, "class/test-method");
            for (int i = 0; i < testcaseResults.getLength(); i++) {
                Node testcaseResult = testcaseResults.item(i);
                // Every test-method is expected to carry status, started-at, name and duration-ms
                // attributes; started-at becomes the step's time.
                String status = testcaseResult.getAttributes().getNamedItem("status")
                        .getNodeValue();
                String time = testcaseResult.getAttributes().getNamedItem("started-at")
                        .getNodeValue();
                String testcaseName = testcaseResult.getAttributes().getNamedItem("name")
                        .getNodeValue();
                String durationMs = testcaseResult.getAttributes().getNamedItem("duration-ms")
                        .getNodeValue();

                // The exception class and message are read for every method but only shown for
                // failures.
                String errorName = CXmlDocumentFactory.getNodeStringValueFromXPath(testcaseResult,
                        "exception/@class");
                Node errorMessageNode = CXmlDocumentFactory.getNodeFromXPath(testcaseResult,
                        "exception/message");
                String errorMessage = CXmlDocumentFactory.getNodeTextOrCDataContent(errorMessageNode);

                // PASS gives a success step, FAIL an error step with the exception and the
                // duration, and any other status such as SKIP an informational step.
                if (status.equalsIgnoreCase("PASS")) {
                    executionSteps.add(new CExecutionStep(time, (short) 1, "[" + status + "] " + testcaseName + " (" + durationMs + "ms)"));

                } else if (status.equalsIgnoreCase("FAIL")) {
                    executionSteps.add(new CExecutionStep(time, (short) 2, "[" + status + "] " + testcaseName + ": " + errorName + "\n"
                            + errorMessage
                            + "\n" + "(" + durationMs + "ms)"));
                } else {
                    executionSteps.add(new CExecutionStep(time, (short) 8, "[" + status + "] " + testcaseName + " (" + durationMs + "ms)"));
                }

            }
        }

        // The status from the file-wide counts is returned, not any per-test one.
        return new CReturnStatus(ts_result, executionSteps);
    }

    /**
     * Parses one result file with a fresh launcher and prints each step's result, converted by
     * CUtils, and its message to standard error.
     */
    public static void main(String[] args) {
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        CLauncherImpl li = new CLauncherImpl();
        li.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/testng/test-output/testng-results4.xml"), executionSteps);

        for (int i = 0; i < executionSteps.size(); i++) {
            System.err.println(CUtils.resultToUserString(executionSteps.get(i).getResult()) + "  =  "
                    + executionSteps.get(i).getMessage());
        }
    }

}
