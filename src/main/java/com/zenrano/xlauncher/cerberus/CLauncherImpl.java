/*
 * Runs one test's testcases on a remote test server over REST, in a fixed order of calls.
 * initialize reads the connection and configuration parameters and builds the backend. preRun
 * queues every executable testcase of one test under a tag built from the campaign session id,
 * polls that tag until its result leaves "PE", then stores the tag's JSON report. run looks up one
 * testcase in that stored report to build its status and detail steps. The fields set by
 * initialize and preRun are the state later calls read, so run depends on preRun having been
 * called for the same test.
 */
package com.zenrano.xlauncher.cerberus;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * cerberus implementation of CLauncher
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {
	/**
	 * Prefix handed to the base launcher constructor for this launcher's trace lines.
	 */
	static final String TRACE_HEADER = "{cerberus      }  ";
	
	/**
	 * Read in initialize and used only to build the connection manager there.
	 */
	private String restBaseUrl;
	private String restApiKey;
	/**
	 * Read from the "Configuration" category in initialize and sent URL-encoded with the queue
	 * request in preRun.
	 */
	private String country;
	private String environment;
	private String robot;
	/**
	 * Built at the end of a successful initialize and set to null by terminate; preRun makes all
	 * three of its REST calls through it.
	 */
	private CLauncherRestBackend restBackend;
	/**
	 * Tag details fetched at the end of preRun; each run call parses this text again rather than
	 * calling the server.
	 */
	private String jsonReport;
	/**
	 * Set by preRun and used both in the queued "test" parameters and by run to match report
	 * entries.
	 */
	private String thisTestName;
	private String thisTestcaseName;

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}	

	/**
	 * initialize launcher
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutDetails) {
		setSutDetails(sutId, sutName, sutDetails);
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		Vector<CExecutionStep> executionStepVector = new Vector<CExecutionStep>();
		// All five reads share one try block, so a failure on any of them returns status 2 before
		// the backend is created.
		try {
			restBaseUrl = getStringParamValue("REST Connection", "Base URL");
			restApiKey = getStringParamValue("REST Connection", "API Key");
			country = getStringParamValue("Configuration", "Country");
			environment = getStringParamValue("Configuration", "Environment");
			robot = getStringParamValue("Configuration", "Robot");
		} catch (CParamParsingException ppe) {
	    	// this may be an old configuration, not yet having some of the new parameters
	    	traceln((short) 1, "parsing error during initialization");
	      	// Besides the status-2 step, a dialog with the message and hint below is shown before
	      	// returning.
	      	executionStepVector.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + ppe.getMessage()));
	    	String MESSAGE = "At least one launcher is requiring some missing configuration parameters.";
	    	MESSAGE += "<br/>This may happen when a launcher is updated and needs new or modified parameters.";
	    	String HINT = "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category";
	    	HINT += "<br/>(and of course select this new configuration)";
	    	CUtils.showErrorMessage(null, "Error: Outdated configuration", MESSAGE, HINT, 0);
			return new CReturnStatus((short) 2, executionStepVector);
		}
		CLauncherRestConnectionManager cm = new CLauncherRestConnectionManager(restBaseUrl, restApiKey);
		restBackend = new CLauncherRestBackend(cm);

		return new CReturnStatus((short) 1, executionStepVector);
	}
	
	/**
	 * preRun
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributeVector, String runOptions) {
		traceln((short) 3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		Vector<CExecutionStep> executionStepVector = new Vector<CExecutionStep>();
		
		int errors = 0;
		// Stored before queuing so that run, which gets no test name of its own for matching, can
		// compare report entries with this name.
		this.thisTestName = testName;
		
		//
		// for each testcase, add "&test=X&testcase=Y" to queryParams, where X is the test [this testName] and Y is the testcase name
		//
		StringBuffer listTestcases = new StringBuffer();
		traceln((short) 3, "ids of all the not executable testcases: " + notExecutableTestcaseIdVector);
		StringBuffer queryParams = new StringBuffer();
		CTestExecution testExecution = null;
		int testcaseId;
		// Only the entry whose id equals testId contributes. Each of its testcases not in
		// notExecutableTestcaseIdVector adds an escaped "&test=<test>&testcase=<name>" pair and
		// its raw name to the list. Example: testcases A and B with B not executable give
		// "&test=T&testcase=A" and list "A,".
		for (int testIndex=0; testIndex < testExecutionVector.size(); testIndex++) {
			testExecution = (CTestExecution) testExecutionVector.get(testIndex);
			if (testExecution.getId() == testId) {
				traceln((short) 3, "checking executing testcases for test " + testId + "...");
				for (int testcaseIndex=0; testcaseIndex < testExecution.getTestcaseExecutionVector().size(); testcaseIndex++) {
					testcaseId = ((CTestcaseExecution) testExecution.getTestcaseExecutionVector().get(testcaseIndex)).getId();
					trace((short) 3, "> testcase " + testcaseId + ": ");
					if (!notExecutableTestcaseIdVector.contains(testcaseId)) {
						traceln((short) 3, "executable");
						String testcaseName = ((CTestcaseExecution) testExecution.getTestcaseExecutionVector().get(testcaseIndex)).getName();
						queryParams.append("&test=" + CTextUtils.escapeURIParameters(thisTestName) + "&testcase=" + CTextUtils.escapeURIParameters(testcaseName));
						listTestcases.append(testcaseName + ",");
					} else {
						traceln((short) 3, "NOT executable");
					}
				}
			}
		}
		// Drops the trailing comma, so "A,B," becomes "A,B"; the guard leaves an empty list
		// unchanged when nothing was executable.
		if (listTestcases.length() > 0) {
			listTestcases.deleteCharAt(listTestcases.length()-1);
		}
		
		// add testcases to execution queue
		String jsonResult = restBackend.addToExecutionQueue(""+campaignSessionId, queryParams.toString(), country, environment, robot);
		// The response must carry messageType, message and the four nbError counters read below.
		// Only messageType affects the status preRun returns.
		JSONObject json = new JSONObject(jsonResult);
		String messageType = json.getString("messageType");
		// "ok" in any case gives a status-1 step. Anything else adds a status-2 step and sets
		// errors, so preRun returns 2.
		if (messageType.equalsIgnoreCase("ok")) {
			executionStepVector.add(new CExecutionStep((short) 1, "testcases " + listTestcases + " successfully added to execution queue..."));
		} else {
			executionStepVector.add(new CExecutionStep((short) 2, "problem occured while adding testcases " + listTestcases + " to execution queue..."));
			errors = 1;
		}
		// The server's own message is always added as a status-8 step, whatever messageType was.
		executionStepVector.add(new CExecutionStep((short) 8, json.getString("message")));
		
		// These counters only add explanatory status-2 steps; a positive count does not change the
		// returned status by itself.
		int nbErrorTCNotAllowedOnEnv = json.getInt("nbErrorTCNotAllowedOnEnv");
		int nbErrorTCNotActive = json.getInt("nbErrorTCNotActive");
		int nbErrorEnvNotExistOrNotActive = json.getInt("nbErrorEnvNotExistOrNotActive");
		int nbErrorRobotMissing = json.getInt("nbErrorRobotMissing");
		if (nbErrorTCNotAllowedOnEnv > 0) {
			executionStepVector.add(new CExecutionStep((short) 2, "Error(s) because of testcase(s) not allowed on environment: " + nbErrorTCNotAllowedOnEnv));
		}
		if (nbErrorTCNotActive > 0) {
			executionStepVector.add(new CExecutionStep((short) 2, "Error(s) because of testcase(s) not active: " + nbErrorTCNotActive));
		}
		if (nbErrorEnvNotExistOrNotActive > 0) {
			executionStepVector.add(new CExecutionStep((short) 2, "Error(s) because of environment not active: " + nbErrorEnvNotExistOrNotActive));
		}
		if (nbErrorRobotMissing > 0) {
			executionStepVector.add(new CExecutionStep((short) 2, "Error(s) because of robot missing: " + nbErrorRobotMissing));
		}
		
		// waiting for completion (polling while the result is "PE")
		CUtils.sleep(500);
		// Only traced; it is overwritten by the first non-"PE" result before the loop exits.
		String cerberusResult = "KO";
		// After an initial half-second wait, the result for the same tag is read once per second
		// until it is anything but "PE" (case ignored).
		while (true) {
			jsonResult = restBackend.resultCI(""+campaignSessionId);
			String result = new JSONObject(jsonResult).getString("result");
			if (!result.equalsIgnoreCase("PE")) {
				cerberusResult = result;
				break;
			}
			CUtils.sleep(1000);
		}
		traceln((short) 3, "=====> Test result: "+cerberusResult);
		// Fetched only after polling ends, so the report describes the finished tag that run will
		// read.
		jsonReport = restBackend.getTagDetails(""+campaignSessionId);
		System.out.println("- - - - getTagDetails ==> " + jsonReport);
		
		// The status comes from the queue response alone; the polled result is only traced.
		return new CReturnStatus(errors!=0? (short) 2: (short) 1, executionStepVector);
	}
	
	/**
	 * run
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndexInTest, String testcaseName, Vector<CTestcaseParam> testcaseParameterVector, String extraInfo) {
		traceln((short) 3, "run testId="+testId+" testPath="+testPath+"/"+testName+" testcaseIndex="+testcaseIndexInTest+"...");
		Vector<CExecutionStep> executionStepVector = new Vector<CExecutionStep>();
		
		// The "executions" array holds one object per executed testcase, with nested testcase,
		// country and robot objects read below.
		JSONObject report = new JSONObject(jsonReport);
		JSONArray exes = report.getJSONArray("executions");
		for (int i=0; i < exes.length(); i++) {
			JSONObject exe = exes.getJSONObject(i);
			String tc = exe.getJSONObject("testcase").getString("testcase");
			String tst = exe.getJSONObject("testcase").getString("test");
			// Testcases are matched by test and testcase name, ignoring case, and the first match
			// decides the result.
			if (tc.equalsIgnoreCase(testcaseName) && tst.equalsIgnoreCase(thisTestName)) {
			
				System.out.println(" - - - - FOUND TESTCASE " +  testcaseName + " in report");
				
				String start = exe.getString("start");
				System.out.println(" - - - - - > start=" + start);
				
				String controlStatus = exe.getString("controlStatus");
				System.out.println(" - - - - - > controlStatus=" + controlStatus);
				
				String controlMessage = exe.getString("controlMessage");
				System.out.println(" - - - - - > controlMessage=" + controlMessage);
				
				String link = exe.getString("link");
				System.out.println(" - - - - - > link=" + link);
				// The execution's own "start" string is used as the time of every step added for
				// this testcase.
				executionStepVector.add(new CExecutionStep(start, (short) 8, "link: " + link));
				
				long durationInMs = exe.getLong("durationInMs");
				System.out.println(" - - - - - > durationInMs=" + durationInMs);
				executionStepVector.add(new CExecutionStep(start, (short) 8, "duration: " + durationInMs + " ms"));
				
				// This local and the robot local below shadow the fields of the same name; the
				// configured values are left unchanged.
				String country = exe.getJSONObject("country").getString("description");
				System.out.println(" - - - - - > country=" + country);
				executionStepVector.add(new CExecutionStep(start, (short) 8, "executed in : " + country));
				
				String robot = exe.getJSONObject("robot").getString("name");
				System.out.println(" - - - - - > robotName=" + robot);
				String robotHost = exe.getJSONObject("robot").getString("host");
				System.out.println(" - - - - - > robotHost=" + robotHost);
				executionStepVector.add(new CExecutionStep(start, (short) 8, "executed with robot: " + robot + " (on host " + robotHost + ")"));
				
				System.out.println("- - - - executionSteps = " + executionStepVector);
				
				// Maps controlStatus, case ignored: "OK" gives status 1, "KO" gives 2 and any
				// other value gives 3. In each case the control message is the last step.
				if (controlStatus.equalsIgnoreCase("OK")) {
					executionStepVector.add(new CExecutionStep(start, (short) 1, controlMessage));
					return new CReturnStatus((short) 1, executionStepVector);
				} else if (controlStatus.equalsIgnoreCase("KO")) {
					executionStepVector.add(new CExecutionStep(start, (short) 2, controlMessage));
					return new CReturnStatus((short) 2, executionStepVector);
				} else {
					executionStepVector.add(new CExecutionStep(start, (short) 3, controlMessage));
					return new CReturnStatus((short) 3, executionStepVector);
				}
				
			}
		}
		// Reached when no execution in the report matches both names; the result is status 2 with
		// an explanatory step.
		executionStepVector.add(new CExecutionStep((short) 2, "testcase " + testcaseName + " not found in report generated by Cerberus!"));
		return new CReturnStatus((short) 2, executionStepVector);
		
	}
	
	/**
	 * postRun
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln((short) 3, "postRun testId="+testId+" testPath="+testPath+":"+testName+"...");
		Vector<CExecutionStep> executionStepVector = new Vector<CExecutionStep>();
		// Nothing is sent to the server here; postRun always reports status 1.
		executionStepVector.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "postRun: succeeded"));

		return new CReturnStatus((short) 1, executionStepVector);
	}
	
	/**
	 * terminate
	 */
	public CReturnStatus terminate() {
		Vector<CExecutionStep> executionStepVector = new Vector<CExecutionStep>();
		executionStepVector.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Terminate"));

		// After this, preRun cannot reach the server until initialize builds a new backend.
		restBackend = null;

		return new CReturnStatus((short) 1, executionStepVector);
	}
	
	/**
	 * Together with the empty vector from scanPhysicalTests, this means the launcher offers no
	 * test discovery.
	 */
	public boolean canScanPhysicalTests() {
		return false;
	}
	
	public Vector<CScannedTest> scanPhysicalTests() {
		return new Vector<CScannedTest>();
	}


}
