/*
 * Runs a Maven build for each test case and turns its console log into execution steps and a pass
 * or fail status. initialize reads the root path, execution mode, timeout, Maven location and
 * command executor, and preRun reads per-test Maven options. run builds the mvn command from those
 * fields, starts it in the test folder and hands the log to parseResultFile. run sets
 * mavenTraceFile, which parseResultFile reads, so initialize, preRun and run must be called in
 * that order. scanPhysicalTests walks the root path for files matching its pattern to offer as
 * tests.
 */
package com.zenrano.xlauncher.maven;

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
import com.zenrano.xlauncher.CTimeoutListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Maven Launcher
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

	final static String TRACE_HEADER = "{maven    }  ";

	// Configuration
	private String testRootPath;
	/**
	 * Chooses how run waits: either for the runner itself, or by polling for the log file with a
	 * timeout.
	 */
	private boolean synchronous;
	/**
	 * Seconds the asynchronous branch of run waits for the log file. initialize replaces the 600
	 * default, and the synchronous branch never reads it.
	 */
	private int  timeout = 600;
	private String mavenLocation;
	
	private File   workingDir;
	/**
	 * The log the runner writes. run sets it and parseResultFile reads it, and the asynchronous
	 * branch waits for it to appear.
	 */
	private File   mavenTraceFile;
	/**
	 * Extra command-line text from the test attribute. Each preRun resets it to empty, so options
	 * never carry over to the next test.
	 */
	private String mavenOpts;
	private String 	cmdExecutor;

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}
	
	//----------------------------------------------------------------
	/* 
	 * Initialize
	 */
	public CReturnStatus initialize(int sutRefId, String sutName, String sutVersion) {
		setSutDetails(sutRefId, sutName, sutVersion);
		
		traceln((short)3, "launcher executing in "+CUtils.getCurrentLocation()+"...");	
		printConfiguration();
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		// Every parameter here is mandatory. The first missing one throws, the later ones are not
		// read, and initialization fails with status 2.
		try {
			testRootPath = getStringParamValue("General","Project root path");
			synchronous  = getBooleanParamValue("General","Synchronous execution");
			timeout 	 = getIntegerParamValue("General", "Asynchronous execution (in seconds)");
			mavenLocation = getStringParamValue("General","Maven location");
			cmdExecutor = getStringParamValue("General","Command Executor");
		}
		catch(CParamParsingException ex) {
			traceln((short)1, "parsing error during initialization");
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception during initialize: "+ex.getMessage()));		
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
			return new CReturnStatus((short)2, steps);	
		}
				
		return new CReturnStatus((short)1, steps);
	}
	
	//----------------------------------------------------------------
	/* 
	 * PreRun: read the Maven options from the test attributes
	 */
	public CReturnStatus preRun(int tcRefId, String tcPath, String tcName, Vector<CTestAttribute> tcAttributes, String runOptions) {
		traceln((short)3, "preRun testId="+tcRefId+" testPath="+tcPath+" ["+tcName+"]...");
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		// Load attributes
		mavenOpts = "";

		try {
			// The name match is exact and case-sensitive. When the attribute appears more than
			// once, the last one wins.
			for(int i=0; i<tcAttributes.size(); i++) {
				CTestAttribute attribute = tcAttributes.get(i);
				if (attribute.getName().equals("com.zenrano.maven.opts")) {
					// If getValue returns null, toString throws and the catch below turns that
					// into status 2.
					mavenOpts = attribute.getValue().toString();
					if ((mavenOpts!=null) && (!mavenOpts.isEmpty())){
						traceln((short)3, "Maven options (attribute): " + mavenOpts);
					}
				}
			}
		}
		catch (Exception ex) {
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception while retrieving files from the versioning system"));		
			return new CReturnStatus((short)2, steps);
		}		
				
		return new CReturnStatus((short)1, steps);
	}
		 
	//----------------------------------------------------------------
	/* 
	 * Run
	 */
	public CReturnStatus run(int tcRefId, String tcPath, String tcName, int testcaseId, int testcaseIndex, String alternateName, Vector<CTestcaseParam> tcParams, String extraInfo) {
		traceln((short)3, "run testId="+tcRefId+" testPath="+testRootPath+"/"+tcPath+"/"+tcName+" testcaseIndex="+testcaseIndex+"...");
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		// e.g. c:\maven\project\installed\Automatic\simpleSample>mvn test -Dtest=HelloWorldTest#testGoodCall 
		String scriptParentFolderPath = testRootPath +  (tcPath.length()>0? "/"+tcPath:"") + "/";
		// Example: root "C:/m" and path "web" give "C:/m/web/" as the working directory, while an
		// empty path gives "C:/m/".
		traceln((short)3, "scriptParentFolderPath :" + scriptParentFolderPath);
		
		workingDir = new File(scriptParentFolderPath);
		mavenTraceFile = new File(testRootPath+"/"+(tcPath.length()>0? tcPath+"/":"")+tcName+".log");
		// The log is cleared before starting, so a previous run's output is never parsed for this
		// test case.
		CFileUtils.deleteAndTouchFile(mavenTraceFile);

		// Generate string			
		String mavenGoal = "verify";
		StringBuffer mavenArgs = new StringBuffer();

		// Check parameters
		traceln((short)3, "Entering params parsing");
		// Parameter names are matched by substring, so any name containing the key counts. A goal
		// parameter replaces verify, padded with spaces. Each test parameter adds its own -Dtest
		// option, so two test parameters give two options.
		boolean foundTest = false;
		for(int i=0; i<tcParams.size(); i++) {
			CTestcaseParam param = tcParams.get(i);

			String paramName = param.getName();
			String paramValue = param.getStringValue();
			
			traceln((short)3, "parsing params "+i);

			if (paramName.indexOf("com.zenrano.maven.goal")>=0) {
				traceln((short)3, "Maven goal ('com.zenrano.maven.goal' param): "+paramValue);
				mavenGoal  =  " "+paramValue+" ";
			}
			
			else if (paramName.indexOf("com.zenrano.maven.test")>=0) {
				traceln((short)3, "Maven arguments ('com.zenrano.maven.*' param): "+paramName+"="+paramValue);
				mavenArgs.append(" -Dtest="+paramValue+" ");
				foundTest = true;
			}

		}
		
		// With no test parameter, the alternateName argument selects the test instead.
		if (foundTest==false) {
			mavenArgs.append(" -Dtest="+alternateName+" ");
		}

		// Traces
		traceln((short)3,      "> mavenLocation :  " + mavenLocation);
		traceln((short)3,      "> mavenGoal     :  " + mavenGoal);
		traceln((short)3,      "> mavenArgs     :  " + mavenArgs);
		traceln((short)3,      "> mavenOpts     :  " + mavenOpts);
		

		// Submit
		CRunner runner = new CRunner("["+tcRefId+"] "+tcPath+":"+tcName+"."+testcaseIndex,  (cmdExecutor.length()>0?cmdExecutor+" ":"") + CFileUtils.quoteFilePath((mavenLocation.length()>0?mavenLocation+"/":"") + "mvn")+" "+(mavenOpts.length()>0?mavenOpts+" ":"") + (mavenGoal.length()>0?mavenGoal+" ":"") + (mavenArgs.length()>0?mavenArgs+" ":""),  workingDir);	
		
		int status = 2;
		// In synchronous mode the returned status follows the runner alone. parseResultFile is
		// still called to add its steps and the log attachment, but its verdict is dropped.
		if (synchronous==true) {
			status = runner.requestAction((short)0, (short)-2, mavenTraceFile);
			if (status == 2) {
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "execution failed"));
				parseResultFile(steps);	
				return new CReturnStatus((short)2, steps);
			}
			else {
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "execution succeeded"));
				parseResultFile(steps);	
				return new CReturnStatus((short)1, steps);
			}
		}
		else {
			// The asynchronous branch passes a different second argument and then waits up to
			// timeout seconds for the log. Only this path returns the parse verdict.
			status = runner.requestAction((short)0, (short)-1, mavenTraceFile);
			if (status == 2) {
				// something went wrong
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "execution failed"));
				return new CReturnStatus((short)2, steps);
			}
			else {
				// Any waitForFile result other than 1 is reported as the timeout expiring.
				if (CTimeoutListener.waitForFile(mavenTraceFile, timeout) != 1) {
					// time out expired
					steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "timeout of "+timeout+" seconds to execute the test case expired"));
					return new CReturnStatus((short)2, steps);
				}
				else {
					steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "execution succeeded"));
					return parseResultFile(steps);
				}
			}
		}
	}
	
	//----------------------------------------------------------------
	/* 
	 * PostRun
	 */
	public CReturnStatus postRun(int tcRefId, String tcPath, String tcName) {
		traceln((short)3, "postRun testId="+tcRefId+" testPath="+tcPath+":"+tcName+"...");
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "postRun: succeeded"));
		return new CReturnStatus((short)1, steps);
	}
	
	//----------------------------------------------------------------
	/* 
	 * Terminate
	 */
	public CReturnStatus terminate() {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "Terminate"));
		return new CReturnStatus((short)1, steps);
	}
	
	//----------------------------------------------------------------
	/* 
	 * Scans
	 */
	public boolean canScanPhysicalTests() {
		return true;
	}
		
	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> physicalTestList = new Vector<CScannedTest>();
		
		File rootFolder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
		// When the root is missing or is not a directory, the caller gets an empty list and no
		// exception.
		if (rootFolder==null || rootFolder.exists()==false || rootFolder.isDirectory()==false) {
			traceln((short)1, "Test root path does not exist or is not a directory!");
			return physicalTestList;
		}
		
		// The first pattern accepts every folder name. The second pattern selects which file names
		// become scanned tests.
		recursivelyScanFolderForTests(physicalTestList, rootFolder, "^.*$", "^pom\\x2exml$", true, "/", "");
		return physicalTestList;
	}
		
	//----------------------------------------------------------------
	/* 
	 * Parse result file
	 */
	private CReturnStatus parseResultFile(Vector<CExecutionStep> steps) {
		
		// Check the file
		if (mavenTraceFile.exists()==false) {
			// Without the log there is nothing to attach or scan, so the result is failure.
			traceln((short)1, "Result file not found!");
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "run: result file not found!"));
			return new CReturnStatus((short)2, steps);
		}
		
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "log file exists"));
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, "run: result file found"));
		addTestcaseMessageAttachment(mavenTraceFile);

		// Parse lines
		String messageStep = "";
		boolean atLeastOneProblem = false;
		String line = null;
		String previousLine = null;
		
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(mavenTraceFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
			
		    // Each trimmed line is tested against the markers in order and only the first match
		    // counts. A line holding both "Tests run:" and "BUILD FAILURE" is therefore logged as
		    // information and does not fail the test.
		    while ((line = br.readLine()) != null)   {
		       line = line.trim();
		      	System.out.println(">"+line);
		      	
			    if (line.indexOf("Tests run:")>=0) {
			    	try { messageStep = line.substring(0, line.length()); } catch (Exception e) {}	       	
			       	steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)8, messageStep));
			    }

			    else if (line.indexOf("BUILD FAILURE")>=0) {
			    	try { messageStep = line.substring(0, line.length()); } catch (Exception e) {}	       	
			       	steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, messageStep));
			       	// Only a BUILD FAILURE line or a read error sets the failing verdict.
			       	atLeastOneProblem = true;
			    }
			    
			    else if (line.indexOf("BUILD SUCCESS")>=0) {
			    	try { messageStep = line.substring(0, line.length()); } catch (Exception e) {}	       	
			       	steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)1, messageStep));
			    }
			    
			    else if (line.indexOf("expected:")>=0) {
			    	// An assertion message such as expected:<1> but was:<2> adds a failed step yet
			    	// leaves atLeastOneProblem false. Alongside BUILD SUCCESS, the verdict is
			    	// still pass.
			    	try { messageStep = line.substring(0, line.length()); } catch (Exception e) {}	       	
			    	steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, messageStep));
			    }
		    }

		    // The reader is closed only on the normal path, while the finally block closes the
		    // stream on both paths.
		    br.close();
		    fstream.close();
		}
		catch (Exception e) {
			traceln((short)1, "exception while parsing the result file: "+e);
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short)2, "Exception while parsing the result file: "+e));
			atLeastOneProblem = true;
		}
		finally {
			if (fstream != null) {
				try { fstream.close(); } catch (Exception e) {}
			}
		}
		
		// Status 2 means failure and 1 means success, matching the other lifecycle methods.
		if (atLeastOneProblem) {
			return new CReturnStatus((short)2, steps);
		}
		else {
			return new CReturnStatus((short)1, steps);
		}
	}

}
