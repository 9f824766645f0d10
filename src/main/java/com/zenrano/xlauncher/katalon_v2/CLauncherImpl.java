package com.zenrano.xlauncher.katalon_v2;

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

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	final static String TRACE_HEADER = "{katalon       }  ";
	final static String XSTUDIO_OUTPUT_FOLDER = "xstudio_output";  // name of the folder to hold all outputs
	
	private String testRootPath; // the root path for all tests
	private String projectRelativePath; // the root path for all Katalon projects is testRootPath + projectRelativePath 
	private String windowsCommand; // the windows command
	private String katalonEngine; // the Katalon engine path
	private String katalonPropertiesFile; // Katalon optional properties file
	private String katalonExecutionProfile; // Katalon optional execution profile
	private String katalonApiKey; // Katalon optional API Key
	private String katalonBrowserType; // Katalon browser type
	private int katalonRetries=0;	// Katalon optional retries
	private boolean katalonOnlyRetryOnFailed; // Katalon optional retry only failed test cases
	private String katalonInterpreter; // the katalon interpreter
	
	private File workingDir;
	
	private String overridenProjectRelativePath;// if not null use it instead of the default one

	
	File katalonHtmlReportFile ;
	File katalonCsvReportFile;
	File katalonXmlJUnitReportFile ;
	File katalonJsonReportFile ;
	
	File katalonExecution0logFile ;
	File katalonExecutionPropertiesFile ;
	
	File katalonTraceFile ;
	
	//---------------------------------------------------------------------------------------------
	public CLauncherImpl()
	{
		super("{katalon       }  ");
	}
	
	//---------------------------------------------------------------------------------------------	
	/**
	 * Called before starting anything
	 * Should gather all necessary informations
	 * 
	 * @return a CReturnStatus object explaining why the initialization failed, if it failed
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutDescription)
	{
		setSutDetails(sutId, sutName, sutDescription);
		
		traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation()+ "...");

		printConfiguration(); // traces configuration details
		
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
	   
		
		try
		{
			// initialize our CLauncherImpl specific data. The call to getParamValue can throw if a parameter is not found
			testRootPath = getStringParamValue("General", "Test root path");
			projectRelativePath = getStringParamValue("General", "Project relative path");
			windowsCommand  = getStringParamValue("General", "Windows command");
		} 
		catch (CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" 
					+ "This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" 
					+ "(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 2, executionSteps);
		}
		
		//optional KatalonAPI key
		try {
			// A missing key is ignored and leaves katalonApiKey unchanged, which is null on first
			// use. Unlike the General parameters, it never fails initialization.
			katalonApiKey = getStringParamValue("katalon", "API key (opt.)");
		} catch (CParamParsingException e) {
			// the API key is optional
		}
		// Status 1 is success and 2 is failure, used the same way across every lifecycle method
		// here.
		return new CReturnStatus((short) 1, executionSteps);
	}


	/**
	 * Called before running the test
	 * Should prepare the test environment
	 * 
	 * @return a CReturnStatus object explaining why the pre-run failed
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions)
	{
		traceln((short) 3, "preRun testId="+ testId + " testPath="+ testPath + " ["+ testName + "]...");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		
		// look in the test-level launching options for an attribute that we support

		overridenProjectRelativePath = null;
		int i = 0;
		String name;
		String value;
		int nTestLauncherParams = testAttributes.size();
		while (i < nTestLauncherParams)
		{
			CTestAttribute param = testAttributes.get(i);
			name = param.getName();
			value = param.getStringValue();
			
			if (name.equalsIgnoreCase("com.zenrano.katalon.projectRelativePath"))
			{
				overridenProjectRelativePath = value;		
				traceln((short) 3, "Attribute overriding the project relative path found ! updated project path = " + overridenProjectRelativePath);
			}
			else
				traceln((short) 3, "Attribute " + name + " not relevant here");
			
			i++;
		}
		
		try
		{
			// initialize our CLauncherImpl specific data. The call to getParamValue can throw if a parameter is not found
			//-----------Katalon Parameters-----------------------------------
			//Mandatory Parameters
			katalonEngine = getStringParamValue("katalon", "Katalon engine path");
			katalonPropertiesFile = getStringParamValue("katalon", "Properties File");
			katalonExecutionProfile = getStringParamValue("katalon", "Execution profile");
			katalonBrowserType = getStringParamValue("katalon", "Browser Type");
			
			// Retries and the retry flag are read like the mandatory values. If either is missing,
			// preRun fails with status 2.
			katalonRetries = getIntegerParamValue("katalon", "Number of retries");
			katalonOnlyRetryOnFailed = getBooleanParamValue("katalon", "Only Retry failed Test Cases");
			

			//Construct the Katalon interpreter command
			katalonInterpreter = katalonEngine + "katalon" + 
			(katalonPropertiesFile.length() > 0 ? " -propertiesFile=" + testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + "/" + katalonPropertiesFile : "")  + " -noSplash " 
					+ " -runMode=console "
					+ " -summaryReport "; // mandatory to have a JUnit report
			
			katalonInterpreter += " -projectPath=" + CFileUtils.quoteFilePath(testRootPath + "/" + (overridenProjectRelativePath != null ? overridenProjectRelativePath : projectRelativePath)) ;
			// The suite path is relative, for example "suites/Login", or just "Login" when
			// testPath is empty.
			katalonInterpreter += " -testSuitePath=" + CFileUtils.quoteFilePath((testPath.length() > 0 ? testPath + "/" : "") + testName);
			// An empty profile falls back to "default".
			katalonInterpreter += (katalonExecutionProfile.length() > 0 ? " -executionProfile=" + katalonExecutionProfile : " -executionProfile=" + CFileUtils.quoteFilePath("default") );
			// An empty browser type falls back to "Chrome (headless)".
			katalonInterpreter += (katalonBrowserType.length() > 0 ? " -browserType=" + CFileUtils.quoteFilePath(katalonBrowserType) : " -browserType=" + CFileUtils.quoteFilePath("Chrome (headless)") );
            
			//retry  parameters
			katalonInterpreter += (katalonRetries > 0 ? " -retry=" + katalonRetries : " -retry=0") ;
			// Retry counts of zero or below give -retry=0 and never add -retryFailedTestCases.
			katalonInterpreter += (katalonRetries > 0 ? (katalonOnlyRetryOnFailed ? " -retryFailedTestCases=true" : " ")  : " ");
			// xstudio_output is mandatory to recover log file, JUnit files and so on
			katalonInterpreter += " -reportFolder=" + XSTUDIO_OUTPUT_FOLDER ;
			katalonInterpreter += " -reportFileName=XStudio" ;
			//optional Katalon API key
			if(katalonApiKey != null && katalonApiKey.trim().length() > 0 ) {
				katalonInterpreter += " -apiKey=" + katalonApiKey.trim();
			}
		
		} 
		catch (CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" 
					+ "This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" 
					+ "(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 2, executionSteps);
		}
		
		
		return new CReturnStatus((short) 1, executionSteps);
	}
	
	/**
	 * Run the test
	 * 
	 * @return a CReturnStatus object explaining why the test failed
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex,  String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo)
	{
		traceln((short) 3, "run testId="+testId+" testPath="+testRootPath + "/" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");
		 
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		
		
		// The engine path is both the working directory and the prefix glued to "katalon" with no
		// separator. It must therefore end with a separator: "C:/Katalon/" gives
		// "C:/Katalon/katalon".
		workingDir = new File(katalonEngine); // the directory which contains the batch file to execute

		/*
		 * Convert the testcase parameters to a -param="value" form passed on the Katalon command line
		 * 
		 */
		StringBuffer commandLineParams = new StringBuffer();
		int i = 0;
		String name;
		String value;
		int nArgs = testcaseParams.size();
		while (i < nArgs)
		{
			CTestcaseParam arg = testcaseParams.get(i);
			name = arg.getName();
			value = arg.getStringValue();
			
			
			// Parameters are comma separated with no space. Two parameters a=1 and b=2 give
			// `-a="1",-b="2"`. No parameters append nothing to the command.
			if(commandLineParams.length() > 0 )commandLineParams.append(",");
			commandLineParams.append("-" + escapeCommandLineName(String.valueOf(name)) + "=" + quoteCommandLineValue(String.valueOf(value)));
			i++;
		}
		
		traceln((short) 3, commandLineParams.toString());
		
		// Outputs are looked up under the parent of the project path, in XSTUDIO_OUTPUT_FOLDER.
		// This must match where the -reportFolder option makes Katalon write. Example: root
		// "C:/tests" and project "web/proj" give "C:/tests/web/xstudio_output".
		File xstudioOutputFolder = new File(testRootPath + "/" + (overridenProjectRelativePath != null ? overridenProjectRelativePath : projectRelativePath));

		xstudioOutputFolder = xstudioOutputFolder.getParentFile();
		traceln((short) 3, "Project folder: " + (xstudioOutputFolder.getAbsolutePath()));

        // The runner writes its output to this file, named after the test. When the JUnit report
        // is missing, this file is the only attachment.
        katalonTraceFile =  new File(xstudioOutputFolder.getAbsolutePath() + "/" +  XSTUDIO_OUTPUT_FOLDER + "/" + testName + ".log");
		// Outputs from a previous run are cleared first, so stale reports are never parsed or
		// attached for this test.
		CFileUtils.deleteAndTouchFile(katalonTraceFile);
		 katalonHtmlReportFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/xstudio.html");   
		CFileUtils.deleteAndTouchFile(katalonHtmlReportFile);
		katalonCsvReportFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/xstudio.csv");
		CFileUtils.deleteAndTouchFile(katalonCsvReportFile);
		katalonXmlJUnitReportFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/JUnit_Report.xml");
		CFileUtils.deleteAndTouchFile(katalonXmlJUnitReportFile);
		katalonJsonReportFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/JSON_Report.json");
		CFileUtils.deleteAndTouchFile(katalonJsonReportFile);
		
		katalonExecution0logFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/execution0.log");
		CFileUtils.deleteAndTouchFile(katalonExecution0logFile);
		
		katalonExecutionPropertiesFile = new File(xstudioOutputFolder.getAbsolutePath() + "/" + XSTUDIO_OUTPUT_FOLDER + "/execution.properties");
		CFileUtils.deleteAndTouchFile(katalonExecutionPropertiesFile);
		
		// Compute the final command to be executed
        katalonInterpreter = windowsCommand + " /C " + CFileUtils.quoteFilePath(katalonInterpreter);

        // create a CRunner to execute the requested action
		CRunner runner = new CRunner("["+ testId +"] " + testPath + "." + testName, katalonInterpreter.toString() + (commandLineParams.length() > 0 ? " " + commandLineParams.toString() : ""), workingDir);
		
		// Even when the runner reports failure, the result file is still parsed so the reports and
		// trace get attached. The returned status stays failed whatever the parse finds.
		if((runner.requestAction((short) 0, (short) -2, katalonTraceFile)) == 2)
		{
		    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "XStudio Test case failed"));
		    parseResultFile(executionSteps);
		    return new CReturnStatus((short) 2, executionSteps);
		}

        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "XStudio Test case succeeded"));

		
			
	    return parseResultFile(executionSteps);
		
	}
	
	/**
	 * Called after running the test
	 * Should close the test environment
	 * 
	 * @return a CReturnStatus object explaining why the post-run failed
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName)
	{
		traceln((short) 3, "postRun testId="+testId + " testPath=" + testPath + ":" + testName +"...");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
		return new CReturnStatus((short) 1, executionSteps);
	}
	
	/**
	 * Called when terminating
	 * Should do nothing unless there are things to clean
	 * 
	 * @return a CReturnStatus object explaining why the termination failed
	 */
	public CReturnStatus terminate()
	{
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
		return new CReturnStatus((short) 1, executionSteps);
	}
	
	/**
	 * Indicates whether the launcher supports test scanning.
	 */
	 public boolean canScanPhysicalTests() 
	 { 
		return true;
	 }
	 
	/**
	 * Return the list of all physical tests that can be executed by this launcher.
	 */
	 public Vector<CScannedTest> scanPhysicalTests() 
	 { 
		// Prepare the list of tests that will be returned
		Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();

		// Prepare the root folder of project
		File xstudioInputFolder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath ));
		// A missing root, or one that is not a directory, yields an empty list rather than an
		// error.
		if (xstudioInputFolder == null || !(xstudioInputFolder.exists() && xstudioInputFolder.isDirectory()))
		{
			traceln((short) 1, "Test root path does not exist or is not a directory!");
			return scannedTests;			
		}
		
		// Scan the test root folder
		recursivelyScanFolderForTests(scannedTests, xstudioInputFolder, "^.*$", "^.*\\x2ets$", true, "/", "" );
		
		return scannedTests;
	 }
	
	//---------------------------------------------------------------------------------------------
	/**
	 * extracts and analyze the detailed Katalon result file(s) in order to add some test steps for the report
	 * return : a failed status if the JUnit report is missing or unreadable, or if it reports failures or errors
	 */
	private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps) {
		// The verdict starts as failed and only a `<testsuites` summary line clears it. A JUnit
		// file with no summary line on one trimmed line, for example an empty one, therefore
		// always ends as failed.
		boolean atLeastOneFailed = true; // assume failure until the summary line is found
		String line = "";
		int katalonTestCaseErrors = 0; // Katalon test case errors
		int katalonTestCaseTried = 0; // Katalon test case tried
		int katalonTestCaseFailure = 0; // Katalon test case failure
		boolean allKatalonTestCasePassed = true; // allKatalonTestCasPassed
	
		// check if results file exist
		if (!katalonXmlJUnitReportFile.exists()) {
			traceln((short) 1, "Junit file from Katalon test suite execution not found!");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Junit file from Katalon test suite execution not found!"));

			// Without a JUnit report, only the runner trace is attached, if it exists.
			if(katalonTraceFile.exists())
	        {
	        	
	        	addTestcaseMessageAttachment( katalonTraceFile);
	        }
			
			return new CReturnStatus((short) 2, executionSteps);
			
		} else {
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Found the Junit file from Katalon test suite execution : "+katalonXmlJUnitReportFile.toString()));

			// add the katalon reports and trace log as attachments
			addTestcaseMessageAttachment(katalonXmlJUnitReportFile);
			addTestcaseMessageAttachment(katalonHtmlReportFile);
			addTestcaseMessageAttachment(katalonCsvReportFile);
			addTestcaseMessageAttachment(katalonJsonReportFile);
			
			addTestcaseMessageAttachment(katalonExecution0logFile);
			addTestcaseMessageAttachment(katalonExecutionPropertiesFile);
			
			addTestcaseMessageAttachment(katalonTraceFile);
			
			FileInputStream fileInputStream = null;
			BufferedReader reader = null;
			try {
				// open the result file
				fileInputStream = new FileInputStream(katalonXmlJUnitReportFile);
				reader = new BufferedReader(new InputStreamReader(fileInputStream));
				// read line by line
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					/*
					 * sample Junit summary line <testsuites errors="2" time="26"
					 * keyword="DEFAULT">
					 */
					if (line.indexOf("<testsuites") > -1) {
						System.out.println("Found the summary line " + line);
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,"Summary line is : "+line));

						
						// This reset only holds if no failing `<testcase` line was seen earlier. A
						// failing test case line read after this point sets the flag back.
						atLeastOneFailed = false;

						// Extract "errors" field
						katalonTestCaseErrors = extractCountsFromResultLine(line, "errors=", "failures=");
						System.out.println("Katalon Test case errors --> " + katalonTestCaseErrors);
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,"Test case errors --> "+katalonTestCaseErrors));
						
						// Extract "tests" field
						katalonTestCaseTried = extractCountsFromResultLine(line, "tests=", "time=");
						System.out.println("Katalon Test case tried  --> " + katalonTestCaseTried);
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,"Test case tried  --> "+katalonTestCaseTried));
						
						// Extract "failures" field
						katalonTestCaseFailure = extractCountsFromResultLine(line, "failures=", "tests=");
						System.out.println("KatalonTest case failed  --> " + katalonTestCaseFailure);
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,"Test case failed  --> "+katalonTestCaseFailure));
						
						
					}
					/*
					 * sample Junit testcase line <testcase name="KatalonAnalytics"
					 * status="FAILED"
					 * id="Test Cases/Example Test Suite/KatalonAnalytics" assertions="0">
					 */
					if (line.indexOf("<testcase name=") > -1) {
						System.out.println("Found the katalon test case line " + line);
						// Any test case line without status="PASSED" counts as a failure,
						// including other status values and lines whose status attribute is on a
						// following line.
						if (line.indexOf("status=\"PASSED\"") < 0) {
							System.out.println("Katalon testcase failed : "+line);
							executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Katalon Test case failed : "+line));

							atLeastOneFailed = true;
						} else {
							System.out.println("Katalon  testcase OK : " + line);
							executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Katalon Test case succeeded : "+line));

						}
					}
				}

				// close file
				reader.close();
				fileInputStream.close();

				// launch SLA analysis of test runner execution
				if ((katalonTestCaseTried + katalonTestCaseFailure + katalonTestCaseErrors) > 0) {
					System.out.println(
							"SLA analyis for Katalon test cases: " + katalonTestCaseTried + " trie(s) , " + katalonTestCaseFailure
									+ " failure(s) , " + katalonTestCaseErrors + " error(s)");
					if ((katalonTestCaseFailure + katalonTestCaseErrors) > 0) {
						allKatalonTestCasePassed = false;
						System.out.println("Test failed -there were failures or errors");
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
								"Failed : " + katalonTestCaseFailure + " , " + "Errors :" + katalonTestCaseErrors + " Katalon test case(s)"));
					}
					else
					{
						System.out.println("Test succeeded");
						executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
								"SLA analyis : " + katalonTestCaseTried + " trie(s) , "
								+ katalonTestCaseFailure + " failure(s) , " + katalonTestCaseErrors + " error(s) for katalon tests cases"));

					}
				}
			} catch (Exception e) {
				// Any read or number format error makes the test fail.
				traceln((short) 1, "exception while parsing the result file: " + e);
				executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: " + e));
				atLeastOneFailed = true;
			} finally {
				try {
					if (reader != null) reader.close();
					if (fileInputStream != null) fileInputStream.close();
				} catch (Exception closeException) {
					// nothing more can be done if closing fails
				}
			}
		}

		// final verdict taking into account the summary line and all Katalon test cases
		if(!atLeastOneFailed && allKatalonTestCasePassed)
		{
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "The test was executed and all katalon test case passed "));
			return new CReturnStatus((short) 1, executionSteps);
		}
		else
		{
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "The test was executed but some katalon test cases failed "));
			return new CReturnStatus((short) 2, executionSteps);
		}
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * escapes the command interpreter special characters of an unquoted command line token
	 */
	private static String escapeCommandLineName(String name) {
		StringBuilder escaped = new StringBuilder();
		for (int j = 0; j < name.length(); j++) {
			char c = name.charAt(j);
			// Each command interpreter special character in the name gets a caret in front of it,
			// so `a&b` becomes `a^&b`.
			if ("^&|<>()%!\"".indexOf(c) >= 0)
				escaped.append('^');
			escaped.append(c);
		}
		return escaped.toString();
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * encloses a command line value in double quotes, doubling the embedded double quotes
	 */
	private static String quoteCommandLineValue(String value) {
		// Embedded quotes are doubled, so the value x"y becomes `"x""y"`. A null value arrives
		// here as the text "null" through String.valueOf.
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * extracts the quoted integer value following the searched attribute in a result line
	 */
	private int extractCountsFromResultLine(String line, String searchedString, String nextSearchedString) {
		// The count is the text between the first two double quotes after the attribute name. For
		// `<testsuites errors="2" time="26"` and "errors=" this yields "2" and returns 2. A value
		// that is not an integer throws NumberFormatException, which parseResultFile turns into a
		// failed verdict.
		int indexOfAfterSearchedString = line.indexOf(searchedString) + searchedString.length();
		System.out.println("indexOfAfterSearchedString  --> " + indexOfAfterSearchedString);
		int indexOfFirstDoubleQuote = line.indexOf("\"", indexOfAfterSearchedString);
		System.out.println("indexOfFirstDoubleQuote  --> " + indexOfFirstDoubleQuote);
		int indexOfSecondDoubleQuote = line.indexOf("\"", indexOfFirstDoubleQuote + 1);
		System.out.println("indexOfSecondDoubleQuote  --> " + indexOfSecondDoubleQuote);
		return Integer.parseInt(line.substring(indexOfFirstDoubleQuote + 1, indexOfSecondDoubleQuote));
	}
}
