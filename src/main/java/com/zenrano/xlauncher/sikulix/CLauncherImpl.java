package com.zenrano.xlauncher.sikulix;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CNetworkInfo;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

public class CLauncherImpl extends CLauncher implements IConstantsResults {

    final static String TRACE_HEADER = "{sikulix       }  ";

    private String sikuliRunner;

    private String testRootPath;
    private String sikuliInstallPath;
    private String scriptExtension;
    private int    debugLevel;
    private String sikuliLogFilePath;
    private String userLogFilePath;
    private String optArguments;

    private File sikuliTraceFile;
    private File sikuliLogFile;
    private File userLogFile;

    // =================================================================================================================
    // CONSTRUCTOR(S)
    // -----------------------------------------------------------------------------------------------------------------
    public CLauncherImpl() {
        super(TRACE_HEADER);
    }

    // =================================================================================================================
    // CLauncher INTERFACE METHODS
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Initializes the launcher from its configuration parameters and selects the SikuliX runner for the current OS.
     * @param sutId      System under test Id Hashcode.
     * @param sutName    System under test Name
     * @param sutVersion System under test Version
     * @return a success status if initialization is going fine, a fatal status otherwise
     */
    @Override
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {

        setSutDetails(sutId, sutName, sutVersion);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() +"...");
        printConfiguration();

