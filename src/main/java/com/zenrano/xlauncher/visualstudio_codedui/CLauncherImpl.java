/*
 * Runs one Coded UI test per testcase through a configured command-line runner and turns the trx
 * report it writes into execution steps. initialize reads four string parameters into fields, and
 * run later builds the runner command from them, so initialize must succeed before run is used.
 * run records a start time, launches a CRunner whose output goes to a trace file, then calls
 * parseResultFile, which uses that start time to pick a fresh trx file and reads its counters and
 * unit test results. Every method returns a CReturnStatus with 1 on the success paths and 2 on the
 * error paths.
 */
package com.zenrano.xlauncher.visualstudio_codedui;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
  static final String  TRACE_HEADER  =  "{coded ui      }  ";

  ///////////////////////////////
  // Parameters
  private String  testRootPath;
  /**
   * Set by initialize; run puts this quoted executable path first in the command line.
   */
  private String  runnerPath;
  /**
   * Inserted verbatim between the /tests argument and /Logger:trx, so it may hold several runner
   * switches.
   */
  private String  options;
  /**
   * Joined to testRootPath with a slash, or used alone when the root path is empty.
   */
  private String  dllName;

  // Variables
  private File    workingDir;
  /**
   * Stays 0 until run sets it, and at 0 every trx file passes the age filter. run truncates to
   * whole seconds, e.g. 12345678 ms becomes 12345000, so a report stamped 12345000 by a file
   * system with second precision still counts.
   */
  private long    runStartTime = 0;

  public CLauncherImpl()
  { super(TRACE_HEADER); }

  /**
   * Only reads configuration and sets no run state beyond the four parameter fields.
   */
  @Override
  public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
  {
    setSutDetails(sutId, sutName, sutVersion);
    traceln((short)3, "launcher executing in " + CUtils.getCurrentLocation() + "...");	// DEBUG
    printConfiguration();	// DEBUG
    try
    { // Get the mandatory parameters
      // If any lookup throws, the fields read before it keep their new values and the later ones
      // are left unchanged.
      testRootPath = getStringParamValue("General", "Test root path");
      dllName = getStringParamValue("General", "Library name");

      // Get the launcher-specific parameters
      runnerPath = getStringParamValue("VisualStudio", "Runner path");
      options = getStringParamValue("VisualStudio", "Options");
    }
    catch(CParamParsingException e)
    {
      traceln((short)1, "parsing error during initialization");	// DEBUG
      // Initialize execution report
      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      // The single step carries the parsing exception's message, so the report names the missing
      // parameter rather than the generic dialog text.
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, e.getMessage()));

      // Show error message
      CUtils.showErrorMessage(null, "Error: Outdated configuration",
                                    "At least one launcher is requiring some missing configuration parameters.<br/>" +
                                    "This may happen when a launcher is updated and needs new or modified parameters.",
                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",0);
      // Returned after the dialog is shown; the caller gets status 2 with the one-step report.
      return new CReturnStatus((short)2, executionSteps);
    }

    // Initialization OK
    return new CReturnStatus((short)1, null);
  }

  /**
   * Only traces the test and its attributes, so nothing is prepared before run.
   */
  @Override
  public CReturnStatus preRun(int testId, String testCategory, String testName, Vector<CTestAttribute> attributes, String comment)
  {
    traceln((short)3, "preRun testId=" + testId + " testPath=" + testCategory + " [" + testName + "]...");
    printAttributes(attributes);	// DEBUG

    // Pre-run OK
    return new CReturnStatus((short)1, null);
  }

  /**
   * Builds a command such as quoted runner path, quoted "C:/t/a.dll", then " /tests:T1 /x
   * /Logger:trx" for root "C:/t", library "a.dll", test "T1" and options "/x". The testcase
   * parameters and comment are not used.
   */
  @Override
  public CReturnStatus run(int testId, String testCategory, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String comment)
  {
    traceln((short)3, "run testId=" + testId + " testPath=" + testCategory + ":" + testName + " testcaseIndex=" + testcaseIndex + "...");

    // Initialize execution report
    Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

    int exitValue = 0;
    File testResultsPath = null;

    // The working folder and the TestResults folder are the same for every testcase, so older
    // reports collect there; runStartTime is what tells them apart.
    workingDir = new File(testRootPath);
    testResultsPath = new File(testRootPath + "/TestResults");
    // For category "ui" this gives "<root>/ui/codedui_traces.txt"; an empty category puts the file
    // directly in the root.
    File traceFile = new File(testRootPath + "/" + (testCategory.length() > 0 ? testCategory + "/" : "") + "codedui_traces.txt");

    // Delete previous trace file
    CFileUtils.deleteAndTouchFile(traceFile);

    // Only reports written from now on belong to this run (whole seconds, as file times may be coarse)
    runStartTime = System.currentTimeMillis() / 1000 * 1000;

    // Execute the scenario
    CRunner runner = new CRunner("[" + testId + "] " + testCategory + ":" + testName + "." + testcaseIndex, CFileUtils.quoteFilePath(runnerPath) + " " +
                                                                                                          CFileUtils.quoteFilePath((testRootPath.length() > 0 ? testRootPath + "/" : "") + dllName) +
                                                                                                          " /tests:" + testName + " " +
                                                                                                          options + " " +
                                                                                                          "/Logger:trx" +
                                                                                                          "",
                                         workingDir);
    // The runner's output is captured into traceFile, which is attached to the testcase on the
    // next step whatever the outcome.
    exitValue = runner.requestAction((short)0, (short)-2, traceFile);

    // Read trace file
    addTestcaseMessageAttachment(traceFile);

    // Only exit value 2 counts as a process failure; any other value, nonzero included, goes on to
    // the success path.
    if(exitValue == 2)
    {
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "execution process failed"));
      // The report is still parsed so its details reach the step list, but its own status is
      // discarded and 2 is returned.
      parseResultFile(testResultsPath, executionSteps);
      return new CReturnStatus((short)2, executionSteps);
    }

    // This step only says the process ended; the status actually returned comes from the report
    // parsing below.
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "execution process succeeded"));

    // Success, parse result file
    return parseResultFile(testResultsPath, executionSteps);
  }

  /**
   * Only traces; cleanup of reports or trace files is not done here.
   */
  @Override
  public CReturnStatus postRun(int testId, String testCategory, String testName)
  {
    traceln((short)3, "postRun testId=" + testId + " testPath=" + testCategory + ":" + testName + "...");	// DEBUG

    // Post-run OK
    return new CReturnStatus((short)1, null);
  }

  @Override
  public CReturnStatus terminate()
  { return new CReturnStatus((short)1, null); }

  /**
   * Only direct children of the folder are examined, and the first regular file with extension
   * "trx" modified since the current run started is used. Older reports are ignored.
   */
  private CReturnStatus parseResultFile(File testResultsPath, Vector<CExecutionStep> executionSteps)
  {
    // A missing or non-folder path ends here with a single failure step.
    if(testResultsPath == null || !testResultsPath.exists() || !testResultsPath.isDirectory())
    { // Result folder couldn't be located !
      traceln((short)3, "couldn't find the folder " + testResultsPath + "...");
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "couldn't find the folder"));
      return new CReturnStatus((short)2, executionSteps);
    }

    // Search for the result file
    boolean resultFileFound = false;
    File resultFile = null;
    // listFiles returns null only when the path can't be listed; an existing empty folder gives an
    // empty array and ends at the missing-report branch below.
    File children[] = testResultsPath.listFiles();
    if(children == null)
    { // Empty folder
      traceln((short)3, "empty test folder " + testResultsPath);
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "empty results folder"));
      return new CReturnStatus((short)2, executionSteps);
    }
    // listFiles guarantees no order, so when several fresh trx files exist the one chosen is not
    // determined.
    for(File child : children)
    {
System.out.println("-> " + child);
      // The extension must match "trx" exactly as written, and the file time must be at or after
      // runStartTime.
      if(child.isFile() && CFileUtils.getExtension(child).equals("trx") && child.lastModified() >= runStartTime)
      { // Result file found
        resultFileFound = true;
        resultFile = child;
        traceln((short)3, "found .trx file " + resultFile);
        break;
      }
    }
    if(!resultFileFound)
    { // Result file missing for this folder (error !)
      traceln((short)3, ".trx report missing for this result folder");
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, ".trx report missing for this result folder: " + testResultsPath));
      return new CReturnStatus((short)2, executionSteps);
    }

    // Attach the result file
    addTestcaseMessageAttachment(resultFile);

    // Parse the result file
    boolean executionFailed = false;
    Document document = CXmlDocumentFactory.createXMLDoc(resultFile);	// TODO check return value 

    // Each counter is read from an attribute of the Counters element found anywhere in the report.
    int nbTests = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@total");
    int nbTestsExecuted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@executed");
    int nbTestsNotExecuted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@notExecuted");
    int nbTestsInProgress = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@inProgress");
    int nbTestsPending = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@pending");
    int nbTestsPassed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@passed");
    int nbTestsCompleted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@completed");
    int nbTestsError = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@error");
    int nbTestsFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@failed");
    int nbTestsTimeout = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@timeout");
    int nbTestsAborted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@aborted");
    int nbTestsInconclusive = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@inconclusive");
    int nbTestsPassedButRunAborted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@passedButRunAborted");
    int nbTestsNotRunnable = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@notRunnable");
    int nbTestsDisconnected = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@disconnected");
    int nbTestsWarning = CXmlDocumentFactory.getNodeIntegerValueFromXPath(document, "//Counters/@warning");
