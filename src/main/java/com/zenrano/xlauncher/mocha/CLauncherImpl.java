/*
 * Runs Mocha JavaScript tests for the test agent and turns Mocha's JSON report into a status plus
 * execution steps. initialize reads the root path, test level, install folder, reporter and
 * options, and must run first because every later call builds paths and commands from them.
 * Depending on the test level, mocha is launched once per test in preRun or once per run call.
 * Either way, getJSONContent loads the report into the shared jsonContent field, and
 * parseResultFile walks its stats, tests, failures and passes arrays. The mochaTraceFile field
 * likewise carries the latest trace file from the launching call to the attachment step in run.
 */
package com.zenrano.xlauncher.mocha;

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

/**
 * Launcher whose lifecycle calls share state through fields: initialize fills the configuration,
 * preRun and run set jsonContent and mochaTraceFile, and parseResultFile reads the JSON they leave
 * behind.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    /**
     * Prefix handed to the base class for trace output.
     */
    static final String TRACE_HEADER = "{Mocha         }  ";

    private String testRootPath;
    /**
     * Compared case-insensitively against "Test", "Test case" and "Test and test cases" to decide
     * whether mocha runs once per test in preRun or once per run call; any other value makes run
     * launch nothing.
     */
    private String testLevel;
    private String mochaInstallPath;
    private String reporter;
    private String options;
    /**
     * Folder given to each CRunner as its working directory; initialize refuses to continue when
     * it is not an existing directory.
     */
    private File workingDir;
    /**
     * Trace file of the most recent mocha launch, kept between calls so run can attach the file
     * created by preRun when all test cases run together.
     */
    private File mochaTraceFile;

    /**
     * Report text read after the last mocha launch, or null when the reporter is not one
     * getJSONContent knows; preRun clears it so a report from an earlier test is not parsed again.
     */
    private String jsonContent = null;

    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**
     * Stores the system-under-test details, loads every parameter and checks the Mocha folder; a
     * missing parameter and a missing folder both give status 2, but only the parameter case
     * carries an execution step and shows the configuration dialog.
     */
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
    {
        setSutDetails(sutId, sutName, sutVersion);
        traceln((short)3, "launcher executing in " + CUtils.getCurrentLocation() + "...");

        printConfiguration();

        try
        {
            testRootPath = getStringParamValue("General", "Test root path");
            testLevel = getStringParamValue("General", "Test level");

            mochaInstallPath = getStringParamValue("Mocha", "Mocha install path");
            // Lowercased here, though getJSONContent also compares ignoring case.
            reporter = getStringParamValue("Mocha", "Reporter").toLowerCase();
            options = getStringParamValue("Mocha", "Mocha options");
            
            // Mocha is run from its install folder, so the folder must exist before any test is
            // launched.
            workingDir = new File(mochaInstallPath);
            if (!workingDir.exists() || !workingDir.isDirectory())
            {
                traceln((short)1, "Mocha install path does not exist or is not a folder: " + mochaInstallPath);
                return new CReturnStatus((short)2);
            }

            return new CReturnStatus((short)1);

        }
        catch (CParamParsingException e)
        {
            traceln((short)1, "parsing error during initialization");

            // The exception message becomes the single execution step, so the caller sees which
            // parameter could not be read.
            Vector<CExecutionStep> executionSteps = new Vector<>();
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, e.getMessage()));

            CUtils.showErrorMessage(null, "Error: Outdated configuration", 
                    "At least one launcher is requiring some missing configuration parameters.<br/>"
                        + "This may happen when a launcher is updated and needs new or modified parameters.",
                        "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"
                            + "(and of course select this new configuration)", 0);

            return new CReturnStatus((short)2, executionSteps);
        }
    }

    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String extra)
    {
        traceln((short)3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

        // Clearing the cached report and deleting the file reporter's output first means a launch
        // that writes nothing leaves no stale report to read.
        jsonContent = null;
        new File(testRootPath + "/reporter.json").delete();

        int status = 2;

        // at test level, if all test cases are executed simultaneously, we know that the file will have been generated, 
        // so we can directly return the status
        if (testLevel.equalsIgnoreCase("Test and test cases"))
        {
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Test and test cases");
            System.err.println("- - - RUNNING THE .JS FILE " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"));
            System.err.println("+----------------------------------------------+");

            // Stays empty; it is returned only so the status carries a step list.
            Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

            // A fresh temporary file per launch collects mocha's trace, and it is stored in the
            // field so each later run call for this test can attach it.
            mochaTraceFile = CFileUtils.createTmpRandomFile("mocha_");
            System.err.println("- - - TEST+TESTCASE MOCHA TRACE FILE: " + mochaTraceFile);

            // Command line is mocha, the reporter flag, the free-form options and the quoted file
            // path; for root "/t", path "a" and name "b" the file is "/t/a/b.js", and with an
            // empty path it is "/t/b.js".
            CRunner runner = new CRunner(
                    "[" + testId + "] " + testPath + testName, 
                    "mocha -R " + reporter + " " + options + " " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"), 
                    workingDir);

            // The launch comes before getJSONContent, since the report being read is the one this
            // launch writes.
            runner.requestAction((short)0, (short)-2, mochaTraceFile);
            // Cached in the field because the run calls for this test's cases parse this same text
            // instead of launching mocha again.
            jsonContent = getJSONContent();

            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST+TESTCASE JSON CONTENT: " + jsonContent);
            System.err.println("+----------------------------------------------+");

            // This status only reflects that the launch was requested; pass or fail per test case
            // is decided later in run from the cached report.
            return new CReturnStatus((short)1, executionSteps);
        }
        else
            return new CReturnStatus((short)1);
    }

    /**
     * Launches mocha according to the test level, attaches the trace file and converts the report
     * into this test case's status; when all test cases were run in preRun, it only filters the
     * cached report by testcaseName.
     */
    public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extra)
    {
        traceln((short)3, "run testId=" + testId + " testPath=" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

        // TODO for each test case in the test file, we should return a different status
        // unfortunately we cannot return more than one status
        // so for the time being, let's assume the execution process was fine
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        CReturnStatus          returnStatus   = null;
        boolean                cannotRun      = true;
        // At the combined level the file written during preRun must survive, because every test
        // case of that test is parsed from it.
        if (!testLevel.equalsIgnoreCase("Test and test cases"))
            new File(testRootPath + "/reporter.json").delete();

        // Whole-file level: the same .js file as in preRun is run, but once per run call, and the
        // result is not filtered by test case.
        if (testLevel.equalsIgnoreCase("Test"))
        {
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Test");
            System.err.println("- - - RUNNING THE .JS FILE " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"));
            System.err.println("+----------------------------------------------+");

            mochaTraceFile = CFileUtils.createTmpRandomFile("mocha_");
            System.err.println("- - - TESTE MOCHA TRACE FILE: " + mochaTraceFile);

            CRunner runner = new CRunner(
                    "[" + testId + "] " + testPath + testName, 
                    "mocha -R " + reporter + " " + options + " " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"), 
                    workingDir);

            runner.requestAction((short)0, (short)-2, mochaTraceFile);
            jsonContent = getJSONContent();

            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST JSON CONTENT: " + jsonContent);
            System.err.println("+----------------------------------------------+");
        }
        else if (testLevel.equalsIgnoreCase("Test case"))
        {
            // Per-case level: each test case is its own file inside a folder named after the test,
            // e.g. root "/t", path "a", test "b" and case "c" give "/t/a/b/c.js".
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Test cases");
            System.err.println("- - - RUNNING THE .JS FILE " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".js"));
            System.err.println("+----------------------------------------------+");

            mochaTraceFile = CFileUtils.createTmpRandomFile("mocha_");
            System.err.println("- - - TESTCASE MOCHA TRACE FILE: " + mochaTraceFile);

            CRunner runner = new CRunner(
                    "[" + testId + "] " + testPath + testName + testcaseName, 
                    "mocha -R " + reporter + " " + options + " " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + "/" + testcaseName + ".js"), 
                    workingDir);

            runner.requestAction((short)0, (short)-2, mochaTraceFile);
            jsonContent = getJSONContent();

            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TESTCASE JSON CONTENT: " + jsonContent);
            System.err.println("+----------------------------------------------+");
        }
        else
        {
            // Any level not matched above lands here too, so nothing is launched and jsonContent
            // keeps whatever preRun left.
            System.err.println("+----------------------------------------------+");
            System.err.println("- - - TEST LEVEL = Test and test cases");
            System.err.println("- - - DON'T RUN ANYTHING");
            System.err.println("+----------------------------------------------+");
        }

        // The field may still point to the file from preRun or an earlier call, so at the combined
        // level each test case gets the shared trace attached.
        if ((mochaTraceFile != null) && mochaTraceFile.exists())
            addTestcaseMessageAttachment(mochaTraceFile);

        // Passing testcaseName restricts parsing to entries whose title equals it, and suppresses
        // the summary stats steps that would otherwise repeat for every case.
        if (testLevel.equalsIgnoreCase("Test and test cases"))
        {
            // if all test cases are executed simultaneously, we know that the file will have been generated, 
            // so we can directly return the status
            return parseResultFile(jsonContent, testcaseName, executionSteps);
        }

        // The success step is added before parsing, so it appears first even when the report later
        // shows failures.
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "execution process succeeded"));
        return parseResultFile(jsonContent, executionSteps);
    }

    /**
     * Nothing is cleaned up after a test; the next preRun or run clears the report state itself.
     */
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        traceln((short)3, "postRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        return new CReturnStatus((short)1);
    }

    public CReturnStatus terminate()
    {
        return new CReturnStatus((short)1);
    }

    /**
     * Physical test scanning is not offered, and scanPhysicalTests returns an empty list to match.
     */
    public boolean canScanPhysicalTests()
    {
        return false;
    }

    public Vector<CScannedTest> scanPhysicalTests()
    {
        return new Vector<CScannedTest>();
    }

    /**
     * Reads the report according to the reporter: the file reporter writes reporter.json under the
     * test root, which is also attached to the test case, while the plain JSON reporter's output
     * is read from the trace file; any other reporter yields null.
     */
    private String getJSONContent()
    {
        System.err.println("+----------------------------------------------+");
        System.err.println("- - - RETURN JSON CONTENT");
        System.err.println("+----------------------------------------------+");

        String jsonContent = null;
        if (reporter.equalsIgnoreCase("mocha-json-file-reporter"))
        {
            File reporterFile = new File(testRootPath + "/reporter.json");
            addTestcaseMessageAttachment(reporterFile);
            jsonContent = CFileUtils.FileToString(reporterFile);
        }
        else if (reporter.equalsIgnoreCase("JSON"))
            jsonContent = CFileUtils.FileToString(mochaTraceFile);

        return jsonContent;
    }

    /**
     * Parses without test-case filtering, so every entry counts and the stats become steps.
     */
    private CReturnStatus parseResultFile(String jsonContent, Vector<CExecutionStep> executionSteps)
    {
        return parseResultFile(jsonContent, null, executionSteps);
    }

    /**
     * Walks the report's tests, failures and passes arrays, adding one step per matching entry,
     * and derives the status from three flags; any exception during parsing ends in a null return
     * instead of a status.
     */
    private CReturnStatus parseResultFile(String jsonContent, String testcaseName, Vector<CExecutionStep> executionSteps)
    {
        System.err.println("+----------------------------------------------+");
        System.err.println("- - - PARSING WITH TESTCASENAME = " + testcaseName);
        System.err.println("+----------------------------------------------+");

        // the test case is ok until we find something contradictory
        boolean onlyPassed   = true;
        // The flags are checked in the order onlyPassed, hasFailures, noPendings at the end, so
        // that order decides the status when several apply.
        boolean noPendings   = true;
        boolean hasFailures  = false;

        try
        {
            JSONObject statsStr    = null;
            JSONObject jsonObject  = null;
            JSONArray jsonArray    = null;

            JSONObject pendingJSONObject = null;
            JSONObject failureJSONObject = null;
            JSONObject passesJSONObject  = null;

            // Missing keys make org.json's getJSONObject, getJSONArray, getString and getInt
            // throw, so a report lacking stats, tests, failures or passes falls through to the
            // outer catch.
            jsonObject = new JSONObject(jsonContent);

            // dump stats
            statsStr = jsonObject.getJSONObject("stats");
            if (statsStr != null)
            {
                System.err.println("suites    = " + statsStr.getInt("suites"));
                System.err.println("tests     = " + statsStr.getInt("tests"));
                System.err.println("passes    = " + statsStr.getInt("passes"));
                System.err.println("pending   = " + statsStr.getInt("pending"));
                System.err.println("failures  = " + statsStr.getInt("failures"));
                System.err.println("duration  = " + statsStr.getInt("duration"));

                // add the stats as execution steps only when no test case name is given
                if (testcaseName == null)
                {
                    // Stats steps use level 8, the same level as the notes that an array held no
                    // usable entry.
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "suites = " + statsStr.getInt("suites")));
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "tests = " + statsStr.getInt("tests")));
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "passes = " + statsStr.getInt("passes")));
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "pending = " + statsStr.getInt("pending")));
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "failures = " + statsStr.getInt("failures")));
                    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "duration = " + statsStr.getInt("duration")));
                }
            }

            // dump the pendings
            jsonArray = jsonObject.getJSONArray("tests");
            if (jsonArray != null) 
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // An element that is not a JSON object fails this cast and also ends in the
                    // outer catch.
                    pendingJSONObject = (JSONObject) jsonArray.get(i);
                    if (pendingJSONObject != null)
                    {
                        String title = pendingJSONObject.getString("title");
                        // Titles are trimmed and compared ignoring case, so a case named "Login"
                        // matches the title " login ".
                        if (testcaseName != null && !testcaseName.equalsIgnoreCase(title.trim()))
                            continue;

                        String fullTitle = pendingJSONObject.getString("fullTitle");

                        // a test without duration is pending
                        int duration = -1;
                        // When duration is missing, getInt throws and the value stays -1, which is
                        // how an entry is recognised as pending.
                        try 
                        {
                            duration = pendingJSONObject.getInt("duration");
                        }
                        catch (Exception e)
                        {
                        }

                        {
                            if (duration == -1)
                            {
                                System.err.println("PENDING: " + fullTitle);
                                // Pending steps carry no timestamp and always show "(-1ms)",
                                // because only entries whose duration stayed -1 reach this line.
                                executionSteps.add(new CExecutionStep((short)0, fullTitle + " (" + duration + "ms)"));
                                noPendings = false;
                            }
                        }
                    }
                    else
                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No pending test found!"));
                }
            } 
            else 
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No pending test found!"));

            // dump the failures
            jsonArray = jsonObject.getJSONArray("failures");
            if (jsonArray != null) 
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    failureJSONObject = (JSONObject) jsonArray.get(i);
                    if (failureJSONObject != null)
                    {
                        String title = failureJSONObject.getString("title");
                        // Same title filter as for pending entries, so only the failures of the
                        // current test case are reported.
                        if (testcaseName != null && !testcaseName.equalsIgnoreCase(title.trim()))
                            continue;

                        String fullTitle = failureJSONObject.getString("fullTitle");
                        // Unlike the pending loop, a failure without a duration is not tolerated
                        // here and aborts parsing through the outer catch.
                        int duration = failureJSONObject.getInt("duration");

                        String errorMessage = null;
                        String errorStack = null;
                        // The err object and its message and stack are optional; whatever was read
                        // before an exception is still reported.
                        try
                        {
                            JSONObject err = failureJSONObject.getJSONObject("err");
                            errorMessage = err.getString("message");
                            errorStack = err.getString("stack");
                        }
                        catch (Exception e)
                        {
                        }


                        {
                            System.err.println("FAILED : " + fullTitle + " (" + duration + ")");
                            executionSteps.add(new CExecutionStep((short)2, fullTitle + " (" + duration + "ms)"));
                            if (errorMessage != null)
                                executionSteps.add(new CExecutionStep((short)8, "Error: " + errorMessage));
                            if (errorStack != null)
                                executionSteps.add(new CExecutionStep((short)8, "Stack: " + errorStack));
                            // A single matching failure sets hasFailures, which is checked before
                            // noPendings at the end.
                            onlyPassed = false;
                            noPendings = false;
                            hasFailures = true;
                        }
                    }
                    else
                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No failed test found!"));
                }
            } 
            else 
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No failed test found!"));

            // dump the successes
            jsonArray = jsonObject.getJSONArray("passes");
            if (jsonArray != null) 
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    passesJSONObject = (JSONObject) jsonArray.get(i);
                    if (passesJSONObject != null)
                    {
                        String title = passesJSONObject.getString("title");
                        if (testcaseName != null && !testcaseName.equalsIgnoreCase(title.trim()))
                            continue;

                        String fullTitle = passesJSONObject.getString("fullTitle");
                        int duration = passesJSONObject.getInt("duration");

                        {
                            System.err.println("PASSES : " + fullTitle + " (" + duration + ")");
                            executionSteps.add(new CExecutionStep((short)1, fullTitle + " (" + duration + "ms)"));
                            // A matching pass clears onlyPassed just as a failure does, while
                            // leaving hasFailures and noPendings untouched.
                            onlyPassed = false;
                        }
                    }
                    else
                        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No successful test found!"));
                }
            } 
            else 
                executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "No successful test found!"));

        }
        catch (Exception e)
        {
            // Null, not a failing status, is returned here, so the caller receives no status
            // object for an unreadable report.
            traceln((short)1, "couldn't parse the stats: " + e);
            return null;
        }

        // Worked example: one matching pass and nothing else leaves onlyPassed false, hasFailures
        // false and noPendings true, giving status 1; a single pending entry alone leaves
        // onlyPassed true and gives status 0; a pending entry plus a pass gives status 3.
        if (onlyPassed)
            return new CReturnStatus((short)0, executionSteps);
        if (hasFailures)
            return new CReturnStatus((short)2, executionSteps);
        if (noPendings)
            return new CReturnStatus((short)1, executionSteps);
        return new CReturnStatus((short)3, executionSteps);
    }

    /**
     * Standalone check that parses a sample report file with no test-case filter and prints the
     * resulting status, or null when parsing failed.
     */
    public static void main(String args[])
    {
        CLauncherImpl tester = new CLauncherImpl();
        System.err.println("========================================================");
        CReturnStatus r = tester.parseResultFile(CFileUtils.FileToString(new File("Y:/XStudio/src/com/zenrano/xlauncher/mocha/sample1.txt")), new Vector<CExecutionStep>());
        System.err.println(r);
        System.err.println("========================================================");
    }


}
