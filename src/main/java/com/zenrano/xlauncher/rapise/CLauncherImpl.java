package com.zenrano.xlauncher.rapise;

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
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Rapise launcher
 * @see CLauncher
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
  //---------------------------------------------------------------------------
  // CONSTANTS
  static final String      TRACE_HEADER        = "{rapise        }  ";
  //---------------------------------------------------------------------------
  // PRIVATE FIELDS
  private String testRootPath;
  private String wscriptExePath;
  private String windowsCommand;
  private String rapiseEngine;
  private String rapiseInterpreter;
  private File   workingDir;
  File           rapiseTRPFile;
  File           rapiseTAPFile;
  File           rapiseTraceFile;
  File           rapiseSummaryLogFile;
  
  //---------------------------------------------------------------------------
  // CONSTRUCTION

  /** default constructor */
  public CLauncherImpl()
  {
    super(TRACE_HEADER); //configure trace header for this launcher
  }

  //---------------------------------------------------------------------------
  // ILauncher IMPLEMENTATION

  /**
   * @see CLauncher#initialize This step occurs once at the beginning of the
   *      whole test execution session. Its purpose is to perform one-shot
   *      initialization operations.
   */
  public CReturnStatus initialize(int sutId, String sutName, String sutDescription)
  {
    setSutDetails(sutId, sutName, sutDescription);

    traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
    printConfiguration();

    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

    try
    {
      // All four values must be read here, before run or scanPhysicalTests, which rely on
      // testRootPath and rapiseInterpreter.
      testRootPath = getStringParamValue("General","Test root path");
      wscriptExePath = getStringParamValue("General","Windows cscript.exe path");
      windowsCommand = getStringParamValue("General","Windows command");
   	  rapiseEngine = getStringParamValue("Rapise","Rapise engine");
      // The trailing space lets run append the quoted .sstest path directly. The engine path is
      // quoted so that spaces in it do not split the argument.
      rapiseInterpreter = windowsCommand + " /C " + wscriptExePath + " " + CFileUtils.quoteFilePath(rapiseEngine) + " ";
  }
    catch (CParamParsingException e)
    {
      traceln((short) 1, "parsing error during initialization");
      steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
              "Exception during initialize: "+e.getMessage()));
      CUtils.showErrorMessage(null, "Error: Outdated configuration",
              "At least one launcher is requiring some missing configuration parameters." +
                      "<br/>This may happen when a launcher is updated and needs new or modified parameters.",
              "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category" +
                      "<br/>(and of course select this new configuration)", 0);
      return new CReturnStatus((short) 2, steps);  //stop the test now
    }

    return new CReturnStatus((short) 1, steps);
  }

  /**
   * @see CLauncher#preRun This step occurs before starting the execution of the test
   *      (test steps). Its purpose is to perform test-level initialization operations.
   */
  public CReturnStatus preRun(
          int testId,
          String testPath,
          String testName,
          Vector<CTestAttribute> testAttributes,
          String runOptions)
  {
    traceln((short) 3, "preRun testId=" + testId +
                " testPath=" + testPath + " [" + testName + "]...");
    Vector<CExecutionStep> commandReport = new Vector<CExecutionStep>();
    return new CReturnStatus((short) 1, commandReport);
  }

  /**
   * @see CLauncher#run This step occurs at the middle of the execution of the test
   *      (between preRun and postRun).
   *      Its purpose is to perform and verify the actual operations which define the test itself.
   *      The testcase parameters are passed to the Rapise script as g_testSetParams.
   */
  public CReturnStatus run(
          int testId,
          String testPath,
          String testName,
          int testcaseId,
          int testcaseIndex,
          String testcaseName,
          Vector<CTestcaseParam> testcaseParams,
          String extraInfo)
  {
    traceln(
      (short) 3,
      "run testId=" + testId + " testPath=" + testRootPath + "/" + testPath + "/" + testName +
        " testcaseIndex=" + testcaseIndex + "...");

      Vector<CExecutionStep> commandReport = new Vector<CExecutionStep>();
      // An empty testPath gives the root followed by a single slash, never a doubled one.
      workingDir = new File(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):""));

      // This holds the body of g_testSetParams. When there are no testcase parameters it stays
      // empty and no -eval argument is added to the command line.
      StringBuffer testCaseParamsNameValues = new StringBuffer();
	  for (int i = 0; i < testcaseParams.size(); i++)
	  {
		  CTestcaseParam actualTCParam = testcaseParams.get(i);
		  String paramName = actualTCParam.getName();
		  String paramValue = actualTCParam.getStringValue();
		  if (testCaseParamsNameValues.length() > 0)
		  {
			  testCaseParamsNameValues.append(",");
		  }
		  // Each name gets a g_ prefix, so a parameter user with value x gives 'g_user':'x'.
		  // String.valueOf turns a null value into the text null rather than failing.
		  testCaseParamsNameValues.append(toJsStringLiteral("g_" + paramName) + ":" + toJsStringLiteral(String.valueOf(paramValue)));
	  }
	  traceln((short) 3, testCaseParamsNameValues.toString());
      
      // empty the logs
      rapiseTraceFile = new File(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):"") + testName+".log");
      // The logs are reset before every testcase so that content left by a previous run is never
      // attached or parsed as this run's result.
      CFileUtils.deleteAndTouchFile(rapiseTraceFile);
      rapiseTRPFile = new File(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):"") + "last.trp");
      rapiseTRPFile.delete();
      rapiseTAPFile = new File(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):"") + "last.tap");
      rapiseTAPFile.delete();
      rapiseSummaryLogFile = new File(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):"") + "summary.log");
      CFileUtils.deleteAndTouchFile(rapiseSummaryLogFile);

      // execute the command and return its result
      CRunner runner = new CRunner(
      	"[" + testId + "] " + testPath + "." + testName,
      	rapiseInterpreter.toString() 
      	  + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length()>0?(testPath + "/"):"") + testName + ".sstest")
      	  + (testCaseParamsNameValues.length() > 0 ? "  \"-eval:g_testSetParams={" + testCaseParamsNameValues.toString() + "};\"" : ""), 
          workingDir);

	  // The trace file given to the runner is attached below whatever the outcome.
	  short runnerResult = runner.requestAction((short) 0, (short) -2, rapiseTraceFile);
      // add the trace file as attachment
      addTestcaseMessageAttachment(rapiseTraceFile);
      
      // When the runner reports 2 the testcase fails whatever the result file says. The file is
      // still parsed only to add its lines to the report.
      if (runnerResult == 2)
      {
        commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                         (short) 2,
                      	"Test case failed"));
        
        // parse result file
        parseResultFile(commandReport);
        
        return new CReturnStatus((short) 2, commandReport);
      }

      commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                (short) 1,
                                "Test case succeeded"));

      // parse result file
      return parseResultFile(commandReport);
  }

  /**
   * @see CLauncher#postRun This step occurs immediately after the execution of the
   *      test steps. Its purpose is to perform the required uninitialization
   *      operations which are specific for the executed test.
   */
  public CReturnStatus postRun(int testId, String testPath, String testName)
  {
    traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
    Vector<CExecutionStep> commandReport = new Vector<CExecutionStep>();
    commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 1,
                                         "postRun: succeeded"));
    return new CReturnStatus((short) 1, commandReport);
  }

  /**
   * @see CLauncher#terminate This step occurs once at the end of the whole test
   *      execution session (after processing all tests). Its purpose is to
   *      perform required final operations (cleaning up etc.).
   */
  public CReturnStatus terminate()
  {
    Vector<CExecutionStep> commandReport = new Vector<CExecutionStep>();
    commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 1,
                                         "Terminate"));
    return new CReturnStatus((short) 1, commandReport);
  }

  //---------------------------------------------------------------------------
  // AGENT TESTS SCANNING FEATURE SUPPORT

  /** return true if the launcher supports cataloging physical tests via Agent application */
  public boolean canScanPhysicalTests() { return true; }

  /**
   * Scan (catalog) tests found under the test root path.
   * @return Vector of physical tests retrieved in the test repository
   */
  public Vector<CScannedTest> scanPhysicalTests()
  {
    Vector<CScannedTest> scannedTestsVector = new Vector<CScannedTest>();
    // This uses the testRootPath read in initialize, so scanning depends on that having succeeded.
    File testRootFolder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
    if (testRootFolder!=null && testRootFolder.exists() && testRootFolder.isDirectory())
    {      
      recursivelyScanFolderForTests(
        scannedTestsVector,
        testRootFolder, "^.*$", //every test folder
        "^.*\\x2esstest$",	//can start with anything, must end with ".sstest"
        true,
        ".", "");
    }
    else
    {
      traceln((short) 1, "Test root path does not exist or is not a directory!");
    }
    return scannedTestsVector;
  }

  //---------------------------------------------------------------------------
  // TOOL METHODS
  /**
   * Build a single-quoted JavaScript string literal in which every ASCII
   * punctuation or control character is written as a unicode escape, so that
   * the literal holds no character with a meaning on the command line.
   */
  private static String toJsStringLiteral(String value)
  {
    StringBuilder sb = new StringBuilder("'");
    // An empty value yields the empty literal ''.
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                      || c == '_' || c == ' ' || c == '.' || c >= 0x80;
      if (plain)
        sb.append(c);
      else
        sb.append(String.format("\\u%04x", (int) c));
    }
    return sb.append("'").toString();
  }

  /**
   * Parse the result file and generate the corresponding executionSteps
   */
  private CReturnStatus parseResultFile(Vector<CExecutionStep> commandReport)
  {
	  // The run fails only when both files are missing. If just the TAP file exists, opening the
	  // TRP file below throws and the catch marks the run failed.
	  if (!rapiseTRPFile.exists() && !rapiseTAPFile.exists())
	  {
		  traceln((short) 1, "Result file not found!");
		  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
		      				   (short) 2,
		      					"run: result file not found!"));
		  return new CReturnStatus((short) 2, commandReport);
	  }

	  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
	      				   (short) 1,
							"run: result file found"));

      boolean failedStep = false;
      
	  addTestcaseMessageAttachment(rapiseTRPFile);
	  addTestcaseMessageAttachment(rapiseTAPFile);
	  addTestcaseMessageAttachment(rapiseSummaryLogFile);
	  
	  String prefixString = "";
	  String lineString, finalString;
	  int iterationNumber = 1;
      
      // read the status information from the file
	  FileInputStream file = null;
	  BufferedReader fileReader;
	  try
	  {
		  // Only the TRP file is read for step results. The TAP and summary files are only
		  // attached.
		  file = new FileInputStream(rapiseTRPFile);
		  fileReader = new BufferedReader(new InputStreamReader(file));
          
          while ((lineString = fileReader.readLine()) != null)
          {
        	  finalString = lineString.trim();
        	  // Every trimmed line is echoed to standard output, not to the launcher trace.
        	  System.out.println(">" + finalString);
        	  
        	  // The order of checks matters. A line starting with status= is recorded as is, even
        	  // if it contains "Fail". A line containing both "Fail" and "Pass" counts as a
        	  // failure. Lines matching no case are dropped.
        	  if (finalString.indexOf("status=") == 0)
        	  {
    	    	  try
        		  {
    	    		  prefixString = finalString;
        		  }
        		  catch (Exception e)
        		  {
        		  }
    	    	  // status= lines are recorded with the same step status as "Info" lines, so they
    	    	  // never affect the overall result.
    	    	  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                          (short) 8, 
                          prefixString));
        	  }
        	  else if (finalString.indexOf("\"Fail\"") >= 0)
        	  {
        		  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                   (short) 2,
                                   finalString));
        		  failedStep = true;
        	  }
        	  else if (finalString.indexOf("\"Pass\"") >= 0)
        	  {
        		  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                 (short) 1,
                                 finalString));
        	  }
        	  else if (finalString.indexOf("\"Info\"") >= 0)
        	  {
        		  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                      (short) 8, 
                                      finalString));
        	  }
          }
          
          fileReader.close();
          file.close();
	  }
	  catch (Exception e)
	  {
		  traceln((short) 1, "exception while parsing the result file: " + e);
		  commandReport.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
    					   (short) 2,
    						"Exception while parsing the result file: " + e));
          // Any read error makes the whole run fail, even if every line read so far passed.
          failedStep = true;  
	  }
	  finally
	  {
		  if (file != null)
		  {
			  try { file.close(); } catch (Exception e) {}
		  }
	  }

      if (failedStep)
    	  return new CReturnStatus((short) 2, commandReport);
      else
    	  return new CReturnStatus((short) 1, commandReport);
  }

}