System.err.println("- nbTests                    = " + nbTests);
System.err.println("- nbTestsExecuted            = " + nbTestsExecuted);
System.err.println("- nbTestsNotExecuted         = " + nbTestsNotExecuted);
System.err.println("- nbTestsInProgress          = " + nbTestsInProgress);
System.err.println("- nbTestsPending             = " + nbTestsPending);
System.err.println("- nbTestsPassed              = " + nbTestsPassed);
System.err.println("- nbTestsCompleted           = " + nbTestsCompleted);
System.err.println("- nbTestsError               = " + nbTestsError);
System.err.println("- nbTestsFailed              = " + nbTestsFailed);
System.err.println("- nbTestsTimeout             = " + nbTestsTimeout);
System.err.println("- nbTestsAborted             = " + nbTestsAborted);
System.err.println("- nbTestsInconclusive        = " + nbTestsInconclusive);
System.err.println("- nbTestsPassedButRunAborted = " + nbTestsPassedButRunAborted);
System.err.println("- nbTestsNotRunnable         = " + nbTestsNotRunnable);
System.err.println("- nbTestsDisconnected        = " + nbTestsDisconnected);
System.err.println("- nbTestsWarning             = " + nbTestsWarning);

    // The run's finish time string is reported under the label timeToExecute.
    String nbTestsTime = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "//Times/@finish");

    // Report the counters
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "timeToExecute:" + nbTestsTime));
    // Total, executed, not executed, in progress and pending are reported here but never change
    // the outcome.
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "nbTests:" + nbTests + " Executed:" + nbTestsExecuted + " NotExecuted:" + nbTestsNotExecuted + " InProgress:" + nbTestsInProgress + " Pending:" + nbTestsPending));
    // The passed line is added only when passed plus completed is positive; it never sets the
    // outcome on its own.
    if(nbTestsPassed + nbTestsCompleted > 0)
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "Passed:" + nbTestsPassed + " Completed:" + nbTestsCompleted));
    // Any positive count among these nine makes the run fail, e.g. passed=3 and warning=1 adds
    // both lines and returns 2.
    if(nbTestsError + nbTestsFailed + nbTestsTimeout + nbTestsAborted + nbTestsInconclusive + nbTestsPassedButRunAborted + nbTestsNotRunnable + nbTestsDisconnected + nbTestsWarning > 0)
    {
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "nbTestsError:" + nbTestsError + " Failed:" + nbTestsFailed + " Timeout:" + nbTestsTimeout + " Aborted:" + nbTestsAborted + " Inconclusive:" + nbTestsInconclusive + " PassedButRunAborted:" + nbTestsPassedButRunAborted  + " NotRunnable:" + nbTestsNotRunnable + " Disconnected:" + nbTestsDisconnected + " Warning:" + nbTestsWarning));
      executionFailed = true;
    }

    // Report each unit test result
    NodeList unitTestResultNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(document,"//UnitTestResult");
    // Each UnitTestResult becomes one step timed with its own startTime rather than the current
    // time.
    for(int i=0 ; i<unitTestResultNodeList.getLength() ; i++)
    {
      Node unitTestResultNode = unitTestResultNodeList.item(i);
      // getNamedItem is dereferenced directly, so each result is expected to carry testId,
      // testName, computerName and startTime.
      String testId = unitTestResultNode.getAttributes().getNamedItem("testId").getNodeValue();
      String testName = unitTestResultNode.getAttributes().getNamedItem("testName").getNodeValue();
      String computerName = unitTestResultNode.getAttributes().getNamedItem("computerName").getNodeValue();
      String start = unitTestResultNode.getAttributes().getNamedItem("startTime").getNodeValue();

      // Standard output is looked up relative to this result node, under Output/StdOut.
      String stdout = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(unitTestResultNode,"Output/StdOut"));
      executionSteps.add(new CExecutionStep(start, (short)8, "id:" + testId + " name:" + testName + " computer:" + computerName + " stdout:" + stdout));
    }

    // Reaching here requires a report; the outcome depends only on the failure counters, not on
    // the unit test results.
    if(executionFailed)
    {
      System.err.println("==> FAILURE");
      return new CReturnStatus((short)2, executionSteps);
    }

    // Success
    System.err.println("==> SUCCESS");
    return new CReturnStatus((short)1, executionSteps);
  }

  /**
   * This launcher offers no scan of tests; the scan below always returns an empty vector.
   */
  @Override
  public boolean canScanPhysicalTests()
  { return false; }

  @Override
  public Vector<CScannedTest> scanPhysicalTests()
  { return new Vector<CScannedTest>(); }

  /**
   * Parses a sample results folder with a fresh instance; runStartTime is 0, so any trx file there
   * qualifies, and initialize is not needed because parsing uses no parameter field.
   */
  public static void main(String[] args)
  {
    CLauncherImpl testRunner = new CLauncherImpl();

    Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
    testRunner.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/visualstudio_codedui/sample"), executionSteps);
    System.out.println(executionSteps);
  }

}
