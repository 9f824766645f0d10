/*
 * Runs a FitNesse page as a launcher test step by starting the standalone FitNesse jar in command
 * mode and turning its text output into execution steps. initialize reads the Java, test-root and
 * FitNesse paths from configuration, and run relies on them to build the command line. run points
 * the runner's output at a fresh trace file stored in a field, and parseResultFile reads that file
 * back. The trace file is then attached to the testcase.
 */
package com.zenrano.xlauncher.fitnesse;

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
	static final String TRACE_HEADER = "{fitnesse      }  ";
	
	static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");
	static final String FITNESSE_JAR_NAME = "fitnesse-standalone.jar";
	
	/**
	 * Quoted path to the java executable under the configured Java install, built once in
	 * initialize and reused by every run.
	 */
	private String							jarInterpreter;
	
	private String							javaInstallPath;
	private String							testRootPath;
	private String							fitnesseInstallPath;
	
	/**
	 * Set by each run call and read by parseResultFile, so it always names the most recent
	 * testcase's output.
	 */
	private File								fitnesseTraceFile;

	///////////////////////////////////////////
	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}
	/////////////////////////////////////////////
	public CReturnStatus initialize(int sutId, String sutName, String sutBuildTag)
	{
		setSutDetails(sutId, sutName, sutBuildTag);
		traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
		printConfiguration();
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		
		try
		{
			// Parse and save the various parameters...
			javaInstallPath = getStringParamValue("General", "Java install path");
			testRootPath = getStringParamValue("General", "Test root path");
			fitnesseInstallPath = getStringParamValue("FitNesse", "Install path");

			// Build the corresponding java interpreter full path
			jarInterpreter = CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE);
		}
		catch (CParamParsingException e) 
		{
			// Any missing parameter aborts the whole parameter block, so no path after the failing
			// one is assigned.
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration",
				"At least one launcher is requiring some missing configuration parameters.<br/>" +
				"This may happen when a launcher is updated and needs new or modified parameters.",
				"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" + 
				"(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 6, executionSteps);
		}
			
		return new CReturnStatus((short) 1, executionSteps);
	}
	/////////////////////////////////////////////
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions)
		{ traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");  return new CReturnStatus((short) 1); }
	/////////////////////////////////////////////
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String pageName, Vector<CTestcaseParam> testcaseParams, String extraInfo)
	{
		traceln((short) 3, "run testId=" + testId + " Test:" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

		// fitnesse url: http://host:port/FolderPage.SubPage?test&format=text
		
		// Initializations and creations
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		final File testRootDir = new File(testRootPath);

		// With testRootPath "/tests" and testPath "suite" this gives
		// "/tests/suite/fitnesse_traces.txt"; an empty testPath gives
		// "/tests/fitnesse_traces.txt".
		fitnesseTraceFile = new File(testRootPath + "/" + ((testPath.length() > 0)? (testPath + "/") : "") + "fitnesse_traces.txt");
		// Starting from an emptied file keeps output from an earlier testcase from being parsed as
		// this one's.
		CFileUtils.deleteAndTouchFile(fitnesseTraceFile);
		
		// Run and wait for the complete execution...
		CRunner runner =
			new CRunner
			(
				"[" + testId + "] " + testPath + ":" + testName + "." + testcaseIndex,
				jarInterpreter + " -jar " + fitnesseInstallPath + "/" + FITNESSE_JAR_NAME + " -c " + testRootPath + ((testPath.length() > 0)? ("." + testPath) : "") + "." + testName + "." + pageName + "?test&format=text", 
				testRootDir
			);

		// The runner's output goes to fitnesseTraceFile, and parsing only starts after this call
		// returns.
		runner.requestAction((short) 0, (short) -2, fitnesseTraceFile);

		return parseResultFile(executionSteps);
	}
	/////////////////////////////////////////////
	public CReturnStatus postRun(int testId, String testPath, String testName)
		{ return new CReturnStatus((short) 1); }
	/////////////////////////////////////////////
	public CReturnStatus terminate()
		{ return new CReturnStatus((short) 1); }
	/////////////////////////////////////////////
	public boolean canScanPhysicalTests()
		{ return false; }
	/////////////////////////////////////////////
	public Vector<CScannedTest> scanPhysicalTests()
		{ return new Vector<CScannedTest>(); }
		
	////////////////////////////////////////////
	private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps)
	{
		FileInputStream	fstream = null;
		
		// The result file exists?
		if ((fitnesseTraceFile == null) || (! fitnesseTraceFile.exists()))
		{
			// No: it is an error!
			traceln((short) 1, "Result file not found!");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, executionSteps);
		}

		// Parse the file and extract test results / steps
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found"));
		String line, commandAndComment = "";
		boolean testcaseFailed = false;
		try
		{
			fstream = new FileInputStream(fitnesseTraceFile);
		    BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
			
		    while ((line = br.readLine()) != null)
		    {
				String lineTrim = line.trim();
				System.out.println(">" + lineTrim);
				// Only the first three characters of a trimmed line are tested, and the dot test
				// comes first. A line like ". F x" therefore counts as passed, and lines with none
				// of the markers are skipped.
				if (lineTrim.substring(0, Math.min(3, lineTrim.length())).indexOf(".") >= 0)
				{
					// The text after the two-character marker is kept. A bare "." makes
					// substring(2, 1) throw, so the comment falls back to an empty string.
					try { commandAndComment = lineTrim.substring(2, lineTrim.length()); } catch (Exception e) { commandAndComment = ""; }				// Command successfully executed
					executionSteps.add(new CExecutionStep((short) 1, commandAndComment));
					continue;
				}
				// A single failing line marks the whole testcase failed, even if later lines pass.
				if (lineTrim.substring(0, Math.min(3, lineTrim.length())).indexOf("F") >= 0)
				{
					try { commandAndComment = lineTrim.substring(2, lineTrim.length()); } catch (Exception e) { commandAndComment = ""; }				// Command fail
					executionSteps.add(new CExecutionStep((short) 2, commandAndComment));
					testcaseFailed = true;
					continue;
				}
				if (lineTrim.substring(0, Math.min(3, lineTrim.length())).indexOf("X") >= 0)
				{
					try { commandAndComment = lineTrim.substring(2, lineTrim.length()); } catch (Exception e) { commandAndComment = ""; }				// Exception
					// Exception lines are recorded like failures but prefixed so they can be told
					// apart in the steps.
					executionSteps.add(new CExecutionStep((short) 2, "Exception: " + commandAndComment));
					testcaseFailed = true;
					continue;
				}
			}

			br.close();
			fstream.close();
		}
		catch (Exception e)
		{
			traceln((short) 1, "exception whle parsing the result file: " + e);
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception whle parsing the result file: "  + e));
			// A read error also fails the testcase, and any steps already collected are kept.
			testcaseFailed = true;
		}
		finally
		{
			// Closes the stream when an exception skipped the closes inside the try block.
			if (fstream != null)
			{
				try { fstream.close(); } catch (Exception e) {}
			}
		}

		// The trace file is attached whatever the outcome, including after a parse exception.
		addTestcaseMessageAttachment(fitnesseTraceFile);

		// Return the appropriate result for current testcase
		if (testcaseFailed)
			return new CReturnStatus((short) 2, executionSteps);
		else
			return new CReturnStatus((short) 1, executionSteps);
	}
}
