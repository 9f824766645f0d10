package com.zenrano.xlauncher.cucumber_v2;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Cucumber_v2 Launcher : main implementation class
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

    // trace header
    static final String TRACE_HEADER = "{cucumber_v2   }  ";

    // parameters
    private String testRootPath;
    private String javaInstallPath;
    private String cucumberInstallPath;
    private String additionalClasspath;
    private String optionalArguments;
    private String cucumberInterpreter;

    // execution environment
    private File workingDir;

    // physical file to dump the output of the tests
    File cucumberTraceFile;
    File gherkinFeatureFile;
    PrintWriter out;

    private boolean replaceFeature;

    // internals
    private static final String CUCUMBER_RUNNER_CLASS = "cucumber.api.cli.Main";
    // cross-plateform java interpreter executable (i.e. "java.exe" on Windows platforms)
    private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");
    // : for Linux, ; for Windows
    private static final char CLASSPATH_DELIMITER = CUtils.getClasspathDelimiterChar();
    // Testcase Description Map
    private LinkedHashMap <Integer, String> testcaseDescriptionLinkedHashMap;

    /** Constructor. */
    public CLauncherImpl() {

        super(TRACE_HEADER);

    }

    //****************************************************************************************************
    // Interface methods
    //****************************************************************************************************

    /**
     * Initialize the launcher. We try to get all the values of the parameters needed to start the execution process. In case of problem,
     * we tell the caller.
     * @param sutId SUT identifier
     * @param sutName SUT name
     * @param sutVersion SUT version
     * @return execution status
     */
    @Override
    public CReturnStatus initialize(final int sutId, final String sutName, final String sutVersion) {

        setSutDetails(sutId, sutName, sutVersion);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();

        // initialize the steps list
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        try {

            // ... and parse them
            testRootPath = getStringParamValue("General", "Test root path");
            javaInstallPath = getStringParamValue("Cucumber_v2", "Java install path");
            cucumberInstallPath = getStringParamValue("Cucumber_v2", "Cucumber install path");
            additionalClasspath = getStringParamValue("Cucumber_v2", "Additional classpath");
            optionalArguments = getStringParamValue("Cucumber_v2", "Optional arguments");
            cucumberInterpreter = CFileUtils.quoteFilePath(javaInstallPath + '/' + "bin" + '/' + JAVA_INTERPRETER_EXE) + " -classpath "
                    + CFileUtils.quoteFilePath(cucumberInstallPath + CLASSPATH_DELIMITER + additionalClasspath + CLASSPATH_DELIMITER + testRootPath)
                    + ' ' + CUCUMBER_RUNNER_CLASS + ' ';
        } catch (CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters."
                            + "<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category"
                            + "<br/>(and of course select this new configuration)",
                    0);
            return new CReturnStatus((short) 2, steps);
        }
        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Prepare the elements to start the execution process.
     * @param testId unique test id
     * @param testPath test path
     * @param testName test name
     * @param testAttributes test attributes specified in the ATW
     * @param extraInfo string containing some extra information
     * @return execution code
     */
    @Override
    public CReturnStatus preRun(final int testId, final String testPath, final String testName, final Vector<CTestAttribute> testAttributes, final String extraInfo) {

        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        // NOTE
        // in this default implementation, we always return a success..
        // but this method can be overridden to do something important before the execution of the testcase(s) belonging to this test

        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Start the execution of a testcase.
     * @param testId unique test id
     * @param testPath test path
     * @param testName test name
     * @param testcaseId unique testcase id
     * @param testcaseIndex testcase index
     * @param hints string containing the hints. they are tool-specific. They should have been provided by the injector when the test run was
     *            created, stored into the AUT, and sent back to the launcher with the message "completed"
     * @param testcaseParams array of the testcase parameters values
     * @param extraInfo string containing some extra information
     * @return a {@link CReturnStatus}
     */
    @Override
    public CReturnStatus run(final int testId, final String testPath, final String testName, final int testcaseId, final int testcaseIndex,
            final String hints, final Vector<CTestcaseParam> testcaseParams, final String extraInfo) {

        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + '/' + testPath + '/' + testName + " testcaseIndex=" + testcaseIndex
                + "...");

        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        // create the Runner object. we choose to dump both the standard output and error streams to a file whose name begins with "cucumber_" and
        // ends with ".txt"

        workingDir = new File(testRootPath);

        // create trace file to a temporary file in the system temp directory (e.g. "%USERPROFILE%\AppData\Local\Temp")
        try {
            cucumberTraceFile = File.createTempFile("cucumber_", ".txt");
        } catch (IOException e) {
            traceln((short) 1, "Couldn't create trace file!");
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: couldn't create trace file: " + e.getMessage()));
            return new CReturnStatus((short) 2, steps);
        }

        // ensure we have a valid file
        CFileUtils.deleteAndTouchFile(cucumberTraceFile);

        // Add the location of JUnit test results as attached file in the testing mission

        File xmlFile = new File(testRootPath + '/' + testName + ".xml");
        File htmlFile = new File(testRootPath + '/' + testName + ".html");

        testcaseDescriptionLinkedHashMap = getTestcaseDescriptionLinkedHashMap();
        String description = testcaseDescriptionLinkedHashMap.get(testcaseId);
        traceln((short) 3, "test case description for  " + testcaseId + " description = " + description + "...");

        replaceFeature = false;

        if (description.length() > 0) {
            traceln((short) 3, "index of  scenario :" + description.indexOf("Scenario") + "...");
            traceln((short) 3, "index of  Then :" + description.indexOf("Then") + "...");
            traceln((short) 3, "index of  When :" + description.indexOf("When") + "...");
            traceln((short) 3, "index of  JUST FOR INFO :" + description.indexOf("JUST FOR INFO") + "...");

            if ((description.indexOf("Scenario") > 0) && (description.indexOf("Then") > 0) && (description.indexOf("When") > 0)
                    && (description.indexOf("JUST FOR INFO") < 0)) {
                gherkinFeatureFile = new File(testRootPath + '/' + (testPath.length() > 0 ? testPath + '/' : "") + testName + "_xs.feature");
                CFileUtils.deleteAndTouchFile(gherkinFeatureFile);
                try {
                    out = new PrintWriter(testRootPath + '/' + (testPath.length() > 0 ? testPath + '/' : "") + testName + "_xs.feature", "UTF-8");
                    out.write(description);
                    out.flush();
                    out.close();
                    replaceFeature = true;
                } catch (IOException e) {
                    traceln((short) 1, "Couldn't create feature file!");
                }
                if (replaceFeature) {
                    traceln((short) 3, "created on the spot feature file from test case description " + testcaseId + " description = " + description
                            + "...");
                }
            }
        }

        CRunner runner = new CRunner("[" + testId + "] " + testPath + '.' + testName, cucumberInterpreter.toString() + "--plugin html:" + testName + ".html --plugin junit:" + testName + ".xml "
                + optionalArguments + " " + CFileUtils.quoteFilePath(testRootPath + '/' + (testPath.length() > 0 ? testPath + '/' : "") + testName + (replaceFeature ? "_xs" : "") + ".feature"), workingDir);

        // start normal execution: use an infinite wait for the actual execution
        short execution = runner.requestAction((short) 0, (short) -2, cucumberTraceFile);

        // Add attached file to the testing mission: JUnit results, other results ?
        addTestcaseMessageAttachment(cucumberTraceFile);
        addTestcaseMessageAttachment(xmlFile);
        addTestcaseMessageAttachment(htmlFile);

        // check execution code.
        if (execution == 2) {
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "execution process failed"));
            parseResultFile(steps);
            return new CReturnStatus((short) 2, steps);
        }

        // parse the result file to fill in the steps list and return appropriate status to indicate success/failure.
        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "execution process succeeded"));
        return parseResultFile(steps);
    }

    /**
     * Stop the execution process.
     * @param testId unique test id
     * @param testPath test path
     * @param testName test name
     * @return execution code
     */
    @Override
    public CReturnStatus postRun(final int testId, final String testPath, final String testName) {

        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Terminate the launcher. Do nothing, we assume the application process exits.
     * @return execution code
     */
    @Override
    public CReturnStatus terminate() {

        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
        return new CReturnStatus((short) 1, steps);
    }

    //****************************************************************************************************
    // Launcher-specific methods
    //****************************************************************************************************

    /**
     * Indicate whether the tool is able to scan the Automated Tests in the source code or on disk
     * @return true if the tool can scan tests
     */
    @Override
    public boolean canScanPhysicalTests() {

        return true;
    }

    /**
     * Scan the Automated Tests on disk.
     * @return a vector of scanned tests
     **/
    @Override
    public Vector<CScannedTest> scanPhysicalTests() {

        Vector<CScannedTest> tests = new Vector<CScannedTest>();

        // parse the folder and all subfolders to get all the .feature files and their content
        File rootDir = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));

        // check folder validity
        if ((rootDir != null) && rootDir.exists() && rootDir.isDirectory()) {

            // files will have base name instead of full name
            recursivelyScanFolderForCucumberTests(tests, rootDir, "^.*$", "^.*\\x2efeature$", true, "/", "");
        } else {
            traceln((short) 1, "Test root path does not exist or is not a directory!");
        }

        return tests;
    }

    //****************************************************************************************************
    // Private methods
    //****************************************************************************************************
    /**
     * Recursively browses the tree under root directory to scan the Cucumber feature files
     */
    public void recursivelyScanFolderForCucumberTests(Vector<CScannedTest> tests, File folder, String folderPattern, String filePattern, boolean strip,
            String separator, String relativePath) {

        if (folder.isDirectory()) {
            System.out.println(folder + " is well a directory");

            // browse all child files of the folder
            File[] children = folder.listFiles();
            if (children == null) {
                return;
            }

            // scan all the sub folders for test files
            for (int i = 0; i < children.length; i++) {
                File child = children[i];

                // recursive call if we have a subfolder
                if (child.isDirectory()) {
                    System.out.println("child (directory): " + child);
                    System.out.println("regular expression folder: " + folderPattern);
                    if (Pattern.matches(folderPattern, child.getName())) {
                        System.out.println("recursively parsing " + child + "...");
                        if (filePattern != null) {
                            recursivelyScanFolderForCucumberTests(tests, child, folderPattern, filePattern, strip, separator,
                                    (relativePath.trim().length() > 0) ? (relativePath + separator + child.getName()) : child.getName());
                        }
                    } else {
                        System.err.println("skipping folder \"" + relativePath + separator + child.getName() + "\"...");
                    }

                    // standard file
                } else {
                    System.out.println("child (file): " + child);
                    System.out.println("regular expression file: " + filePattern);
                    // only keep the files matching the file pattern
                    if ((filePattern != null) && Pattern.matches(filePattern, child.getName())) {
                        String name = child.getName();
                        System.out.println("testName: " + name);
                        // if required, strip the extension
                        if (strip) {
                            name = CFileUtils.getBasename(child);
                        }

                        // as we only keep feature files in the tree, we should have a unique relative path + unique name combination
                        // => we could use a vector
                        String path = relativePath;
                        if (separator.equals(".")) {
                            path = path.replaceAll("\\x2e", "/");
                        } else if (separator.equals("\\")) {
                            path = path.replaceAll("\\\\", "/");
                        }
                        String content = CFileUtils.FileToString(child);
                        // create a test object from the file we found
                        CScannedTest test = new CScannedTest(name, relativePath, path, content);

                        System.out.println("> found test \"" + relativePath + " : " + name + "\"");

                        // only add test if not already found
                        if (!tests.contains(test)) {

                            // add a single test case with id 10 named "default"
                            test.addScannedTestcase(10, "default");
                            tests.add(test);

                        }
                    }
                }
            }
        }
    }

    /**
     * Parse the result file to set the corresponding status.
     * @param steps list of execution steps to fill in
     * @return the status corresponding to the result parsing
     */
    private CReturnStatus parseResultFile(final Vector<CExecutionStep> steps) {

        // execution succeed: we must have a result file...
        if (!cucumberTraceFile.exists()) {
            traceln((short) 1, "Result file not found!");
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
            return new CReturnStatus((short) 2, steps);
        }

        // well, it seems we have a result file, so parse it to find the test results
        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found"));

        String message = "";
        boolean failure = false;
        int failureNo = 1;
        try (FileInputStream fstream = new FileInputStream(cucumberTraceFile);
                BufferedReader br = new BufferedReader(new InputStreamReader(fstream))) {
            // read each line of the result file
            String line, trimmedLine;
            while ((line = br.readLine()) != null) {
                trimmedLine = line.trim();
                System.out.println(">" + trimmedLine);
                if (trimmedLine.startsWith("JUnit version ")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, trimmedLine));
                } else if (trimmedLine.startsWith("Could not find class")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, trimmedLine));
                    failure = true;
                } else if (trimmedLine.startsWith("Exception in thread \"main\"")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, trimmedLine));
                    failure = true;
                } else if (trimmedLine.startsWith("Time: ")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, trimmedLine));
                } else if ((trimmedLine.startsWith("There was") && trimmedLine.endsWith("failure:"))
                        || (trimmedLine.startsWith("There were") && trimmedLine.endsWith("failures:"))) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, trimmedLine));
                    failure = true;
                } else if (trimmedLine.startsWith(failureNo + ")")) {
                    // the next line is appended to the failure message
                    failure = true;
                    message = trimmedLine.substring((failureNo + ")").length() + 1, trimmedLine.length());
                    String suite = br.readLine();
                    if (suite != null) {
                        message += suite;
                    }
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, message));
                    ++failureNo;
                } else if (trimmedLine.startsWith("OK ")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, trimmedLine));
                } else if (trimmedLine.startsWith("Tests run")) {
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, trimmedLine));
                } else if (trimmedLine.indexOf("[Success]") >= 0) {
                    try {
                        message = trimmedLine.substring("[Success]".length() + 1, trimmedLine.length());
                    } catch (Exception e) {
                        message = "";
                    }
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, message));
                } else if (trimmedLine.indexOf("[Failure]") >= 0) {
                    try {
                        message = trimmedLine.substring("[Failure]".length() + 1, trimmedLine.length());
                    } catch (Exception e) {
                        message = "";
                    }
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, message));
                    failure = true;
                } else if (trimmedLine.indexOf("[Log]") >= 0) {
                    try {
                        message = trimmedLine.substring("[Log]".length() + 1, trimmedLine.length());
                    } catch (Exception e) {
                        message = "";
                    }
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, message));
                }
            }

            // close input reader
            br.close();
            fstream.close();
        } catch (Exception e) {
            traceln((short) 1, "exception while parsing the result file: " + e);
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: " + e));

            // assume failed in case of error
            failure = true;
        }

        // return status is based on whether failures or errors occurred during the test execution
        if (failure) {
            return new CReturnStatus((short) 2, steps);
        } else {
            return new CReturnStatus((short) 1, steps);
        }
    }
}
