/*
 * Runs one external Axe test per testcase and turns its XML results into execution steps and a
 * return status. initialize reads the launcher parameters into fields and builds paths from them,
 * and run depends on those fields, so initialize must succeed first. For each testcase, run may
 * start a standalone Selenium server, writes run.xml, launches the test's .exe and copies and
 * attaches matching screenshots. It then hands results.xml to the static parseResultFile, which
 * maps each test, base state, sub-test and step node to steps. In this file's own code, status 1
 * is treated as success and 2 as failure.
 */
package com.zenrano.xlauncher.odin_axe;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * ODIN AXE Launcher
 * 
 */

public class CLauncherImpl extends CLauncher implements IConstantsResults {

    /**
     * Trace prefix handed to the parent constructor, so every line this launcher traces starts
     * with it.
     */
    static final String TRACE_HEADER = "{axe         }  ";

    // --- fields :
    private static final String TRACE_SERVER_FILE_NAME = "selenium_server_traces.txt";
    // launcher configuration fields
    private String AxeInstallPath;
    private String projectName;
    private String projectPath;
    /**
     * Set in initialize as projectPath plus the configured results path; run reads run.xml,
     * results.xml and images from resultsPath/suiteName.
     */
    private String resultsPath;
    private String scriptsPath;
    private String configPath;
    /**
     * Working directory for the Selenium server process, which is the project folder.
     */
    private File seleniumWorkingDir;
    /**
     * A relative name, so java.io.File resolves it against the JVM's current directory, not
     * against the project or results folders.
     */
    private File seleniumServerTraceFile;
    private String javaBinPath;
    private String seleniumServerJarPath;
    private String seleniumServerOptions;
    /**
     * When true, run does not start the standalone Selenium server.
     */
    private boolean SeleniumWDEnabled;
    private String suiteName;
    private File workingDir;
    private String runConfigName;
    private String runConfigFile;
    private String oldrunConfigName;
    /**
     * Read from "Input Results Only"; when true, run skips the server, run.xml and the script and
     * only reads an existing results.xml.
     */
    private boolean resultsEnabled;
    /**
     * Copy of the test name from the latest run call, passed on to parseResultFile to select the
     * test node.
     */
    private String testIdentifier;

    // --- constructor :
    public CLauncherImpl() {
        super(TRACE_HEADER);
    }

    /**
     * sutId and sutVersion are only passed to setSutDetails; suite becomes suiteName and names the
     * per-suite folders under the results and scripts paths.
     */
    @Override
    public CReturnStatus initialize(final int sutId, final String suite, final String sutVersion) {
        // --- print infos during launcher initialization
        setSutDetails(sutId, suite, sutVersion);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();

        // --- do the initialization, and prepare the returned status OK
        final Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        try {
            // Any getter here can throw CParamParsingException, so one missing parameter aborts
            // initialization before any later field is set.
            runConfigName = getStringParamValue("Axe Config", "Default Axe Run config file");
            resultsEnabled = getBooleanParamValue("Axe Config", "Input Results Only");
            AxeInstallPath = getStringParamValue("Axe Project", "Axe install path");
            projectName = getStringParamValue("Axe Project", "Project name");
            projectPath = getStringParamValue("Axe Project", "Project path");
            // The three sub-paths are appended to projectPath with no separator, so one of the two
            // must supply it: "C:/proj" plus "/Results" gives "C:/proj/Results", but "C:/proj"
            // plus "Results" gives "C:/projResults".
            resultsPath = projectPath + getStringParamValue("Axe Project", "Results path");
            scriptsPath = projectPath + getStringParamValue("Axe Project", "Scripts path");
            configPath = projectPath + getStringParamValue("Axe Project", "Config path");
            seleniumServerJarPath = getStringParamValue("Selenium Settings", "Server Jar Path");
            seleniumServerOptions = getStringParamValue("Selenium Settings", "Server Options");
            javaBinPath = getStringParamValue("Selenium Settings", "Java Bin Path");
            SeleniumWDEnabled = getBooleanParamValue("Selenium Settings", "Selenium Web Driver");
 

            suiteName = suite;

            // Results folder of this suite, later used as the script's working directory and
            // checked below for existence.
            workingDir = new File(resultsPath + "/" + suiteName + "/");
            seleniumWorkingDir = new File(projectPath + "/");
            seleniumServerTraceFile = new File(TRACE_SERVER_FILE_NAME);
            // Example: configPath "C:/proj/Config" and run config "Default" give
            // "C:/proj/Config/Default.RunConfig.xml", which is written into run.xml.
            runConfigFile = configPath + "/" + runConfigName + ".RunConfig.xml";

        } catch (final CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            // The step records the parser message, while the dialog below tells the user to create
            // a new configuration.
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
            // the error message to show to the user
            CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" +
                                            "This may happen when a launcher is updated " +
                                            "and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a " +
                                            "new configuration for the indicated category<br/>" +
                                            "(and of course select this new configuration)", 0);
            return new CReturnStatus((short) 2, executionSteps);

        }

