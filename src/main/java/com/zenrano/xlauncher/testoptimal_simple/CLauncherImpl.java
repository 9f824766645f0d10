/*
 * Runs tests on a TestOptimal server by sending HTTP GET requests and reading the replies.
 * initialize stores the connection and execution settings in fields, and preRun stores the model
 * name and read timeout for the current test. run builds an "exec" request from those fields,
 * reads the whole reply through readUrl, attaches it as a file and turns its JSON stats into steps
 * and a status with parseStats. postRun sends a "close" request for the same model. The fields are
 * shared across calls, so initialize must come first and preRun must come before run and postRun.
 */
package com.zenrano.xlauncher.testoptimal_simple;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Simple launcher implementation driving a TestOptimal server.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

	// trace header for the logger
	static final String TRACE_HEADER = "{TestOptimal_Sp}  ";

	/**
	 * postRun needs the close reply to contain this exact text, so any change in spacing or key
	 * order from the server fails the check.
	 */
	static final String SUCCESS_RESP = "{\"alertMessage\":\"ok\"}";
	
	/**
	 * The header is passed to the superclass, which uses it in every traceln call.
	 */
	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	/*
	 * Values read from the configuration and from the test attributes.
	 */
	private String testOptimalServerUrl;
	/**
	 * The user, password and sequencer are optional: when one is null, its query parameter is left
	 * out of the requests.
	 */
	private String username;
	private String password;
	private String sequencer;
	private String browser;
	private String modelName;
	/**
	 * Read timeout in seconds, set per test by preRun; readUrl uses one hour for any value of zero
	 * or less, including this -1 default.
	 */
	private int readTimeout = -1;
	

	/**
	 * Called by the framework layer to initialise the launcher.
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
		setSutDetails(sutId, sutName, sutVersion);

		traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");

		printConfiguration();

		// retrieve execution parameters
		try {
			// Any missing parameter throws CParamParsingException, so none of the later settings
			// are read and the catch block handles it.
			testOptimalServerUrl = getStringParamValue("Connection", "TestOptimal Server URL");
			username = getStringParamValue("Connection", "User (opt.)");
			password = getStringParamValue("Connection", "Password (opt.)");
			sequencer = getStringParamValue("Execution", "Sequencer");
			browser = getStringParamValue("Execution", "Browser");
			
			if (!testOptimalServerUrl.endsWith("/")) {
				testOptimalServerUrl += "/";
			}
		}
		catch (CParamParsingException ex) {
			traceln((short) 1, "parsing error during initialization");
			Vector<CExecutionStep> stepList = new Vector<CExecutionStep>();
			// The parser's message becomes the only step, so the framework sees which parameter
			// failed.
			stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, ex.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration",
					"At least one launcher is requiring some missing configuration parameters.<br/>" +
					"This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
					"(and of course select this new configuration)",
					0);
			return new CReturnStatus((short) 2, stepList);
		}
		
		return new CReturnStatus((short) 1);
	}


	/**
	 * Called by the framework layer before the execution.
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> physicalAttributes, String runOptions) {
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
		
		// These values replace those of the previous test; a null model name leaves mbtFile out of
		// both the exec and close requests.
		modelName = getStringAttributeValue(physicalAttributes, "testoptimal.modelname");
		readTimeout = getIntegerAttributeValue(physicalAttributes, "testoptimal.readTimeout");
		
		return new CReturnStatus((short) 1);
	}


	/**
	 * Called by the framework layer to actually execute the test.
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName,
			Vector<CTestcaseParam> testcaseParams, String extraInfo) {
		traceln((short) 3, "run testId=" + testId + " testPath=" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

		// The framework's test name is sent as the TestOptimal case name (mCase), and statDesc is
		// the current time in milliseconds as a decimal string.
		String testCase = testName;
		String statDesc = "" + CCalendarUtils.getCurrentTimeMillis();
		Vector<CExecutionStep> stepList = new Vector<CExecutionStep>();
		
		try {
			// build request URL
			StringBuffer request = new StringBuffer(testOptimalServerUrl);
			// The parameters follow the path segment and are joined with '&'; the request always
			// starts with app=websvc and action=exec.
			request.append("MbtSvr/app=websvc");
			request.append("&action=exec");
			// Each optional value is URL-encoded as UTF-8, so a space becomes "+" and '&' becomes
			// "%26" and cannot split the query.
			request.append(username == null ? "" : ("&userid=" + URLEncoder.encode(username, "UTF-8")));
			request.append(password == null ? "" : ("&password=" + URLEncoder.encode(password, "UTF-8")));
			request.append(modelName == null ? "" : ("&mbtFile=" + URLEncoder.encode(modelName, "UTF-8")));
			request.append(testCase == null ? "" : ("&mCase=" + URLEncoder.encode(testCase, "UTF-8")));
			request.append("&statDesc=" + statDesc);
			// The browser is always sent; String.valueOf turns a null browser into the text
			// "null".
			request.append("&browser=" + URLEncoder.encode(String.valueOf(browser), "UTF-8"));
			request.append(sequencer == null ? "" : ("&mbtMode=" + URLEncoder.encode(sequencer, "UTF-8")));
			// async=false asks the server to reply only once the run has ended, so the read
			// timeout in readUrl limits how long this call can block.
			request.append("&async=false");

			// send request and retrieve response
			String response = readUrl(request.toString());

			// validate response
			if (response == null) {
				traceln((short) 1, "Invalid response");
				stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Execution command received a NULL response"));
				return new CReturnStatus((short) 2, stepList);
			}
			else {
				// The raw reply is stored as a step before parsing, so it is kept even when
				// parseStats fails.
				stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Stats retrieved successfully"));
				stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, response));

				// write the response into a file
				File file = CFileUtils.createTmpRandomFile("xstudio_testoptimal_");
				CFileWriter.write(file, response);
				addTestcaseMessageAttachment(file);
				// parseStats adds its own steps to the same list and returns null when the JSON
				// cannot be read, so run then returns null as well.
				return parseStats(response, stepList);
			}
		}
		catch (Exception ex) {
			// Exceptions from URL building, the connection, timeouts or the file write all end
			// here, with the exception message as an error step.
			String message = "Error while executing the test: " + ex.getMessage();
			traceln((short) 1, message);
			stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, message));
			return new CReturnStatus((short) 2, stepList);
		}
	}



	/**
	 * Called by the framework layer after the test execution.
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
		
		Vector<CExecutionStep> stepList = new Vector<CExecutionStep>();

		try {
			// build request URL
			StringBuffer request = new StringBuffer(testOptimalServerUrl);
			// The close request uses app=client and names the model only through mbtFile; it does
			// not send a test case or browser.
			request.append("MbtSvr/app=client");
			request.append("&action=close");
			request.append(username == null ? "" : ("&userid=" + URLEncoder.encode(username, "UTF-8")));
			request.append(password == null ? "" : ("&password=" + URLEncoder.encode(password, "UTF-8")));
			request.append(modelName == null ? "" : ("&mbtFile=" + URLEncoder.encode(modelName, "UTF-8")));
			
			// send request and retrieve response
			String response = readUrl(request.toString());
			
			// validate response
			if (response == null || !response.contains(SUCCESS_RESP)) {
				// A null reply is reported as "NULL"; otherwise the full reply text is put in the
				// message.
				String message = "Error CLOSING model execution: " + (response == null ? "NULL" : response);
				traceln((short) 1, message);
				stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, message));
			}
		}
		catch (Exception ex) {
			// Errors are only added as steps, so the return below does not depend on this catch.
			String message = "Error while cleaning up the test: " + ex.getMessage();
			traceln((short) 1, message);
			stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, message));
		}

		// errors are only reported as steps, the post-run itself always succeeds
		return new CReturnStatus((short) 1, stepList);
	}


	/**
	 * Called by the framework layer during shutdown.
	 */
	public CReturnStatus terminate() {
		return new CReturnStatus((short) 1);
	}



	/**
	 * This interface is implemented by all launchers to indicate whether or not
	 * the automatic scan of tests is supported by this launcher.
	 *
	 * @return true if the automatic scan is supported, false otherwise
	 */
	public boolean canScanPhysicalTests() {
		// Because this returns false, scanPhysicalTests below only returns an empty list.
		return false;
	}

	
	/**
	 * Launch the scan of the physical tests. The automatic scan is not
	 * supported by this launcher, so an empty list (not null) is returned.
	 *
	 * @return the list of scanned tests
	 */
	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> list = new Vector<CScannedTest>();
		
		return list;
	}


	private String readUrl(String url) throws Exception {
		// The trace masks the password value up to the next '&', e.g. "&password=abc&x=1" is
		// logged as "&password=***&x=1".
		traceln((short) 3, "send request: " + url.replaceAll("(&password=)[^&]*", "$1***"));
        URL myUrl = new URL(url);
        URLConnection connection = myUrl.openConnection();
        // The timeout is converted from seconds to milliseconds, e.g. a readTimeout of 30 gives
        // 30000.
        if (readTimeout > 0) {
            connection.setReadTimeout(readTimeout * 1000);
        }
        else {
        	// Without a positive attribute, a read may wait up to 3 600 000 ms (one hour) for the
        	// synchronous run to end.
        	connection.setReadTimeout(60 * 60 * 1000);
        }
        InputStream is = connection.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        // Lines are read one by one and each gets a "\n", so line breaks become "\n" and the
        // result ends with one.
        String line = "";
		StringBuffer buffer = new StringBuffer();
        try {
            while ((line = br.readLine()) != null) {
	            buffer.append(line).append("\n");
            }
        }
        finally {
            // The reader is closed in finally, so it is released even when a read fails.
            br.close();
        }
		traceln((short) 3, "response: " + buffer.toString());
		return buffer.toString();
	}
	
	/**
	 * Parse the stats returned by the TestOptimal server.
	 * @param response stats JSON
	 * @param stepList list of previous execution steps. New steps are added
	 * @return the CReturnStatus corresponding to this execution, or null if the stats can't be parsed.
	 */
	private CReturnStatus parseStats(String response, Vector<CExecutionStep> stepList) {
		// The status starts at 1 and is set to 2 once any test case or step is not "passed"; it is
		// never set back.
		int executionStatus = 1;
        try {
            // Any missing key or wrong type makes the JSON library throw, which the outer catch
            // turns into a null return.
            JSONObject mainObject = new JSONObject(response);
            JSONObject modelObj = mainObject.getJSONObject("modelExec");
            if (modelObj != null) {
            	System.err.println("execId     = " + modelObj.getInt("execID"));
            	System.err.println("browser    = " + modelObj.getString("browser"));
            	System.err.println("plugins    = " + modelObj.getString("plugins"));
            	System.err.println("startTime  = " + modelObj.getString("startTime"));
            	System.err.println("endTime    = " + modelObj.getString("endTime"));
            	System.err.println("elapseTime = " + modelObj.getString("elapseTime"));
            	
            	// The report URL is the only optional field: if it is missing, an empty string is
            	// used instead of failing the whole parse.
            	String urlReport = "";
            	try {
            		urlReport = modelObj.getString("urlReport");
            	}
            	catch (Exception ex2) {
            		// do nothing: keep report=""
            	}
            	System.err.println("urlReport  = " + urlReport);
            	
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "execId = " + modelObj.getInt("execID")));
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "browser = " + modelObj.getString("browser")));
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "plugins = " + modelObj.getString("plugins")));
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "startTime = " + modelObj.getString("startTime")));
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "endTime = " + modelObj.getString("endTime")));
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "elapseTime = " + modelObj.getString("elapseTime")));
            	// The report URL is wrapped in "[a]...[/a]" as the step text.
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "report = [a]" + urlReport + "[/a]"));
            }
            
            JSONArray testList = mainObject.getJSONArray("tcList");
            if (testList == null) {
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No test found!"));
            	return new CReturnStatus((short) 0, stepList);
            }
            for (int i=0; i<testList.length(); i++) {
            	// A null entry ends the parse at once with status 0 and drops any failure found in
            	// earlier entries.
            	JSONObject testObj = (JSONObject)testList.get(i);
            	if (testObj == null) {
            		stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No test found!"));
            		return new CReturnStatus((short) 0, stepList);
            	}
            	
            	// The comparison ignores case, so "PASSED" counts as passed, while "failed" or any
            	// other text sets the status to 2.
            	if (!testObj.getString("tcStatus").equalsIgnoreCase("passed")) {
            		executionStatus = 2;
            	}
            	System.err.println("   ---------------------");
            	System.err.println("   tcId     = " + testObj.getString("tcID"));
            	System.err.println("   tcStatus = " + testObj.getString("tcStatus"));
            	
            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "tc[" + testObj.getString("tcID") + "]: " + testObj.getString("tcStatus")));

                // The key is "StepList" with a capital S, unlike the other keys.
                JSONArray stepArray = testObj.getJSONArray("StepList");
                if (stepArray != null) {
		            for (int j=0; j<stepArray.length(); j++) {
		            	JSONObject stepObj = (JSONObject)stepArray.get(j);
		            	if (stepObj != null) {
			            	if (!stepObj.getString("status").equalsIgnoreCase("passed")) {
			            		executionStatus = 2;
			            	}
			            	System.err.println("      ---------------------");
			            	System.err.println("      stepState  = " + stepObj.getString("state"));
			            	System.err.println("      stepStatus = " + stepObj.getString("status"));
			            	
			            	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "- step[" + stepObj.getString("state") + "]: " + stepObj.getString("status")));
		            	}
		            	else {
		            		stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No step found!"));
		            	}
		            }
                }
                else {
                	stepList.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "No step found!"));
                }
            }
        }
        catch (Exception ex) {
        	// The exception is only traced; the steps added so far stay in the caller's list, but
        	// no status is returned.
        	traceln((short) 1, "couldn't parse the stats: " + ex);
        	return null;
        }
        
		// For example, two test cases that both passed but with one step "failed" give status 2,
		// with every case and step added as its own step.
		return new CReturnStatus((short) executionStatus, stepList);
	}
	
	/**
	 * Runs parseStats on a saved stats file without a server and prints the resulting status.
	 */
	public static void main(String[] args) {
		CLauncherImpl launcher = new CLauncherImpl();
		System.err.println("========================================================");
		CReturnStatus status = launcher.parseStats(CFileUtils.FileToString(new File("Y:/XStudio/src/com/zenrano/xlauncher/testoptimal_simple/sample/sample_stats2.txt")), new Vector<CExecutionStep>());
		System.err.println(status);
		System.err.println("========================================================");
	}

}
