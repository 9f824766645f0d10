/*
 * Runs a TestExecute project as an external process for each testcase and turns its exit code into
 * a result with a list of timed steps. initialize must succeed first, because it fills the three
 * path fields that run reads to build the command line and to find the log folder. run starts the
 * process, waits for it to exit and maps the code; on a failure it attaches a temporary copy of
 * the newest file in the log folder. preRun, postRun and terminate return success without doing
 * any work, and physical test scanning is not offered.
 */
package com.zenrano.xlauncher.testexecute;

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
import java.io.IOException;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults{
	/**
	 * TestExecute exit codes compared in run. Code 2 has no case of its own and lands in the
	 * default branch with every other unlisted value.
	 */
	private final static short TESTCOMPLETE_RESULT_SUCCESS=0;
	private final static short TESTCOMPLETE_RESULT_INDEFINITE=1;
	private final static short TESTCOMPLETE_RESULT_FAILURE=2;
	private final static short TESTCOMPLETE_RESULT_NOT_EXECUTED=3;

	static final String TRACE_HEADER="{testexecute  }  ";
	/**
	 * Set only by initialize and null until then; run and getLogFile read them.
	 */
	private String testRootPath;
	private String testExecuteInstallPath;
	private String testExecuteLogDirectoryPath;
	
	/**
	 * Relative to the install path; run joins the two with a forward slash.
	 */
	private static final String TESTEXECUTE_INTERPRETER_FILE="bin/TestExecute.exe";
	
	public CLauncherImpl(){
		super(TRACE_HEADER);
	}
	public CReturnStatus initialize(int sutId, String sutName, String sutDetail) {
		setSutDetails(sutId,sutName,sutDetail);
		traceln(TRACE_LEVEL_CALLS,"launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		Vector<CExecutionStep> vecState=new Vector<CExecutionStep>();
		// If one read throws, the fields read before it keep their new values, an error dialog is
		// shown, and a failure status with a single step is returned.
		try {
			testRootPath=getStringParamValue("General","Test root path");
			testExecuteInstallPath=getStringParamValue("TestExecute","TestExecute install path");
			testExecuteLogDirectoryPath=getStringParamValue("TestExecute","TestExecute log directory path");
		} catch (CParamParsingException e1) {
			traceln(TRACE_LEVEL_ERROR,"parsing error during initialization");
			CExecutionStep stHeader=new CExecutionStep(CCalendarUtils.getCurrentTime(),RESULT_FAILURE,"Exception during initialize: "+e1.getMessage());
			vecState.add(stHeader);
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",0);
			return new CReturnStatus(RESULT_FAILURE,vecState);
		}
		// On success the step vector is empty.
		return new CReturnStatus(RESULT_SUCCESS,vecState);
	}

	/**
	 * Only traces. attributes and runOptions are not read.
	 */
	public CReturnStatus preRun(int testId,String testPath, String testName, Vector<CTestAttribute> attributes, String runOptions) {
		traceln(TRACE_LEVEL_CALLS,"preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		Vector<CExecutionStep> vecState=new Vector<CExecutionStep>();
		return new CReturnStatus(RESULT_SUCCESS,vecState);
	}

	/**
	 * Only testExecuteProjectName shapes the command; testcaseId, testParams and extraInfo are not
	 * read.
	 */
	public CReturnStatus run(int testId,String testPath, String testName,int testcaseId,int testcaseIndex,String testExecuteProjectName,Vector<CTestcaseParam> testParams,String extraInfo) {
		traceln(TRACE_LEVEL_CALLS,"run testId="+testId+" testPath="+testPath+" testName="+testName+" testcaseIndex="+testcaseIndex+"...");
		
		// Relies on the three paths read in initialize, so run must follow a successful
		// initialize. The test root path is turned to backslashes and quoted, and the project
		// argument is quoted as well.
		String command= CFileUtils.quoteFilePath(testExecuteInstallPath+"/"+TESTEXECUTE_INTERPRETER_FILE)+" "+CFileUtils.quoteFilePath(CFileUtils.replaceSlashByBackslash(testRootPath))+" "+"/run"+" "+CFileUtils.quoteFilePath("/Project:"+testExecuteProjectName)+" "+"/exit";
		traceln(TRACE_LEVEL_CALLS,"Running the command: "+command);

		Process p=null;
		Vector<CExecutionStep> vecState=new Vector<CExecutionStep>();
		short status=RESULT_INDEFINITE;		
		
		try {
			// CRunner splits the command string back into separate arguments before exec. For
			// install path A, root R and project P these are the quoted A/bin/TestExecute.exe, R
			// with backslashes quoted, /run, the quoted /Project:P and /exit.
			p = Runtime.getRuntime().exec(CRunner.splitCommandLine(command).toArray(new String[0]));
			// SUCCESS here only means the process started; the switch below replaces it.
			status = RESULT_SUCCESS;
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Process started..."));
		} catch (IOException e) {
			traceln(TRACE_LEVEL_ERROR,"Exception while running the process: "+e.getMessage());
			status = RESULT_NOT_EXECUTED;
			if (p!=null) {
				p.destroy();
			}
			p=null;
			// The step vector is still empty, so the caller gets NOT_EXECUTED with no steps.
			return new CReturnStatus(status,vecState);
		}
		short returnCode=0;
		try {
			// Blocks until TestExecute exits. The code is narrowed to short, so 65538 becomes 2
			// and is reported as a failure.
			returnCode=(short)p.waitFor();
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Process returned..."));
		} catch (InterruptedException e) {
			traceln(TRACE_LEVEL_ERROR,"Exception while waiting for the end of the process: "+e.getMessage());
			// Restores the interrupt flag so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			status = RESULT_NOT_EXECUTED;
			if (p!=null) 
			{
				// Ends the TestExecute process, which may still be running because the wait was
				// cut short.
				p.destroy();
			}
			p=null;
			return new CReturnStatus(status,vecState);
		}
		if (p!=null) {
			p.destroy();
		}
		p=null;
		
		// map the TestExecute exit code to a result
		switch (returnCode){
		case TESTCOMPLETE_RESULT_SUCCESS:
			status=RESULT_SUCCESS;
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Test succeeded"));
			break;
		case TESTCOMPLETE_RESULT_INDEFINITE:
			status=RESULT_INDEFINITE;
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Test with indefinite status"));
			break;
		case TESTCOMPLETE_RESULT_NOT_EXECUTED:
			status=RESULT_NOT_EXECUTED;
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Test not executed"));
			break;
		// Catches code 2 and any other value, such as -1 or 4, and reports all of them as FAILURE.
		default:
			status=RESULT_FAILURE;
			vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"Test failed"));
			// The file returned is a temporary copy, so the attachment does not change when
			// TestExecute later writes new logs.
			File logFile = getLogFile(new File(testExecuteLogDirectoryPath));
			if (logFile != null && logFile.exists() && logFile.isFile()){
				// Logged as RESULT_INFO so that it does not change the failure status.
				vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),RESULT_INFO,"See logfile "+logFile+ " in attachment!"));
				addTestcaseMessageAttachment(logFile);
			}
			else{
				vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),status,"logfile not found!"));
			}
		break;	
		}
		// Added after every mapped outcome, but not on the two early returns above.
		vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),RESULT_INFO,"Test execution ended."));

		return new CReturnStatus(status,vecState);
	}
	
	public CReturnStatus postRun(int testId,String testPath, String testName) {
		traceln(TRACE_LEVEL_CALLS,"postRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		Vector<CExecutionStep> vecState=new Vector<CExecutionStep>();
		vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),RESULT_SUCCESS,"postRun: succeeded"));
		return new CReturnStatus(RESULT_SUCCESS,vecState);
	}
	
	public CReturnStatus terminate() {
		Vector<CExecutionStep> vecState=new Vector<CExecutionStep>();
		vecState.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),RESULT_SUCCESS,"Terminate"));
		return new CReturnStatus(RESULT_SUCCESS,vecState);
	}
	
	/**
	 * Kept consistent with scanPhysicalTests, which returns an empty vector.
	 */
	public boolean canScanPhysicalTests(){
		return false;
	}

	public Vector<CScannedTest> scanPhysicalTests(){
		return new Vector<CScannedTest>();
	}
	
	// copies the most recently modified file of the log folder to a temporary file
	private File getLogFile(File logDir) {
		File logFile = null;
		// A null or missing directory returns null without any trace.
		if (logDir != null && logDir.exists()){
			if (logDir.isDirectory()){
				File test = null;
				long lastModifDate = 0L;
				String[] name = logDir.list();
				if (name.length >0){
					// Keeps the regular file with the greatest lastModified. Because the test is a
					// strict >, ties go to the file listed first, and a file whose time is 0 is
					// never chosen. For example, times 100, 300 and 300 select the second file.
					for (int i=0; i<name.length;i++){
						test = new File(logDir.getAbsolutePath()+"/"+name[i]);
						if (test != null && test.exists() && test.isFile()){
							if (test.lastModified() > lastModifDate){
								lastModifDate = test.lastModified();
								logFile = test;
							}
						}
					}
					traceln(TRACE_LEVEL_CALLS,"The file \""+logFile+"\" seems to be the latest log generated");
					test = null;
					// If the folder holds only subfolders, logFile is still null at this point and
					// null is returned.
					if (logFile != null && logFile.exists()){
						try{
							// Created in the default temporary directory with the prefix TELog and
							// the suffix .mht.
							File outfile = File.createTempFile("TELog",".mht");
							CFileUtils.copyFiles(logFile, outfile, true);
							logFile = outfile;
						}
						catch (Exception e){
							traceln(TRACE_LEVEL_CALLS,"Logfile copy exception: "+e);
							// Any copy error yields null, so run reports that the logfile was not
							// found.
							logFile = null;
						}
					}
					else{
						logFile = null;
					}
				}
				else{
					// The trace prints the configured path field, not the logDir argument.
					traceln(TRACE_LEVEL_ERROR,"The folder \""+testExecuteLogDirectoryPath+"\" does NOT contain any file!");
					logFile = null;
				}
			}
			else{
				traceln(TRACE_LEVEL_ERROR,"The file \""+testExecuteLogDirectoryPath+"\" is NOT a folder!");
				logFile = null;
			}
		}
		return logFile;
	}
	/**
	 * Builds a launcher without calling initialize, runs the log lookup on a fixed folder and
	 * discards the returned copy.
	 */
	public static void main(String[] args) {
		CLauncherImpl rcp = new CLauncherImpl();
		File dir = new File("Y:/XStudio/src/com/zenrano/xlauncher/testexecute/LogsErreurs");
		rcp.getLogFile(dir);
	}
}