        // initialize succeeds only when a suite name was given and its results folder exists; else status 2.
        if( suiteName != null && suiteName.length() > 0 && workingDir.isDirectory()) {
          return new CReturnStatus((short) 1, executionSteps);
        } else {
          // Reached both for an empty suite name and for a missing results folder, so the message
          // does not tell the two apart.
          final String errMsg = "Error: SUT ("+suiteName+") is empty";
          CUtils.showErrorMessage(null, errMsg, "Please go to the <b>results</b> and <b>scripts</b> folders in Axe project ("+projectPath+") and check if these exist", 0);
          return new CReturnStatus((short) 2, executionSteps);
        }
    }

    @Override
    public CReturnStatus preRun(final int testId, final String testPath, final String testDetail, Vector<CTestAttribute> testAttributes, final String runOptions) {
        traceln((short) 3, "preRun sutName =" + suiteName + " testId=" + testId + " testPath=" + testPath + " [" + testDetail + "]...");

        // Nothing is prepared per test; the returned status is always 1 with no steps.
        final Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        return new CReturnStatus((short) 1, executionSteps);
    }

    /**
     * Launch the test : generate the run.xml file, execute the Axe script and parse its results
     * 
     */
    @Override
    public CReturnStatus run(final int testId, final String testPath, final String testName, final int testcaseId, final int testcaseIndex, final String testcaseName, Vector<CTestcaseParam> testcaseParams,
                             final String extraInfo) {
        traceln((short) 3, "run sutName =" + suiteName + " testId=" + testId + " testPath=" + testPath + "/" +
                                          testName + " testcaseIndex=" + testcaseIndex + "...");

        final Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        // Stored before the resultsEnabled check so parseResultFile gets the test name in both
        // modes.
        testIdentifier = testName;

        if(!resultsEnabled) {
        // start the standalone selenium server
        if(!SeleniumWDEnabled) {
          traceln((short) 3, ">>>");
          traceln((short) 3, ">>> starting the Selenium Server...");
          traceln((short) 3, ">>>");
          // Starts at 2 so the port loop below runs at least once.
          short runStatus = 2;
          // try successive ports until the server starts
          for (int selPort = 4444; (runStatus != 1) && selPort < 4454; selPort++) {
            traceln((short) 3, "trying to start selenium server on port " + selPort + "...");
            final CRunner seleniumServerRunner = new CRunner("[Selenium Server] ", CFileUtils.quoteFilePath(javaBinPath + "/java") + " -jar " + CFileUtils.quoteFilePath(seleniumServerJarPath) + " -port " + selPort + " " +
                                                             seleniumServerOptions, seleniumWorkingDir);
            // The server's output goes to the trace file, which is attached to the testcase below
            // if it exists.
            runStatus = seleniumServerRunner.requestAction((short) 0, (short) -1, seleniumServerTraceFile);
            CUtils.sleep(5000L);
          }
          // A failed start is only traced; the run goes on and still generates run.xml and
          // launches the script.
          if (runStatus == 1) {
              traceln((short) 3, "Selenium server launched successfully");
          } else {
              traceln((short) 1, "Selenium server failed to launch!");
          }
          if (seleniumServerTraceFile.exists()) {
              addTestcaseMessageAttachment(seleniumServerTraceFile);
          }
        }

        // run.xml file in results dir
        final File runFile = new File(resultsPath +  "/" + suiteName + "/run.xml");

        // Generate run.xml script
        traceln((short) 3, ">>>");
        traceln((short) 3, ">>> generating the run.xml script...");
        traceln((short) 3, ">>>");

        // run.xml content: fixed options plus the run configuration path and the test name, both
        // escaped because they are inserted into attribute and text content.
        StringBuffer tempRun = new StringBuffer();

        tempRun.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        tempRun.append("<RunSettings>\n");
        tempRun.append("<Option Name=\"CheckDependency\" Value=\"False\" />\n");
        tempRun.append("<Option Name=\"RunConfiguration\" Value=\"" + escapeXml(runConfigFile) + "\" />\n");
        tempRun.append("<Option Name=\"RunName\" Value=\"" + escapeXml(testName) + "\" />\n");
        tempRun.append("<Tests>\n");
        tempRun.append("<Test>" + escapeXml(testName) + "</Test>\n");
        tempRun.append("</Tests>\n");
        tempRun.append("</RunSettings>\n");


        // delete old run.xml file
        CFileUtils.deleteFile(runFile);

        // The old file is deleted first, then the new one is created and written; any IOException
        // here ends the run with status 2 and one step.
        try {
          runFile.createNewFile();
          Writer output = null;
          output = new BufferedWriter(new FileWriter(runFile));
          output.write(tempRun.toString());
          output.close();
        }  catch ( IOException e ) {
          traceln((short) 1, "Could not create file \"" + runFile + "\"");
          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Could not create file \"" + runFile + "\""));
          return new CReturnStatus((short) 2, executionSteps);
        }

        traceln((short) 3, runFile + " has been generated");
        traceln((short) 3, ">>>");
        traceln((short) 3, ">>> starting the Axe script...");
        traceln((short) 3, ">>>");

        // start the Axe script
        final CRunner cmdRunner = new CRunner("[" + testId + "] " + testPath + ":" + testName + "." + testcaseIndex, CFileUtils.quoteFilePath(scriptsPath + "/" + suiteName + "/" + testName + ".exe") , workingDir);
        int testStatus = cmdRunner.requestAction((short) 0, (short) -2);

        // Only status 2 is handled here and gives return status 0; any other script status goes on
        // to reading results.xml.
        if (testStatus == 2) { // script ends in error
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 0, "script failed or missing [" + scriptsPath + "/" + suiteName + "/" + testName + ".exe" + "]"));
            return new CReturnStatus((short) 0, executionSteps);
        }

      }

      // Read from the same suite results folder in both modes, so in results-only mode it must
      // already exist there.
      File resultFile = new File(resultsPath +  "/" + suiteName + "/results.xml");
      traceln((short) 3, "Result File = " + resultFile);
      // A missing results file ends the run with status 2 before any images are attached.
      if (resultFile == null || (!resultFile.exists())) {
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "results.xml file not found!"));
        return new CReturnStatus((short) 2, executionSteps);
      }

      // check for existance of images folder, and then attach any images to file
      File imageDir = new File(resultsPath +  "/" + suiteName + "/images");
      traceln((short) 3, "Image Path = " + imageDir);

      // Check for any images in the image folder and add to xStudio results file
      if (imageDir.exists() && imageDir.isDirectory()) {
        String[] imageFiles = imageDir.list();

        // Only files whose names start with the test name are taken, so for test "Login" both
        // "Login_01.png" and "Login2.png" match; each is copied to "xStudio_" plus its name, e.g.
        // "xStudio_Login_01.png", and the copy is attached.
        for (int i=0; i < imageFiles.length; i++) {
          if(imageFiles[i].startsWith(testName)) {
            String imageLocation = imageDir + "/" + imageFiles[i];
            File imageFullPath = new File(imageLocation);

            String newImageLocation = imageDir + "/xStudio_" + imageFiles[i];
            File imageNewPath = new File(newImageLocation);

            traceln((short) 3, "Standard Image File = " + imageLocation);
            traceln((short) 3, "XStudio Image File  = " + newImageLocation);

            try {
              // A failed copy returns status 2 at once, so later images are not attached and
              // results.xml is not parsed.
              CFileUtils.copyFiles(imageFullPath, imageNewPath, true);
            } catch (IOException e1) {
              traceln((short) 1, "Could not create file \"" + imageNewPath + "\"");
              executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Could not create file \"" + imageNewPath + "\""));
              return new CReturnStatus((short) 2, executionSteps);
            }

            addTestcaseMessageAttachment(imageNewPath);
            traceln((short) 3, "xStudio Image File added to log = " + newImageLocation);
          }
        }
      }

      // we have to parse the result file to extract the needed information
      traceln((short) 3, "Parsing Result File = " + resultFile);
      // The status of the run is the one built from the parsed results.
      return parseResultFile(resultFile, executionSteps, resultsPath, suiteName, testIdentifier);
    }

    @Override
    public CReturnStatus postRun(final int testId, final String testPath, final String testDetail) {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testDetail + "...");
        final Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        // Per-test cleanup does nothing; the result is always status 1 with a single step.
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
        return new CReturnStatus((short) 1, executionSteps);
    }

    @Override
    public CReturnStatus terminate() {
        traceln((short) 3, "terminating...");
        final Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
        return new CReturnStatus((short) 1, executionSteps);
    }

    @Override
    public boolean canScanPhysicalTests() {
        // Returns false, and scanPhysicalTests below returns an empty list.
        return false;
    }

    @Override
    public Vector<CScannedTest> scanPhysicalTests() {
        final Vector<CScannedTest> ret = new Vector<CScannedTest>();

        return ret;
    }
    
    /**
     * Static and uses only its arguments; executionSteps is appended to in document order and
     * returned inside the status, so steps added by run before this call stay first.
     */
    public static CReturnStatus parseResultFile(final File reportFile, final Vector<CExecutionStep> executionSteps, final String resultsPath, final String suiteName, String testName) {
        final Document globalReport = CXmlDocumentFactory.createXMLDoc(reportFile);
        
        boolean functionalTestError = false;
        int executionStepIconType = 6;

        // extract values from the result file : 
        // you select values from the xml by path, using the CXmlDocumentFactory.getNodeStringValueFromXPath method
        // (or getNodeXXX methods in the same class)
        String imageLocation = "";
        // The test name is quoted with toXPathLiteral so names with quotes still form a valid
        // predicate; only test elements whose id child equals it are selected.
        final NodeList nodeListTestCases = CXmlDocumentFactory.getNodeObjListFromXPath(globalReport, "//run/test[id="+toXPathLiteral(testName)+"]");

        // make sure the test was executed
        if (nodeListTestCases.getLength() > 0) {
          // only the last matching test is reported
          for (int testitr=nodeListTestCases.getLength()-1; testitr<nodeListTestCases.getLength(); testitr++) {
            // The loop starts at the last index, so with three matches only item 2 is read.
            final Node testNode = nodeListTestCases.item(testitr);
  
	          // Each value is read by an XPath relative to the test node; success is compared
	          // case-insensitively with "True", so "true" passes and an empty value counts as a
	          // failure.
	          final String id = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "id");
	          final String tableName = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "table/@name");
	          final String tableFile = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "table/@file");          
	          final String testDesc = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "description");
	          final String testFinish = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "finish");
	          final String time = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "time");
	          final String success = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "success");
	          final String testCount = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "testcount");
	          final String passCount = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "passcount");
	          final String failCount = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "failcount");
	          // Stays the text "null" unless the test failed; it is used only in the message of an
	          // aborted step below.
	          String imageName = "null";

	          if (!success.equalsIgnoreCase("True")) {
	            functionalTestError = true;
	            imageName = CXmlDocumentFactory.getNodeStringValueFromXPath(testNode, "image");
	          }
	          // The first step's status comes from the test's own success value; the four steps
	          // after it are informational.
	          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (success.equalsIgnoreCase("True") ? (short) 1 : (short) 2), "Test Start" + " - Time " + time));
	          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Test Name: "+ id));
	          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Test Desc: "+ testDesc));
	          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Table Name: " + tableName + " | Test File: " + tableFile));
	          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Sub-tests: " + testCount + " | Passed: " + passCount + " | Failed: " + failCount));
	          
	          // Basestate Node and Attributes
	          final NodeList basestateNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(testNode, "basestate");
	          // Each base state adds a status step and a detail step; a failing one also adds its
	          // info text and marks the whole test as failed.
	          for (int basstatecount=0; basstatecount<basestateNodeList.getLength(); basstatecount++) {
		        final Node basestateNode = basestateNodeList.item(basstatecount);

		        final String actionName = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "action");
		        final String actionStart = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "start");
		        final String actionFinish = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "finish");
                final String actionTime = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "time");
		        final String actionResult = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "result");
		        final String actionSuccess = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "success");
		        final String actionInfo = CXmlDocumentFactory.getNodeStringValueFromXPath(basestateNode, "info");

		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), actionSuccess.equalsIgnoreCase("True") ? (short) 1 : (short) 2, "Success: " + actionSuccess));
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Action: " + actionName + " | Start: " + actionStart + " | Finish: " + actionFinish + " | Time: " + actionTime + " | Result: " + actionResult));

	            if (!actionSuccess.equalsIgnoreCase("True")) {
		          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Info: " + actionInfo));
                  executionStepIconType = 2;
                  functionalTestError = true;
                }
	          }
	          
	          // Sub-test Node and Attributes
	          final NodeList subtestNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(testNode, "subtest");
	          // Each sub-test adds its known issues when failed, five summary steps, then one step
	          // per step node.
	          for (int subtestcount=0; subtestcount<subtestNodeList.getLength(); subtestcount++) {
		        final Node subTestNode = subtestNodeList.item(subtestcount);

		        final String subtest = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "index");
		        final String testComment = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "id");
		        final String subTableName = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "table/@name");
		        final String subTableFile = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "table/@file");
		        final String testDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "description");
	            final String stepStart = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "start");
	            final String stepFinish = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "finish");
		        final String stepTime = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "time");
		        final String stepResult = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "result");
	            final String subSuccess = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "success");
	            final String steptestCount = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "testcount");
	            final String steppassCount = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "passcount");
	            final String stepfailCount = CXmlDocumentFactory.getNodeStringValueFromXPath(subTestNode, "failcount");

	            if (!subSuccess.equalsIgnoreCase("True")) {
	              executionStepIconType = 2;
	              functionalTestError = true;

	              // report the 4-digit issue numbers found in the description as known issues
	              final String patternStr = "[\\s#:]*(\\d{4})";
	              // find is called repeatedly and the leading spaces, '#' and ':' are optional, so
	              // any four digits match; "see #1234, 567890" gives "1234" and "5678", and the
	              // trailing "90" is too short.
	              final Pattern pattern = Pattern.compile(patternStr);
	              final Matcher matcher = pattern.matcher(testDescription);
	              boolean matchFound = matcher.find();
	              while(matchFound) {
	                String knownIssue = matcher.group(1);
		            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, knownIssue + " [Known Issue]"));
	                matchFound = matcher.find();
	              }
	            }

		        // The sub-test index and id head its steps, with status 1 or 2 from its success
		        // value.
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (subSuccess.equalsIgnoreCase("True") ? (short) 1 : (short) 2), subtest + " - Sub-test: " + testComment));
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Start: " + stepStart + " | Finish: " + stepFinish + " | Time: " + stepTime));
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Description: " + testDescription));
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Table: " + subTableName + "| File: " + subTableFile));
		        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Steps: " + steptestCount + " | Passed: " + steppassCount + " | Failed: " + stepfailCount));

	            // Step details
	            final NodeList subTestNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(subTestNode, "step");
	            // Step nodes are read in document order; each adds exactly one step with status 1
	            // or 2.
	            for (int stepcount=0; stepcount<subTestNodeList.getLength(); stepcount++) {
	              final Node stepNode = subTestNodeList.item(stepcount);

		          final String stepObject = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "object");
		          final String stepAction = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "action");
		          final String stepData = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "data");
		          final String stepSuccess = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "success");
		          final String stepInfo = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "info");
                  final String errorMsg = CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "error_msg");
		          CXmlDocumentFactory.getNodeStringValueFromXPath(stepNode, "finish");

		          String stepInfoMsg = "";
		          // A failed step includes its info and error message; the screenshot path is
		          // added only when the enclosing sub-test's result is "Aborted", ignoring case.
		          if (!stepSuccess.equalsIgnoreCase("True")) {
			        functionalTestError = true;
	                executionStepIconType = 2;
			        if (stepResult.equalsIgnoreCase("Aborted")) {
				      stepInfoMsg = stepObject + "  |  " + stepAction + "  |  " + stepData + "  |  " + stepInfo + "  |  " + errorMsg + "   |  " + resultsPath + "/" + imageName;
		    	    } else {
				      stepInfoMsg = stepObject + "  |  " + stepAction + "  |  " + stepData + "  |  " + stepInfo + "  |  " + errorMsg;
			        }
		          } else {
	 	            // A passing step sets the icon type back to 1, but functionalTestError, once
	 	            // true, is never reset, so the final status still follows the flag.
	 	            executionStepIconType = 1;
			        stepInfoMsg = stepObject + "  |  " + stepAction + "  |  " + stepData;
		          }
		          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (stepSuccess.equalsIgnoreCase("True") ? (short) 1 : (short) 2), stepInfoMsg));
	            }
	          }
          }
        } else {
          // No matching test: the single step uses the constructor without a time, and the final
          // branch below then returns status 0.
          functionalTestError = false;
          executionStepIconType = 0;
          executionSteps.add(new CExecutionStep((short) executionStepIconType, "Test Missing [" + testName + "]"));
        }

        // --- extract the more accurate possible information from the results to provide a status :
        if (functionalTestError == false) {
          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) executionStepIconType, "Test Finish"));
          return new CReturnStatus((short) executionStepIconType, executionSteps);
        } else {
          // functionalTestError is true in this branch, so both the status and the final step are
          // 2.
          short executionReturnStatus = functionalTestError ? (short) 2 : (short) 1;
          executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), functionalTestError ? (short) 2 : (short) 1, "Test Finish"));
          return new CReturnStatus(executionReturnStatus, executionSteps);
        }
  }

    // quotes a value as an XPath 1.0 string literal, whatever quotes it contains
    private static String toXPathLiteral(final String value) {
        // A null value becomes the text "null", so a null test name is matched as that literal
        // text.
        final String text = String.valueOf(value);
        // XPath 1.0 literals have no escape sequence, so the delimiter must be a quote that the
        // text does not contain.
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // With both quote kinds present, each apostrophe is split out as its own double-quoted
        // part: O'Brien "x" gives concat('O', "'", 'Brien "x"').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }

    // escapes a value for use in XML text or attribute content
    private static String escapeXml(final String value) {
        // The ampersand must be replaced first, or the ampersands inside the entities added
        // afterwards would be escaped again. For example, a<b&c becomes a&lt;b&amp;c. Apostrophes
        // are left as they are, which holds because every attribute written here is delimited by
        // double quotes. A null value is written as the text "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
