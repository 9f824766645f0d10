/*
 * Runs one Sikuli script per test case as a separate Java process and attaches the files it leaves
 * behind to the test case. initialize reads the install and test paths into fields and builds the
 * java executable path, preRun picks the per-test jar options, and run combines these fields into
 * a command line. initialize must therefore succeed before run is called. The remaining lifecycle
 * methods simply report success, and physical test scanning is turned off.
 */
package com.zenrano.xlauncher.sikuli;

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

public class CLauncherImpl extends CLauncher implements IConstantsResults {

	static final String TRACE_HEADER = "{sikuli        }  ";
	static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");
	static final String SIKULI_RUNNER = "sikuli-script.jar";

	private String jarInterpreter;
	private String javaInstallPath, testRootPath, sikuliInstallPath, generatedFilePath;
	private String jarOptions = "";
	
	private File sikuliTraceFile, generatedFile;
	
	public CLauncherImpl() {
		super(TRACE_HEADER);
	}
	
	public CReturnStatus initialize(int sutId, String sutName, String sutDescription) {
		
		setSutDetails(sutId, sutName, sutDescription);
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		
		Vector<CExecutionStep> vExecutionSteps = new Vector<CExecutionStep>();
		try {
			javaInstallPath = getStringParamValue("General", "Java install path");
			testRootPath = getStringParamValue("General", "Test root path");
			sikuliInstallPath = getStringParamValue("Sikuli", "Install path");
			generatedFilePath = getStringParamValue("Sikuli", "Generated file path");
			// Built once here because run prefixes this path to every command line it starts.
			jarInterpreter = CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE);
		}
		catch(CParamParsingException cppe) {
			traceln((short) 1, "parsing error during initialization");
			vExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: "+cppe.getMessage()));
			
			CUtils.showErrorMessage(null, "Error: Outdated configuration", 
					"At least one launcher is requiring some missing configuration parameters.<br/>"+
					"This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
			
			// Fields read before the failing parameter keep their values; the step vector returns
			// the parsing error text with the fatal status.
			return new CReturnStatus((short) 6, vExecutionSteps);
		}

		return new CReturnStatus((short) 1, vExecutionSteps);
	}
	
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> vTestAttributes, String testDefAsString) {
		
		traceln((short) 3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");

		// Retrieve test attributes
		jarOptions = "";
		for(CTestAttribute ta : vTestAttributes) {
			if( ta.getName().equalsIgnoreCase("jar_options") ) {
				// jarOptions is cleared first so options from an earlier test never leak into this
				// one; with several jar_options attributes the last one wins, and only its first
				// string value is used.
				jarOptions = (String) ta.getStringValues().get(0);
			}
		}

		return new CReturnStatus((short) 1);
	}
	
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testDefAsString, Vector<CTestcaseParam> vTestcaseParams, String testInstanceFolderPath) {
		traceln((short) 3, "run testId="+testId+" Test:"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+"...");

		// Execute test
		Vector<CExecutionStep> vExecutionSteps = new Vector<CExecutionStep>();
		
		File rootDir = new File(testRootPath);
		// For example, with root "C:/tests" and test path "ui" this gives
		// "C:/tests/ui/sikuli_traces.txt"; an empty test path gives "C:/tests/sikuli_traces.txt".
		sikuliTraceFile = new File(testRootPath+"/"+(testPath.length()>0 ? testPath+"/" : "")+"sikuli_traces.txt");
		// The file is emptied before the run so that the size check afterwards only sees output
		// from this test case.
		CFileUtils.deleteAndTouchFile(sikuliTraceFile);
		
		// The generated file path is resolved against the absolute test root and emptied for the
		// same reason as the trace file.
		generatedFile = new File(rootDir.getAbsolutePath()+"/"+generatedFilePath);
		CFileUtils.deleteAndTouchFile(generatedFile);

		// The command is "<java> -jar <install>/sikuli-script.jar -r
		// <root>/<testName>/<testDefAsString> <jarOptions>", so the test definition string acts as
		// the script name inside the test folder.
		CRunner runner = new CRunner("["+testId+"] "+testPath+":"+testName+"."+testcaseIndex, 
				jarInterpreter+" -jar "+sikuliInstallPath+"/"+SIKULI_RUNNER+" -r "+testRootPath+"/"+testName+"/"+testDefAsString+" "+jarOptions,
				rootDir);
		// The returned status is only compared with 2; every other value is treated as success.
		short runnerStatus = runner.requestAction((short) 0, (short) -2, sikuliTraceFile);
		
		// Attach the non-empty trace and generated files to the testcase
		if( sikuliTraceFile.exists() && sikuliTraceFile.length()>0l ) 
			addTestcaseMessageAttachment(sikuliTraceFile);
		
		// Only files that exist and are non-empty are attached, so a run that wrote nothing adds
		// no attachments.
		if( generatedFile.exists() && generatedFile.length()>0l ) 
			addTestcaseMessageAttachment(generatedFile);
		
		// runner status 2: the process failed
		if(runnerStatus == 2) {
			vExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "JAR execution process failed"));
			// A failed process is reported without parsing any script output.
			return new CReturnStatus((short) 2, vExecutionSteps);
		}

		vExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "JAR execution process succeeded"));
		return new CReturnStatus((short) 1, vExecutionSteps);
	}
	
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		return new CReturnStatus((short) 1);
	}

	public CReturnStatus terminate() {
		return new CReturnStatus((short) 1);
	}

	public boolean canScanPhysicalTests() { return false; }
	
	/**
	 * Returns an empty list, which matches canScanPhysicalTests returning false.
	 */
	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> result = new Vector<CScannedTest>();
		return result;
	}

}