        Vector<CExecutionStep> messages = new Vector<CExecutionStep>();
        // Extract the parameters:
        try {
            testRootPath      = getStringParamValue("General", "Test root path");
            sikuliInstallPath = getStringParamValue("SikuliX", "Install path");
            scriptExtension   = getStringParamValue("SikuliX", "Script extension");
            debugLevel        = getIntegerParamValue("SikuliX", "Debug level (1-3)");
            sikuliLogFilePath = getStringParamValue("SikuliX", "Sikuli Log file path");
            userLogFilePath   = getStringParamValue("SikuliX", "User Log file path");
            optArguments      = getStringParamValue("SikuliX", "Opt. arguments");
        } catch (CParamParsingException ppe) {
            traceln((short) 1, "parsing error during initialization");
            messages.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + ppe.getMessage()));
            // Return a fatal error: there is something wrong here that needs to be fixed by the user before continuing.
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
                                    "At least one launcher is requiring some missing configuration parameters."+
                                            "<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category" +
                                            "<br/>(and of course select this new configuration)",
                                    0);
            return new CReturnStatus((short) 6, messages);
        }

        // Detect the OS:
        switch(new CNetworkInfo().getOsType()) {
            case 2 :
            case 3 :
                // The runner path is quoted on every OS:
                sikuliRunner = CFileUtils.quoteFilePath(sikuliInstallPath + "/runsikulix");
                break;
            case 1 :
            case 4 :
                sikuliRunner = CFileUtils.quoteFilePath(sikuliInstallPath + "/runsikulix.cmd");
                break;
            default:
                traceln((short) 1, "OS couldn't be determined!");
                messages.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "OS couldn't be determined!"));
                CUtils.showErrorMessage(null, "Error: Couldn't initialize the launcher", "OS couldn't be determined!", 0);
                return new CReturnStatus((short) 6, messages);
        }

        return new CReturnStatus((short) 1, messages);
    }


    /**
     * This method is called before a test is executed. It only traces the test being prepared.
     * @param testId         Test Id Hashcode.
     * @param testPath       Test path
     * @param testName       Test name
     * @param testAttributes Test attributes
     * @param runOptions     Run options
     * @return status
     */
    @Override
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        return new CReturnStatus((short) 1);
    }


    /**
     * Runs a SikuliX script for a test case and parses its trace file.
     * @param iTestId         Test Id Hashcode.
     * @param sTestPath       Test path
     * @param sTestName       Test name, used as the script folder relative to the Test root path
     * @param iTestcaseId     Test case id
     * @param iInstanceId     Test case index
     * @param sFuncName       Script name (without the script extension)
     * @param vParamAndValues Test case parameters, passed to the script as 'name=value' arguments
     * @param sDescription    Description
     * @return the execution status.
     */
    @Override
    public CReturnStatus run(int iTestId, String sTestPath, String sTestName, int iTestcaseId, int iInstanceId, String sFuncName, Vector<CTestcaseParam> vParamAndValues, String sDescription) {

        traceln((short) 3, "run testId=" + iTestId + " Test:" + sTestPath + "/" + sTestName + " testcaseIndex=" + iInstanceId + "...");

        Vector<CExecutionStep> messages = new Vector<CExecutionStep>();
        // The test root path is the working directory:
        File workingDirectory = new File(testRootPath);

        // Building the sikuli traces output (we add the test path if used by the test mechanism):
        sikuliTraceFile = new File(testRootPath + "/" + ((sTestPath.length() > 0) ? (sTestPath + "/") : "") + "sikuli_traces.txt");
        CFileUtils.deleteAndTouchFile(sikuliTraceFile);    // We ensure the file has been created and is empty
        // Building the log files:
        sikuliLogFile = new File(sikuliLogFilePath);
        CFileUtils.deleteAndTouchFile(sikuliLogFile);
        userLogFile = new File(userLogFilePath);
        CFileUtils.deleteAndTouchFile(userLogFile);

        // Concatenate the run arguments in one optional argument string.
        StringBuffer otherArgs = new StringBuffer(" -- ");
        if ((optArguments != null) && (optArguments.trim().length() > 0)) {
            otherArgs.append(optArguments.trim());
        }
        for (int i=0; i<vParamAndValues.size(); i++) {
            CTestcaseParam param = vParamAndValues.get(i);
            String sParam = param.getName();
            String sValue = param.getStringValue();
            otherArgs.append(" '"+sParam+"="+sValue+"'");
        }

        String strOtherArgs = otherArgs.toString();
        if (strOtherArgs.length() == 4) {
            strOtherArgs = "";
        }

        // Start the runner:
        CRunner runner = new CRunner("[" + iTestId + "] " + sTestPath + ":" + sTestName + "." + iInstanceId,
                sikuliRunner +
                " -d " + debugLevel +
                " -l " + CFileUtils.quoteFilePath(sikuliLogFilePath) +
                " -u " + CFileUtils.quoteFilePath(userLogFilePath) +
                " -c  -r " + CFileUtils.quoteFilePath(testRootPath + "/" + sTestName + "/" + sFuncName + scriptExtension) +
                strOtherArgs,
                workingDirectory);
        short status = runner.requestAction((short) 0, (short) -2, sikuliTraceFile);

        if (sikuliTraceFile.exists() && (sikuliTraceFile.length() > 0) ) {
            addTestcaseMessageAttachment(sikuliTraceFile);
        }

        if (sikuliLogFile.exists() && (sikuliLogFile.length() > 0)) {
            addTestcaseMessageAttachment(sikuliLogFile);
        }

        if (userLogFile.exists() && (userLogFile.length() > 0) ) {
            addTestcaseMessageAttachment(userLogFile);
        }

        // Check the runner execution status:
        if (status == 2) {
            messages.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Sikuli execution process failed"));
            return new CReturnStatus((short) 2, messages);
        } else {
            messages.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Sikuli execution process succeeded"));
            return parseResultFile(sikuliTraceFile, messages);
        }
    }


    /**
     * This method is called after a test has been executed. Nothing needs to be cleaned up here.
     * @param testId         Test Id Hashcode.
     * @param testPath       Test path
     * @param testName       Test name
     * @return status
     */
    @Override
    public CReturnStatus postRun(int testId, String testPath, String testName) {
        return new CReturnStatus((short) 1);
    }


    /**
     * This method is called when the launcher is terminated. Nothing needs to be cleaned up here.
     * @return status
     */
    @Override
    public CReturnStatus terminate() {
        return new CReturnStatus((short) 1);
    }

    /** Return true if this launcher is able to perform a scan of the root test directory and return the list of test cases it contains */
    @Override
    public boolean canScanPhysicalTests() {
        // Here at Sikuli, we can scan tests by scanning the root test path and build the tests themselves by their container folder name:
        return true;
    }

    /**
     * In this method we define the steps to scan the root test folder for all existing test cases.
     * @return The list of scanned tests
     */
    @Override
    public Vector<CScannedTest> scanPhysicalTests() {
        Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();

        File rootTestsPath = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
        if ((rootTestsPath != null) && (rootTestsPath.exists()) && (rootTestsPath.isDirectory())) {
            // Recursively scan the root folder:
            recursivelyScanFolderForTestcases(scannedTests, rootTestsPath, "^.*$", "^.*" + Pattern.quote(scriptExtension) + "$", true, "/", "");
        } else {
            traceln((short) 1, "Test root path does not exist or is not a directory!");
        }

        return scannedTests;        
    }


    /**
     * This method is recursively called for each folder of the test repository in order to build the resulting tree.
     * @param scannedTests    The list of scanned tests
     * @param currentFile     The current file to investigate in order to determine if it is a folder or a test case file.
     * @param folderPattern   The regex expression of folders to be included
     * @param fileNamePattern The regex expression of file to be included
     * @param recursive       Specify whether or not the scanning process should be recursive
     * @param rootPath        The path separator
     * @param currentPath     The current test path as String
     */
    public void recursivelyScanFolderForTests(Vector<CScannedTest> scannedTests, File currentFile, String folderPattern, String fileNamePattern, boolean recursive, String rootPath, String currentPath) {

        /** NOTE: For Sikuli, we interpret all files found in a test folder as test steps that can be executed in one shot */

        if (currentFile.isDirectory()) {
            // This is a folder:
            File[] files = currentFile.listFiles();
            CScannedTest testToAdd = null;
            if (files != null) {
                for(int i = 0; i < files.length; i++) {
                    File iFile = files[i];
                    // Try if the file is a folder:
                    if (iFile.isDirectory()) {
                        if (Pattern.matches(folderPattern, iFile.getName())) {
                            recursivelyScanFolderForTests(scannedTests, iFile, folderPattern, fileNamePattern, recursive, rootPath, ((currentPath.trim().length() > 0) ? (currentPath + rootPath + iFile.getName()) : iFile.getName()));
                        } else {
                            System.err.println("skipping folder \"" + currentPath + rootPath + iFile.getName() + "\"...");
                        }
                    } else {
                        /* This is a test case file we need to locate */
                        if (Pattern.matches(fileNamePattern, iFile.getName())) {
                            String stepFilePath = iFile.getName();
                            String rootFolderPath = currentFile.getName();
                            if (testToAdd == null) {
                                testToAdd = new CScannedTest(rootFolderPath, CFileUtils.getBasename(new File(currentPath)));
                                System.out.println("> found test \"" + currentPath + rootPath + stepFilePath + "\"");
                            }
                            testToAdd.addScannedTestcase(0, stepFilePath);
                        }
                    }
                }
            }
            if (testToAdd != null) {
                scannedTests.add(testToAdd);
            }
        }
    }

    /**
     * Parse the result file to get the individual result status.
     * @param file     The SikuliX trace file to be parsed
     * @param messages The execution steps the parsed messages are added to
     * @return an error status if an error message was found in the file or the file couldn't be parsed, a success status otherwise.
     */
    private CReturnStatus parseResultFile(File file, Vector<CExecutionStep> messages) {

        String dateInputFormat = "dd.MM.yyyy HH:mm:ss";
        String dateOutputFormat = "yyyy-MM-dd HH:mm:ss";

        boolean sikuliError = false;

        FileInputStream fstream = null;
        // We do the parsing in one shot:
        try{
            fstream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            String strLine;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null) {
                strLine = strLine.trim();
                System.out.println(">"+strLine);
                /* Check if the current log message is a debug message: */
                if (strLine.indexOf("[debug]") >= 0) {
                    String msgDebugText = strLine.substring(strLine.indexOf("[debug]")+8, strLine.length());
                    messages.add(new CExecutionStep((short) 8, msgDebugText));
                    /* Check if the current log message is a timestamped debug message: */
                } else if (strLine.indexOf("[debug (") >= 0) {
                    // Extract the timestamp from the log line:
                    String msgDebugTime = strLine.substring(strLine.indexOf(" (") , strLine.indexOf(")]")+1);
                    String sikuliMsg = strLine.replace(msgDebugTime, "");
                    msgDebugTime = msgDebugTime.trim().replace("(", "").replace(")", "");
                    // Extract the log line text:
                    String msgDebugText = sikuliMsg.substring(sikuliMsg.indexOf("[debug]")+8, sikuliMsg.length());
                    // Convert the timestamp into the format supported by XLauncher:
                    Date sikuliDate = new SimpleDateFormat(dateInputFormat).parse(msgDebugTime);
                    String sikuliFormattedDate = new SimpleDateFormat(dateOutputFormat).format(sikuliDate);
                    messages.add(new CExecutionStep(sikuliFormattedDate, (short) 8, msgDebugText));
                    /* Check if the current log message is a log message: */
                } else if (strLine.indexOf("[log]") >= 0) {
                    String msgInfoText = strLine.substring(strLine.indexOf("[log]")+6, strLine.length());
                    messages.add(new CExecutionStep((short) 1, msgInfoText));
                    /* Check if the current log message is a timestamped log message: */
                } else if (strLine.indexOf("[log (") >= 0) {
                    // Extract the timestamp from the log line:
                    String msgDebugTime = strLine.substring(strLine.indexOf(" (") , strLine.indexOf(")]")+1);
                    String sikuliMsg = strLine.replace(msgDebugTime, "");
                    msgDebugTime = msgDebugTime.trim().replace("(", "").replace(")", "");
                    // Extract the log line text:
                    String msgInfoText = sikuliMsg.substring(sikuliMsg.indexOf("[log]")+6, sikuliMsg.length());
                    // Convert the timestamp into the format supported by XLauncher:
                    Date sikuliDate = new SimpleDateFormat(dateInputFormat).parse(msgDebugTime);
                    String sikuliFormattedDate = new SimpleDateFormat(dateOutputFormat).format(sikuliDate);
                    messages.add(new CExecutionStep(sikuliFormattedDate, (short) 1, msgInfoText));

                    /* Check if the current log message is an error message: */
                } else if (strLine.indexOf("[error]") >= 0) {
                    String msgErrorText = strLine.substring(strLine.indexOf("[error]")+8, strLine.length());
                    messages.add(new CExecutionStep((short) 2, msgErrorText));
                    sikuliError = true;
                    /* Check if the current log message is a timestamped error message: */
                } else if (strLine.indexOf("[error (") >= 0) {
                    // Extract the timestamp from the log line:
                    String msgDebugTime = strLine.substring(strLine.indexOf(" (") , strLine.indexOf(")]")+1);
                    String sikuliMsg = strLine.replace(msgDebugTime, "");
                    msgDebugTime = msgDebugTime.trim().replace("(", "").replace(")", "");
                    // Extract the log line text:
                    String msgErrorText = sikuliMsg.substring(sikuliMsg.indexOf("[error]")+8, sikuliMsg.length());
                    // Convert the timestamp into the format supported by XLauncher:
                    Date sikuliDate = new SimpleDateFormat(dateInputFormat).parse(msgDebugTime);
                    String sikuliFormattedDate = new SimpleDateFormat(dateOutputFormat).format(sikuliDate);
                    messages.add(new CExecutionStep(sikuliFormattedDate, (short) 2, msgErrorText));
                    sikuliError = true;
                }
            }
            //Close the input stream
            br.close();
            fstream.close();
        } catch (Exception e) {
            traceln((short) 1, "exception whle parsing the result file: " + e);
            messages.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the sikuli trace file: " + e));
            sikuliError = true;
        } finally {
            if (fstream != null) {
                try { fstream.close(); } catch (IOException ioe) { }
            }
        }

        if (sikuliError) {
            return new CReturnStatus((short) 2, messages);
        } else {
            return new CReturnStatus((short) 1, messages);
        }
    }

    /**
     * For testing purposes only, this parses a file containing SikuliX traces into execution steps
     * and prints the resulting status.
     * @param args command line arguments (not used)
     */
    public static void main(String[] args) {

        File testFile = new File("Y:/XStudio/src/com/zenrano/xlauncher/sikulix/sikuli_partialSucess.txt");

        Vector<CExecutionStep> messages = new Vector<CExecutionStep>();
        CReturnStatus retStatus = new CLauncherImpl().parseResultFile(testFile, messages);
        System.err.println("- - - - STATUS   = " + CUtils.resultToString(retStatus.getResult()));
        System.err.println("- - - - MESSAGES = " + retStatus.getExecutionSteps());
    }
}
