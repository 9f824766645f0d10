/*
 * Reports the results of Axe runs that already happened, instead of running anything. initialize
 * reads the project and results paths from the launcher configuration and checks that the suite
 * folder (results path plus SUT name) exists. run depends on the resultsPath and suiteName fields
 * that initialize sets, so initialize must be called first. For each test, run copies and attaches
 * the test's images, then parseResultFile turns the last matching entry of the suite's results.xml
 * into execution steps and a report status. preRun, postRun and terminate only trace or return
 * PASSED.
 */
package com.zenrano.xlauncher.odin_axe_results;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xStudio launcher that reports the results of Axe test runs
 * read from the Axe results folder.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{

	/**
	 * Header prefixed to the trace output
	 */
	final static String TRACE_HEADER = "{axeresults         }  ";

	// -- Private Generic -----------------------------------------------
	private String projectName;
	private String projectPath;
	/**
	 * Built in initialize by joining projectPath and the "Results path" parameter with no
	 * separator added between them.
	 */
	private String resultsPath;
	private String suiteName;
	/**
	 * Holds the identifier from the latest run call and is passed on to parseResultFile.
	 */
	private String testIdentifier;

	/**
	 * Only read in initialize, to decide whether the suite results folder exists.
	 */
	private File workingDir;

	/**
	 * CLauncherImpl constructor
	 */
	public CLauncherImpl()
	// ----------------------------------
	{
		super(TRACE_HEADER);
	}

	/**
	 * Initializes the launcher from the Axe project configuration.
	 * @param	sutId													SUT unique identifier
	 * @param	sutName													SUT Name
	 * @param	sutVersion												SUT Version
	 * @return															CReturnStatus of PASSED if initialization was OK and FAILED if initialization failed
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
	// ---------------------------------------------------------------------------------------------------------
	{
		setSutDetails(sutId, sutName, sutVersion);
		traceln(TRACE_LEVEL_3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
		printConfiguration();

		Vector<CExecutionStep> vSteps = new Vector<CExecutionStep>();

		try
		{
			// All three values come from the "Axe Project" category. If any of them is missing,
			// CParamParsingException jumps to the catch block, and fields assigned before that
			// point keep their new values.
			this.projectName = getStringParamValue("Axe Project", "Project name");
			this.projectPath = getStringParamValue("Axe Project", "Project path"); //File sep already included in the value
			// Plain concatenation, so the separator must already be in one of the values. For
			// example, "/proj/" joined with "results" gives "/proj/results".
			this.resultsPath = this.projectPath + getStringParamValue("Axe Project", "Results path"); //File sep already included in the value
			this.suiteName = sutName;
			// With the paths above and SUT "Suite1", this is "/proj/results/Suite1/". run builds
			// its file paths from the same two parts.
			this.workingDir = new File(this.resultsPath + "/" + this.suiteName + "/");
		}
		catch (CParamParsingException e)
		{
			traceln(TRACE_LEVEL_1, "parsing error during initialization");
			// The error goes into the step list so that the FAILED status returned below carries
			// the exception message as well as the dialog.
			vSteps.add(new CExecutionStep
			(
				CCalendarUtils.getCurrentTime(), 
				STEP_ERROR, 
				"Exception during initialize: " + e.getMessage()
			));
			CUtils.showErrorMessage
			(
				null,
				"Error: Outdated configuration",
				"At least one launcher is requiring some missing configuration parameters." + 
				"<br/>This may happen when a launcher is updated and needs new or modified parameters.",	
				"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category" +
				"<br/>(and of course select this new configuration)",	
				CONFIRM_ONLY
			);
			// Returns before the folder check, so a configuration error never reaches the second
			// dialog.
			return new CReturnStatus(REPORT_FAILED, vSteps);			
		}
		
		// suiteName is the SUT name as passed in. A null or empty name, or a missing suite results folder, fails initialization here.
		if (this.suiteName != null && this.suiteName.length() > 0 && this.workingDir.isDirectory())
		{
			// Success returns an empty step list. Nothing is logged for a valid suite.
			return new CReturnStatus(REPORT_PASSED, vSteps);
		}
		else
		{
			// Covers both an empty SUT name and a missing suite folder, so the title reads "is
			// empty" even when only the folder is absent.
			CUtils.showErrorMessage
			(
				null,
				"Error: SUT (" + this.suiteName + ") is empty",
				"Please go to the <b>results</b> and <b>scripts</b> folders in Axe project (" + this.projectPath +") "
				+ "and check if they exist",	
				CONFIRM_ONLY
			);
			return new CReturnStatus(REPORT_FAILED, vSteps);
		} //if/else
	} //initialize
	
	/**
	 * Method called right before executing the test.
	 * @param	testId													Test unique identifier
	 * @param	testPath												Test path name
	 * @param	testSuffix												Testcase string suffix
	 * @param	hmOptions												Test attributes
	 * @param	executionUid											Execution unique identifier.
	 * @return															CReturnStatus of PASSED
	 */
	public CReturnStatus preRun(int testId, String testPath, String testSuffix, Vector<CTestAttribute> hmOptions, String executionUid)
	// ----------------------------------------------------------------
	{
		// Does no preparation: the results already exist on disk, so this method only traces and
		// passes.
		traceln(TRACE_LEVEL_3, "preRun sutName =" + this.suiteName + " testId=" + testId +" testPath=" + testPath + " [" + testSuffix + "]...");
		return new CReturnStatus(REPORT_PASSED, null);
	}
	

	/**
	 * Attaches the test's images and gathers the test result from the Axe results file.
	 * @param	testId													Test unique identifier
	 * @param	testPath												Test path name
	 * @param	testIdentifier											Axe test identifier
	 * @param	testcaseId												Testcase identifier
	 * @param	testcaseIndex											Testcase index
	 * @param	testcaseName											Testcase name
	 * @param	params													Vector of CTestcaseParam
	 * @param	executionUid											Execution unique identifier.
	 */
	public CReturnStatus run(int testId, String testPath, String testIdentifier, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> params, String executionUid)
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
	{
		traceln(TRACE_LEVEL_3, "run sutName =" + this.suiteName + " testId=" + testId +" testPath=" + testPath + "/" + testIdentifier + " testcaseIndex=" + testcaseIndex + "...");
		Vector<CExecutionStep> vSteps = new Vector<CExecutionStep>();
		CReturnStatus status;
		File file;
		File resultFile;

		// The parameter is copied into the field, and the field is what gets passed to
		// parseResultFile below, so both hold the same value.
		this.testIdentifier = testIdentifier;
		// The same suite folder that initialize checked. If results.xml is absent, no images are
		// attached and no parsing is done.
		resultFile = new File(this.resultsPath + "/" + suiteName + "/" + "results.xml");
		traceln(TRACE_LEVEL_3, "Result File = " + resultFile);

		// Whether the file exists is what decides the branch. A missing file gives a single error
		// step and FAILED.
		if(resultFile != null &&  resultFile.exists() == true)
		{
			// The images folder is optional. If it is missing, attachments are skipped but the
			// result file is still parsed.
			file = new File(this.resultsPath + "/" + suiteName + "/" + "images");
			traceln(TRACE_LEVEL_3, "Image Path = " + file);

			if(file.exists() == true && file.isDirectory() == true)
			{
				String[] targetImages = file.list();

				for (int i=0;i<targetImages.length;i++)
				{
					// A prefix match: identifier "T1" picks up "T1.png" and also "T10.png". Copies
					// made by earlier runs start with "xStudio_", so they are not picked up again
					// unless the identifier itself starts that way.
					if(targetImages[i].startsWith(testIdentifier) == true)
					{
						String standardImage = file + "/" + targetImages[i];
						File sourceImage = new File(standardImage);
						String xStudioImage = file + "/" + "xStudio_" + targetImages[i];
						File destImage = new File(xStudioImage);

						traceln(TRACE_LEVEL_3, "Standard Image File = " + standardImage);
						traceln(TRACE_LEVEL_3, "XStudio Image File  = " + xStudioImage);

						try
						{
							// A failed copy ends the whole run with FAILED. The remaining images
							// are not processed and the result file is never parsed.
							CFileUtils.copyFiles(sourceImage, destImage, true);
						}
						catch (IOException e)
						{
							traceln(TRACE_LEVEL_1, "Could not create file \"" + destImage + "\"");
							vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_ERROR, "Could not create file \"" + destImage + "\""));
							status = new CReturnStatus(REPORT_FAILED, vSteps);
							return status;
						} //try/catch

						// The xStudio_ copy is attached, not the original Axe image.
						addTestcaseMessageAttachment(destImage);
						traceln(TRACE_LEVEL_3, "xStudio Image File added to log = " + xStudioImage);
					} //if
				} //for
			} //if

			traceln(TRACE_LEVEL_3, "Parsing Result File = " + resultFile);
			// The parse steps are added after any image-copy steps already in vSteps, and the
			// status it returns becomes the run's result.
			status = parseResultFile(resultFile, vSteps, this.resultsPath, this.suiteName, this.testIdentifier);
		}
		else
		{
			vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_ERROR, "results.xml file not found!"));
			status = new CReturnStatus(REPORT_FAILED, vSteps);
		} //if/else

		return status;
	} //run

	/**
	 * Method called right after executing the test.
	 * @param	testId													Test unique identifier
	 * @param	testPath												Test path name
	 * @param	testSuffix												Test options text
	 * @return															CReturnStatus of PASSED
	 */
	public CReturnStatus postRun(int testId, String testPath, String testSuffix)
	// -------------------------------------------------------------------------------------
	{
		// Cleans up nothing: the images copied in run stay in the images folder.
		traceln(TRACE_LEVEL_3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testSuffix + "...");
		Vector<CExecutionStep> vSteps = new Vector<CExecutionStep>();
		return new CReturnStatus(REPORT_PASSED, vSteps);
	}

	/**
	 * Terminates the launcher; nothing to release here.
	 * @return CReturnStatus (OK)
	 */
	public CReturnStatus terminate()	{ return new CReturnStatus(REPORT_PASSED, null); }

	/**
	 * method to let the caller know that this launcher can scan the physical tests.
	 * @return true if this launcher can scan tests, false otherwise
	 */
	public boolean canScanPhysicalTests() { return false; }

	/**
	 * This launcher does not scan tests.
	 * @return an empty list.
	 */
	public Vector<CScannedTest> scanPhysicalTests() { return new Vector<CScannedTest>(); }

	/**
	 * Turns the last test entry whose id matches testIdentifier into a sequence of steps. Two
	 * variables decide the outcome. failure is sticky: once set true, it stays true. status is
	 * overwritten by each base state, sub-test or step that touches it. Every assignment of
	 * REPORT_FAILED also sets failure, so failure alone decides FAILED. When failure stays false,
	 * the returned status is 6 if nothing set it, REPORT_PASSED after any passing step, or 0 when
	 * no entry matches.
	 */
	public static CReturnStatus parseResultFile(File resultFile, Vector<CExecutionStep> vSteps, String resultFilePath, String suiteName, String testIdentifier) {

		Document document = CXmlDocumentFactory.createXMLDoc(resultFile);
		boolean failure = false;
		// returned as is when no base state, sub-test or step sets it
		int status = 6;
		// Stays empty when no entry matches. It becomes the time of the final "Test Finish" step.
		String time_finish = "";

		// Only the last test entry matching the identifier is processed
		NodeList nodeRunList = CXmlDocumentFactory.getNodeObjListFromXPath(document,"//run/test[id=" + xpathLiteral(testIdentifier) + "]");
		// No matching entry goes to the else branch, which reports the test as missing instead of
		// failing it.
		if (nodeRunList.getLength() > 0) {

			// The loop starts at the last index, so it runs exactly once. With three matching
			// entries, only index 2 is read.
			int lastNode = nodeRunList.getLength()-1;
			for (int i = lastNode; i < nodeRunList.getLength(); i++) {
				Node nodeRunItem = nodeRunList.item(i);
				String test_id = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "id");
				String test_table = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "table/@name");
				String test_file = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "table/@file");
				String test_description = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "description");
				time_finish = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "finish");
				String time_stamp = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "time");
				String test_success = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "success");
				String test_count = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "testcount");
				String pass_count = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "passcount");
				String fail_count = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "failcount");
				String failure_image = null;

				// The image is read only for a failed test. For a passed test it is the literal
				// string "null", which the aborted-step detail below would print.
				if (test_success.equalsIgnoreCase("True") == false) {
					failure = true;
					failure_image = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRunItem, "image");
				}
				else {
					failure_image = "null";
				} 

				// The step level follows the test's success flag. Only the step level is affected
				// here; status is not changed by the test-level flag.
				vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), test_success.equalsIgnoreCase("True") ? STEP_INFO : STEP_ERROR, "Test Start - Time " + time_stamp));
				vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Test Name: " + test_id ));
				vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Test Desc: " + test_description ));
				vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Table Name: " + test_table + " | Test File: " + test_file));
				vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Sub-tests: " + test_count + " | Passed: " + pass_count + " | Failed: " + fail_count));


				// Base states are reported before sub-tests. A failed one sets both status and
				// failure and adds its info text.
				NodeList nodeRunBS = CXmlDocumentFactory.getNodeObjListFromXPath(nodeRunItem, "basestate");
				for (int b = 0; b < nodeRunBS.getLength(); b++) {
					Node nodeBaseState = nodeRunBS.item(b);
					String test_action = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "action");
					String base_start = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "start");
					String base_finish = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "finish");
					String base_time = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "time");
					String base_result = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "result");
					String base_success = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "success");
					String base_info = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeBaseState, "info");

					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), base_success.equalsIgnoreCase("True") ? STEP_INFO : STEP_ERROR, "Success: " + base_success ));

					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Action: " + test_action + " | Start: " + base_start + " | Finish: " + base_finish + " | Time: " + base_time + " | Result: " + base_result ));
					// The info line is added only for failures. Passing base states leave status
					// untouched.
					if (base_success.equalsIgnoreCase("True") == false) {
						status = REPORT_FAILED;
						failure = true;
						vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Info: " + base_info ));
					}
				}
			
				// Each sub-test sets FAILED on failure, then its steps can overwrite status again.
				NodeList nodeRunST = CXmlDocumentFactory.getNodeObjListFromXPath(nodeRunItem, "subtest");
				for (int s = 0; s < nodeRunST.getLength(); s++) {
					Node nodeSubTest = nodeRunST.item(s);
					String subtest_idx = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "index");
					String subtest_id = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "id");
					String subtest_table = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "table/@name");
					String subtest_file = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "table/@file");
					String subtest_description = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "description");
					String subtest_start = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "start");
					String subtest_finish = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "finish");
					String subtest_time = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "time");
					String subtest_result = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "result");
					String subtest_success = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "success");
					String subtest_tcount = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "testcount");
					String subtest_pass = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "passcount");
					String subtest_fail = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSubTest, "failcount");
					
					if (subtest_success.equalsIgnoreCase("True") == false) {
						status = REPORT_FAILED;
						failure = true;
						// report each 4-digit issue number found in the description
						Pattern p = Pattern.compile("[\\s#:]*(\\d{4})");	
						Matcher m = p.matcher(subtest_description);
						// Every 4-digit run is reported. For example, "see #1234: and 5678" gives
						// "1234" and "5678", while "12345" gives only "1234".
						while (m.find()) {
							String known_issue = m.group(1);
							vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, known_issue + " [Known Issue]"));
						}
					} 

					// Emitted after the known-issue lines, so those lines appear above the
					// sub-test header in the log.
					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), subtest_success.equalsIgnoreCase("True") ? STEP_INFO : STEP_ERROR, subtest_idx + " - Sub-test: " + subtest_id ));
					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Start: " + subtest_start + " | Finish: " + subtest_finish + " | Time: " + subtest_time ));
					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Description: " + subtest_description ));
					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Table: " + subtest_table + "| File: " + subtest_file ));
					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), STEP_MESSAGE, "Steps: " + subtest_tcount + " | Passed: " + subtest_pass + " | Failed: " + subtest_fail));

					NodeList nodeRunStep = CXmlDocumentFactory.getNodeObjListFromXPath(nodeSubTest, "step");
					for (int r = 0; r < nodeRunStep.getLength(); r++) {
						Node nodeStep = nodeRunStep.item(r);
						String step_object = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "object");
						String step_action = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "action");
						String step_iterator = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "data");
						String step_success = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "success");
						String step_info = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "info");
						String step_error = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "error_msg");
        				String step_finish = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeStep, "finish");
        				String step_screenshot = "";
        				// The placeholder is always replaced in one of the two branches below.
        				String step_detail = "null";

        				if (step_success.equalsIgnoreCase("True") == false) {
        					failure = true;
        					status = REPORT_FAILED;
        					// Only an aborted sub-test adds the image path. It joins
        					// resultFilePath (from run, the results path without the suite folder)
        					// with the parent test's image, for example "/r" and "shot.png" giving
        					// "/r/shot.png".
        					if (subtest_result.equalsIgnoreCase("Aborted")) {
					            step_detail = step_object + "  |  " + step_action + "  |  " + step_iterator + "  |  " + step_info + "  |  " + step_error + "   |  " + resultFilePath + "/" + failure_image;
					        }
					        else { 
					            step_detail = step_object + "  |  " + step_action + "  |  " + step_iterator + "  |  " + step_info + "  |  " + step_error;               
					        }
				            
        				}
        				else {
        					// A passing step sets status back to REPORT_PASSED even after an
        					// earlier failure. For example, a fail followed by a pass leaves
        					// status PASSED but failure true, so the result is still FAILED.
        					status = REPORT_PASSED;
        					step_detail = step_object + "  |  " + step_action + "  |  " + step_iterator;               				
        				}

      					// A passing step shows only object, action and data. Info and error text
      					// appear only for failures.
      					vSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), step_success.equalsIgnoreCase("True") ? STEP_INFO : STEP_ERROR, step_detail));
					}
				}
			}
		} else {
				// A missing test is not a failure. Status 0 is returned as is by the branch below.
				failure = false;
				status = 0;
                // Uses the constructor without a time argument, unlike the other steps.
                vSteps.add(new CExecutionStep((short) status, "Test Missing [" + testIdentifier + "]" )); 
		}	
		
		if (failure == false) {
			// Reached only when failure is false, so status here is 6, REPORT_PASSED or 0, cast to
			// short for both the step and the result.
			vSteps.add(new CExecutionStep(time_finish.toString(), (short) status, "Test Finish"));
			return new CReturnStatus((short) status, vSteps);
		} else {
			// In this branch failure is always true, so both conditionals pick STEP_ERROR and
			// REPORT_FAILED.
			vSteps.add(new CExecutionStep(time_finish.toString(), failure ? STEP_ERROR : STEP_INFO, "Test Finish"));
			return new CReturnStatus(failure ? REPORT_FAILED : REPORT_PASSED, vSteps);
		}
	} //parseResultFile

	/**
	 * Builds an XPath string literal for the given value, quoting it so that
	 * apostrophes or quotes in the value cannot alter the expression.
	 */
	private static String xpathLiteral(String value)
	{
		// A null value becomes the text "null", through String.valueOf.
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			// With no apostrophe in the value, single quotes are enough. For example, T1 becomes
			// 'T1'.
			return "'" + text + "'";
		}
		if (text.indexOf('"') < 0) {
			// A value with an apostrophe but no double quote is wrapped in double quotes instead.
			// For example, O'Brien becomes "O'Brien".
			return "\"" + text + "\"";
		}
		// With both kinds of quote present, the value is split at each apostrophe and rejoined
		// through concat. For example, a'b"c becomes concat('a',"'",'b"c').
		return "concat('" + text.replace("'", "',\"'\",'") + "')";
	}
}
