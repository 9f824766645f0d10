/*
 * Runs node-based Tape test scripts for a test controller and turns their TAP console output into
 * a pass or fail status. The controller calls initialize once, then preRun, run and postRun for
 * each test, then terminate. initialize reads the configuration into fields that run depends on,
 * so it must succeed before run is called. run builds the script path from the test root, the test
 * path and either the test name or the test case name, and runs node on it through a CRunner with
 * the console captured in a temporary file. parseResultFile reads that capture twice: first to
 * detect failures and errors, then to copy the relevant lines into the returned execution steps.
 */
package com.zenrano.xlauncher.tape;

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
* Launcher running <b>Tape</b> tests with <b>node</b>.<br><br>
*
* Each test (or test case, depending on the configured test level) is a <i>.js</i> file executed by a <b>CRunner</b>;
* the console output (TAP) is captured in a temporary file which is then parsed to find failures and errors.
*/
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	/**
	 * Prefix handed to the CLauncher super constructor for this launcher's trace lines.
	 */
	static final String TRACE_HEADER = "{Tape          }  ";

	//result of the Configuration
	private String testRootPath;
	/**
	 * Compared ignoring case against "Test" and "Test case" in run to choose whether the test name
	 * or the test case name becomes the script file name.
	 */
	private String testLevel;
	/**
	 * Folder named by the "Node install path" parameter; initialize turns it into workingDir,
	 * which is both checked for existence and used as the node process working directory.
	 */
	private String tapInstallPath;
	private String options;

	//global resources
	private File workingDir;
	/**
	 * Replaced by a new temporary file on every run call, then attached to the test case and
	 * parsed, so it only ever holds the latest run's console.
	 */
	private File consoleFile;

	private final String textReportContent = null;


	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//                                                              ---------------- life cycle ----------------
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	// CLauncher life cycle interface
	//*************************************************************************************************************************************************************

	/**<b>Constructor.</b>
	*<br>
	* Passes the trace header to the <b>CLauncher</b> super class.
	*/
	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}


	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//                                                              ---------------- LifeCycle ----------------
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	// CLauncher life cycle interface
	//*************************************************************************************************************************************************************
	/**
	* <b>Initialization phase</b> of the <i>LifeCyle</i> of the <i>Controller</i>.
	*
	*/
	public CReturnStatus initialize(int aSutId, String aSutName, String aSutVersion)
	{
		CReturnStatus returnStatus = null;

		//global info
		setSutDetails(aSutId, aSutName, aSutVersion);

		traceln((short)3, "launcher executing in "+CUtils.getCurrentLocation()+"...");

		//traces
		printConfiguration();

		// Retrieve configuration parameters, check and trace them
		try
		{
			//parameters as viewed in the Configuration panel
			testRootPath = getStringParamValue("General", "Test root path");
			// Each of these four reads can raise CParamParsingException, which the catch below
			// turns into an error dialog and a status 2 result instead of letting run start with
			// null fields.
			testLevel = getStringParamValue("General", "Test level");
			tapInstallPath = getStringParamValue("Tape", "Node install path");
			options = getStringParamValue("Tape", "Tape options");

			// Checked here so that run never starts node in a missing folder; if the check fails,
			// the remaining life cycle has no usable working directory.
			workingDir = new File(tapInstallPath);
			if (!workingDir.exists() || !workingDir.isDirectory())
			{
				traceln((short)1, "Node install path does not exist or is not a folder: "+tapInstallPath);
				// Returns status 2 without execution steps, so the reason for the failure is only
				// visible in the trace line above.
				return new CReturnStatus((short)2);
			}

			// Status 1 is returned only after all four parameters were read and the node folder
			// was found to be a directory.
			returnStatus = new CReturnStatus((short)1);
			return returnStatus;
		}
		catch(CParamParsingException e)
		{
			traceln((short)1, "parsing error during initialization");
			// The parsing message becomes a single step with code 2, so the reason travels with
			// the returned status as well as in the dialog shown next.
			Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, e.getMessage()));

			//warns the user because of the configuration which contains incorrect (outdated) parameters.
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);

			//aborts on the controller.
			returnStatus = new CReturnStatus((short)2, executionSteps);
			return returnStatus;
		}
	}


	/**
	* <b>PreRun phase</b> (before the execution of the test) of the <i>LifeCyle</i> of the <i>Controller</i>, executed for each <b>Test</b>.
	*
	*
	* @param aTestId the <b>Id</b> of the <b>Test</b> to execute.
	*/
	public CReturnStatus preRun(int aTestId, String aTestPath, String aTestName, Vector<CTestAttribute> aTestAttributes, String aExtraInfo)
	{
		// Nothing is prepared before a test; the method only traces and reports status 1 with an
		// empty step list.
		traceln((short)3, "preRun testId="+aTestId+" testPath="+aTestPath+" ["+aTestName+"]...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		CReturnStatus returnStatus = new CReturnStatus((short)1, executionSteps);

		return returnStatus;
	}

	/**
	* The <b>Run phase</b> (the execution of the test proper) of the <i>LifeCyle</i> of the <i>Controller</i>.
	* It executes the test's <i>.js</i> file with <i>node</i>, using a <b>CRunner</b> to manage the process.
	*
	* @param aTestId the <b>Id</b> of the <b>Test</b> to execute.
	*/
	public CReturnStatus run(int aTestId, String aTestPath, String aTestName, int aTestcaseId, int aTestcaseIndex, String aTestcaseName, Vector<CTestcaseParam> aTestcaseParams, String aExtraInfo)
	{
		traceln((short)3, "run testId="+aTestId+" testPath="+aTestPath+"/"+aTestName+" testcaseIndex="+aTestcaseIndex+"...");

		CReturnStatus returnStatus = null;
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		CRunner runner = null;

		//creates the console capture text file
		consoleFile = CFileUtils.createTmpRandomFile("tape_");

		// Create a node process runner with the quoted script path, in the node install folder
		if (testLevel.equalsIgnoreCase("Test"))
		{
			// At "Test" level the script is named after the test, e.g. root "/t", path "suite",
			// name "login" gives node on "/t/suite/login.js"; with an empty path it gives
			// "/t/login.js". The runner label joins path, test name and test case name with no
			// separator.
			runner = new CRunner("["+aTestId+"] "+aTestPath+aTestName+aTestcaseName, "node "+CFileUtils.quoteFilePath(testRootPath+"/"+(aTestPath.length()>0 ? aTestPath+"/" : "")+aTestName+".js"), workingDir);
		}
		else if (testLevel.equalsIgnoreCase("Test case"))
		{
			// At "Test case" level each test case has its own script, e.g. root "/t", path
			// "suite", test case "case1" gives "/t/suite/case1.js".
			runner = new CRunner("["+aTestId+"] "+aTestPath+aTestName+aTestcaseName, "node "+CFileUtils.quoteFilePath(testRootPath+"/"+(aTestPath.length()>0 ? aTestPath+"/" : "")+aTestcaseName+".js"), workingDir);
		}

		// Request the node cmd
		short returnCode = runner.requestAction((short)0, (short)-2, consoleFile);
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, "return code="+returnCode));

		// Result log
		traceln((short)3, "return code="+returnCode);

		//===============================================================
		//Analyses the run result, which is in the console capture file
		if ((consoleFile == null) || (!consoleFile.exists()) || !consoleFile.isFile())
		{
			// Without a readable capture file there is nothing to parse, so the run is reported as
			// status 2 with the steps gathered so far.
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "run: result file not found!"));
			returnStatus = new CReturnStatus((short)2, executionSteps);
		}
		else //parses the console content
		{
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "run: result file found"));

			// The raw console is attached before parsing so the full output is available next to
			// the extracted steps.
			addTestcaseMessageAttachment(consoleFile);

			//parses the console to find success or failure details
			returnStatus = parseResultFile(consoleFile, executionSteps);
		}

		return returnStatus;
	}

	/**
	* The <b>PostRun phase</b> (executed immediately after the execution of the test) of the <i>LifeCyle</i> of the <i>Controller</i>.
	*
	*/
	public CReturnStatus postRun(int aTestId, String aTestPath, String aTestName)
	{
		//nothing to do after the run
		traceln((short)3, "postRun testId="+aTestId+" testPath="+aTestPath+" ["+aTestName+"]...");

		return new CReturnStatus((short)1);
	}

	/**
	* The <b>Termination phase</b> (executed last, after all tests have been executed) of the <i>LifeCyle</i> of the <i>Controller</i>.
	*/
	public CReturnStatus terminate()
	{
		return new CReturnStatus((short)1);
	}

	/**Physical tests can not be scanned by this launcher.
	*/
	public boolean canScanPhysicalTests()
	{
		return false;
	}

	/**
	 * Returns an empty vector, in line with canScanPhysicalTests returning false.
	 */
	public Vector<CScannedTest> scanPhysicalTests()
	{
		return new Vector<CScannedTest>();
	}

	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//                                                              ---------------- util ----------------
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************

	private CReturnStatus parseResultFile(File aTextReportFile, Vector<CExecutionStep> aExecutionSteps)
	{
		// First pass sets foundFailure on any "# fail" line and foundError on any line that starts
		// with an error name; the second pass runs only if one of them is set and appends the
		// detail lines to aExecutionSteps, which is the caller's list, filled in place and
		// returned inside the status.
		traceln((short)3, "Parsing the text report file...");

		String plural = "";
		boolean foundFailure = false;
		boolean foundError = false;

		FileInputStream inputStream = null;
		//safe parsing of the text result file: some exceptions can be raised
		try
		{
			inputStream = new FileInputStream(aTextReportFile);
			BufferedReader textReportReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while((line = textReportReader.readLine()) != null)
			{
				// Trimming lets indented TAP lines, such as stack frames and diagnostic blocks,
				// match the prefixes tested in both passes.
				line = line.trim();

				// Tape ends with a summary such as "# fail  2"; each matching line adds a code 2
				// step quoting it.
				if(line.indexOf("# fail") >= 0)
				{
					foundFailure = true;
					aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Failure(s) detected: "+line));
				}

				// An error that node reports starts its line with its name: "Error: ...", "TypeError: ...".
				if(line.matches("\\w*Error\\b.*"))
				{
					// The whole line must match: "TypeError: x is not a function" and a bare
					// "Error" match, while "MyErrorHandler" does not because the word boundary
					// after "Error" fails before "H".
					foundError = true;
				}
			}

			textReportReader.close();
			inputStream.close();
		}
		catch(Exception e)
		{
			traceln((short)1, "exception whle parsing the result file: "+e);
			aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception while parsing the result file: "+e));
			// An unreadable capture counts as a failure, so the result can never be status 1 when
			// the output could not be checked.
			foundFailure = true;
		}
		finally
		{
			if (inputStream != null)
			{
				try { inputStream.close(); } catch (Exception e) {}
			}
		}


		//second pass: the failure or error details are added as execution steps
		boolean extract = false;

		if (foundFailure || foundError)
		{

			try
			{
				inputStream = new FileInputStream(aTextReportFile);
				BufferedReader textReportReader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while((line = textReportReader.readLine()) != null)
				{
					line = line.trim();
					// Every line of the second pass is echoed to standard output with a ">"
					// prefix.
					System.out.println(">"+line);
					// Since this block only runs when at least one flag is set, this condition
					// equals foundFailure: failure output takes the TAP-driven extraction and
					// error-only output takes the else branch.
					if (foundFailure || !foundError)
					{
						if (line.startsWith("not ok"))
						{
							extract = true;
							// A line such as "not ok 3 should be equal" becomes a code 2 step and
							// opens a block whose following lines are copied as code 8 steps until
							// "..." is read.
							aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, line));
						}
						else if(line.startsWith("at "))
						{
							extract = true;
							// Stack frames such as "at Test.<anonymous> (test.js:10:5)" are always
							// copied as code 8 steps and also reopen extraction.
							aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, line));
						}
						else if(line.startsWith("..."))
						{
							extract = false;
						}
						else if(extract)
						{
							aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, line));
						}
					}
					else // errors only: every line is reported
					{
						// Because extract is set on every line here, the whole capture is
						// reported: "at " frames as code 8 steps and every other line, blank ones
						// included, as code 2 steps.
						extract = true;
						if(line.startsWith("at "))
						{
							extract = true;
							aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, line));
						}
						else if(extract)
						{
							aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, line));
						}
					}
				}

				textReportReader.close();
				inputStream.close();
			}
			catch(Exception e)
			{
				traceln((short)1, "exception whle parsing the result file: "+e);
				aExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception while parsing the result file: "+e));
				// A read error in the second pass also forces the result to status 2, even when
				// only foundError had been set.
				foundFailure = true;
			}
			finally
			{
				if (inputStream != null)
				{
					try { inputStream.close(); } catch (Exception e) {}
				}
			}

		}

		if (foundFailure || foundError)
		{
			// Status 2 covers "# fail" lines, error lines and read exceptions alike; the steps
			// added by both passes are carried in the returned status.
			return new CReturnStatus((short)2, aExecutionSteps);
		}
		else
		{
			return new CReturnStatus((short)1, aExecutionSteps);
		}
	}


	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//                                                              ---------------- tests ----------------
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	//*************************************************************************************************************************************************************
	public static void main(String[] s)
	{
		// Exercises parseResultFile directly on sample TAP captures of a passing, a failing and an
		// exception run, without going through initialize or node.
		CLauncherImpl launcher = new CLauncherImpl();

		System.err.println("========================================================");
		CReturnStatus returnStatus = launcher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/tape/sample/tap_passed_test.txt"), new Vector<CExecutionStep>());
		// The status result is turned into user-facing text and printed together with the full
		// status, including its steps.
		System.err.println("RESULT = "+CUtils.resultToUserString(returnStatus.getResult()));
		System.err.println(returnStatus);

		returnStatus = launcher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/tape/sample/tap_failed_test.txt"), new Vector<CExecutionStep>());
		System.err.println("RESULT = "+CUtils.resultToUserString(returnStatus.getResult()));
		System.err.println(returnStatus);

		returnStatus = launcher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/tape/sample/tap_exception_test.txt"), new Vector<CExecutionStep>());
		System.err.println("RESULT = "+CUtils.resultToUserString(returnStatus.getResult()));
		System.err.println(returnStatus);
		System.err.println("========================================================");
	}
}
