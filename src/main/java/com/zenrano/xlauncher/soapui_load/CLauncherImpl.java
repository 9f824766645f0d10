package com.zenrano.xlauncher.soapui_load;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A custom launcher for soapUI load tests.
 * 
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    static final String TRACE_HEADER = "{soapui_load   }  ";
    static final String JUNIT_REPORT_FILENAME = "report.xml";
    static final String PDF_REPORT_FILENAME = "TestSuite Report.pdf";

    static final String REPORT_FORMAT = "PDF";

    static final String LAUNCHER_VERSION = "1.0.0";

    private String testRootPath;
    private String soapUIInstallPath;
    private boolean soapUIPro;
    File consoleOutputFile;
    private String reportFilePath;
    private String testProjectXml;

    private File workingDir;

    /**
     * Resolved once, when the class loads, and shared by every run.
     */
    private static final String SOAPUI_LOAD_RUNNER = CUtils.getBatchName("loadtestrunner");

    /** Creates a {@link CLauncherImpl} instance.
     */
    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /** Called at the very beginning, once for all the tests. Reads the launcher configuration.
     * 
     * @param sutId                     the ID of the SUT.
     * @param sutName                   the name of the SUT.
     * @param sutDescription            the description of the SUT.
     */
    public CReturnStatus initialize(int sutId, final String sutName, final String sutDescription)
    {
        setSutDetails(sutId, sutName, sutDescription);
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
        printConfiguration();

        Vector<CExecutionStep> msgs = new Vector<CExecutionStep>();
        try
        {
            // self configuration
            testRootPath = getStringParamValue("General", "Test root path");
    
            soapUIInstallPath = getStringParamValue("soapUI", "soapUI install path");
            soapUIPro = getBooleanParamValue("soapUI", "soapUI Pro");
            reportFilePath = getStringParamValue("soapUI", "report path");
        }
        catch (CParamParsingException e)
        {
            traceln((short) 1, "parsing error during initialization");
            msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
            "Exception during initialize: " + e.getMessage()));

            // A missing or malformed parameter shows this dialog and makes initialize return 2.
            // Fields read before the failing one keep their new values.
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
            "At least one launcher is requiring some missing configuration parameters.<br/>" +
            "This may happen when a launcher is updated and needs new or modified parameters.",
            "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                        0);

            return new CReturnStatus((short) 2, msgs);
        }

        // 1 is the value every success path of this launcher returns, and 2 every failure path.
        return new CReturnStatus((short) 1, msgs);
    }

    /** Called just before entering the main loop (plus some potential model post-processing operations).
     * Computes the path of the soapUI project file.
     * 
     * @param testId                the (internal) ID of the test being executed.
     * @param testPath              the path of the test being executed.
     * @param testName              the name of the test being executed.
     * @param testParams            the parameters of the test being executed.
     * @param testProjectFileName   the name of the soapUI project file.
     */
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testParams, String testProjectFileName)
    {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");


        // Requires initialize to have set testRootPath. An empty testPath avoids a double slash.
        // For example root "C:/t", path "" and file "p.xml" give "C:/t/p.xml". Path "a/b" gives
        // "C:/t/a/b/p.xml".
        testProjectXml = testRootPath + (testPath.length() > 0 ? "/" + testPath : "") + "/" + testProjectFileName;

        Vector<CExecutionStep> msgs = new Vector<CExecutionStep>();

        return new CReturnStatus((short) 1, msgs);
    }

    
    /** Executes a test case by running the soapUI load test runner and parsing its console output.
     * 
     * @param testId            the (internal) ID of the test being executed.
     * @param testPath          the path of the test being executed.
     * 
     * @return the status of the execution.
     */
    public CReturnStatus run(int testId, String testPath, String suiteName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testCaseParams, String endpoint)
    {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath+ "/" + testPath + "/" + suiteName + " testcaseIndex=" + testcaseIndex + "...");

        Vector<CExecutionStep> msgs = new Vector<CExecutionStep>();
 

        // The runner starts in the test root. The text file helpers below, however, work on the
        // process's current directory ".", not on this folder.
        workingDir = new File(testRootPath);
    
        // We delete all previously generated file
        deleteAllTextFilesInCurrentDirectory();

        
        // Invoke SoapUI Load Test.
        try
        {
            // createTempFile puts the file in the default temporary directory. It is attached
            // explicitly below rather than through the current-directory scan.
            consoleOutputFile = File.createTempFile("soapui_console_", ".txt");
        }
        catch (IOException e)
        {
            traceln((short) 1, "Couldn't create console file!");
            msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: couldn't create console file: " + e.getMessage()));
            return new CReturnStatus((short) 2, msgs);
        } 
        CFileUtils.deleteAndTouchFile(consoleOutputFile);

        // Pro command, for example: <install>/bin/<runner> -r -FPDF -R"TestSuite Report" -fout
        // -s"S1" -c"C1" "<abs project path>". The report path is inserted without quotes. An empty
        // endpoint adds only the separating space, so the project path is still one space away.
        String command = CFileUtils.quoteFilePath(soapUIInstallPath + "/bin/" + SOAPUI_LOAD_RUNNER) +
                                                                                         " -r -F" + REPORT_FORMAT +
                                                                                         " -R\"TestSuite Report" +
                                                                                         "\" -f" + reportFilePath +                                                                                                        
                                                                                         " -s\"" + suiteName + "\"" + " -c\"" + testcaseName + "\" " +
                                                                                         (endpoint.length() > 0 ? "-e" + endpoint + " " : " ")+
                                                                                         CFileUtils.quoteFilePath(new File(testProjectXml).getAbsolutePath());
        
        // Without Pro the whole command is rebuilt with only -r, suite, test case, optional
        // endpoint and project. No report options are passed, so the report lookups below normally
        // find nothing and only trace it.
        if (!soapUIPro)
            command = CFileUtils.quoteFilePath(soapUIInstallPath + "/bin/" + SOAPUI_LOAD_RUNNER) + " -r" +
                                                                                           " -s\"" + suiteName + "\"" + " -c\"" + testcaseName + "\" " +
                                                                                           (endpoint.length() > 0 ? "-e" + endpoint + " " : " ")+            
                                                                                           CFileUtils.quoteFilePath(new File(testProjectXml).getAbsolutePath());

        traceln((short) 3, "SoapUI launcher version = " + LAUNCHER_VERSION);
        // The runner name looks like "[12] path:S1.3", with the test id, test path, suite and test
        // case index.
        CRunner runner = new CRunner("[" + testId + "] " + testPath + ":" + suiteName + "." + testcaseIndex, command, workingDir);                                                                                               
        // Only a return value of 2 is treated as failure below. Every other value goes on to the
        // console parse.
        short runnerStatus = runner.requestAction(
             (short) 0,     /*action*/ 
             (short) -2,    /*delay*/
             consoleOutputFile);

        // Attachments are added before the status is checked, so they are kept for failed runs as
        // well.
        addTestcaseMessageAttachment(consoleOutputFile);
        
        addReport(new File(reportFilePath, JUNIT_REPORT_FILENAME));        
        // The PDF is looked up in a subfolder per suite. For example reportFilePath "out" and
        // suite "S1" give out/S1/TestSuite Report.pdf. report.xml is looked up directly under
        // reportFilePath.
        addReport(new File(reportFilePath + "/" + suiteName, PDF_REPORT_FILENAME));              
        addAllTextFilesInCurrentDirectoryAsattachments(); 
        
        // On status 2 the console is still parsed so its lines land in msgs, but the parse status
        // is discarded and failure is always returned.
        if (runnerStatus == 2)
        {
            msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "script interpretation failed"));
            parseResultFile(msgs);
            return new CReturnStatus((short) 2, msgs);
        }

        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "execution process succeeded"));

        // From here the final status comes only from the console parse.
        return parseResultFile(msgs);
    }
    
    /**
     * A missing report is only traced and never changes the test status.
     */
    private void addReport(File reportFile)
    {        
        String path = reportFile.getAbsolutePath();
        if (reportFile.exists())
        {
            traceln((short) 3, "Adding report attachment: " + path);
            addTestcaseMessageAttachment(reportFile);      
            traceln((short) 3, "Report attachment added: " + path);
        }
        else
        {
        	traceln((short) 3, "Could not find report file \"" + path + "\"...");        		
        }
    }

    /** Called just after the execution of a test case. 
     * Nothing to do here.
     * 
     * @param testId            the (internal) ID of the test being executed.
     * @param testPath          the path of the test being executed.
     * 
     * @return a success status
     */
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

        Vector<CExecutionStep> msgs = new Vector<CExecutionStep>();
 
        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
  
        return new CReturnStatus((short) 1, msgs);
    }

    /** Called just before the application shuts down.
     * Nothing to do here.
     * 
     * @return a success status
     */
    public CReturnStatus terminate()
    {
        Vector<CExecutionStep> msgs = new Vector<CExecutionStep>();
 
        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
  
        return new CReturnStatus((short) 1, msgs);
    }

    /**
     * @return <code>true</code> if the physical tests can be scanned (i.e. you don't have to maintain the test architecture yourself into
     *         Xagent), <code>false</code> else (default).
     */
    public boolean canScanPhysicalTests()
    {
        return true;
    }

    /**
     * Retrieve the physical tests to be imported. Every XML file found under the test root path is scanned for soapUI test suites
     * and their test cases.
     * 
     * @return the list of tests ({@link CScannedTest}).
     */
    public Vector<CScannedTest> scanPhysicalTests()
    {
        Vector<CScannedTest> tests = new Vector<CScannedTest>();

        File folder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));

        if (folder == null || !folder.exists() || !folder.isDirectory())
        {
            traceln((short) 1, "Test root path does not exist or is not a directory!");
    
            return tests;  // NOTHING TODO.
        }
        
        // "^.*$" matches every folder name, so all subfolders are scanned. "/" joins the relative
        // path, which starts empty at the top level.
        recursivelyScanFolderForTestcases(tests, folder, "^.*$", "/", "");

        return tests;
    }

    /** Scan all the tests from the given folder.
     * 
     * @param tests             [in/out] the result list. Please, fill each item only once; thus, resolve duplicates yourself.
     * @param folder            the folder to scan for tests.
     * @param folderPattern     the pattern to use to identify sub-folders (examples: "TC_.*", ".*".
     * @param subFolderString   the string to separate the folders (example: "/", "..").
     * @param currSubPath       the path of the subfolder being scanned. Empty for the top level.
     */
    protected void recursivelyScanFolderForTestcases(Vector<CScannedTest> tests, File folder, String folderPattern, String subFolderString, String currSubPath)
    {
        System.err.println("--> scanning " + folder.getAbsolutePath() + " (relative path = " + currSubPath + ")");

        if (folder == null || !folder.exists() || !folder.isDirectory())
        {
            return;
        }

        File[] nodes = folder.listFiles();

        if (nodes == null)
        {
            return;
        }

        for (int i = 0; i < nodes.length; ++i)
        {
            File node = nodes[i];

            if (node.isDirectory())
            {
                // Recursive call.
                if (Pattern.matches(folderPattern, node.getName()))
                {
                    // The separator is added only below the top level. For example "" and "api"
                    // give "api", then "api" and "v2" give "api/v2".
                    String newSubPath = currSubPath.trim().length() > 0 ? currSubPath + subFolderString + node.getName() : node.getName();

                    recursivelyScanFolderForTestcases(tests, node, folderPattern, subFolderString, newSubPath);
                }
                else
                {
                    System.err.println("skipping folder \"" + currSubPath + subFolderString + node.getName() + "\"...");
                }
            }
            else if (CFileUtils.getExtension(node) != null && CFileUtils.getExtension(node).equalsIgnoreCase("xml"))
            {
                try
                {
                    // Localize test cases, if any.
                    NodeList testSuites = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(node), "//*[local-name()='testSuite']");
    
                    /*
                     * For each test suite found, we create a test...
                     */
                    for (int j = 0; j < testSuites.getLength(); j++)
                    {
                        Node testSuite = testSuites.item(j);

                        // A testSuite without a name attribute throws here. The generic catch
                        // below then skips the rest of this file, and suites already added from it
                        // stay in the list.
                        String suiteName = testSuite.getAttributes().getNamedItem("name").getNodeValue();

                        System.out.println("> found test \"" + currSubPath + subFolderString + suiteName + "\"");

                        CScannedTest scannedTest = new CScannedTest(suiteName, CFileUtils.getParentPath(currSubPath, subFolderString.charAt(0)));

                        // Inside the test, get all test cases names.
                        NodeList testCases = CXmlDocumentFactory.getNodeObjListFromXPath(testSuite, "*[local-name()='testCase']");

                        for (int k = 0; k < testCases.getLength(); k++)
                        {
                            String caseName = testCases.item(k).getAttributes().getNamedItem("name").getNodeValue();

                            System.out.println("> found testcase \"" + currSubPath + subFolderString + caseName + "\"");
                            scannedTest.addScannedTestcase(k + 1, caseName);
                        }

                        // Tell Xagent to create the test.
                        if (scannedTest != null && !tests.contains(scannedTest))
                        {
                            tests.add(scannedTest);
                        }
                    }
                }
                catch (DOMException e)
                {
                    System.out.println("> parsing issue (DOM exception probably because the file is not a soapui xml file)");
                    continue;
                }
                catch (Exception e)
                {
                    System.out.println("> parsing issue (probably not a soapui xml file): " + e);
                    continue;
                }                

            }
        }
    }

    /* =============================== UTILITY FUNCTIONS ================================================= */
    /** Parse the console output of the soapUI load test runner. We extract the test status, assertion failures and taken time.
     * 
     * @param msgs the message list to be filled during the parsing
     * @return the return status of the parsing: If an error has occurred a failure status is returned, 
     * else a success status.
     */
    private CReturnStatus parseResultFile(Vector<CExecutionStep> msgs)
    {
        if (!consoleOutputFile.exists())
        {
            traceln((short) 1, "Result file not found!");

            msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
      
            return new CReturnStatus((short) 2, msgs);
        }

        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found"));

        /** Result flag. */
        boolean result = true;
        
        /*
         * Open and parse the result file.
         */
        String strLine = null;
        FileInputStream fstream = null;
        // Once file is found, open it.
        try
        {
            fstream = new FileInputStream(consoleOutputFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            String str = null;
            while ((strLine = br.readLine()) != null)
            {
                str = strLine.trim();
                System.out.println(">" + str);
                
                //Time Taken: 000
                if (str.startsWith("Time Taken"))
                {
                    msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 6, str));
                }
                else if (str.startsWith("Total TestCases"))
                {
                    // The line counts as passing only if "0 failed" occurs after a non-digit
                    // character. Any other "Total TestCases" line clears the result flag.
                    if (str.matches(".*\\D0 failed.*"))
                    {
                        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, str));
                    }
                    else       
                    {
                        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, str));
                        result = false;
                    }
                }            
                else if (str.startsWith("Total Failed Assertions"))
                {
                    // Same rule as for test cases: only a line containing "Assertions: 0" after
                    // its first character keeps the result. Otherwise the run is marked failed.
                    if (str.indexOf("Assertions: 0") > 0)
                    {
                        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, str));
                    }
                    else       
                    {
                        msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, str));
                        result = false;
                    }
                }            
                else if (str.indexOf("[SoapUILoadTestRunner] Running LoadTest") >= 0)
                {
                    msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, str));
                }            
                else if (str.indexOf("[SoapUILoadTestRunner] LoadTest") >= 0)
                {
                    msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, str));
                }            
                else if (str.indexOf("[SoapUILoadTestRunner]") >= 0)
                {
                    msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, str));
                }            
            }

            br.close();
            fstream.close();
        }
        catch (Exception e)
        {
            // Any read error marks the run failed but keeps the messages collected so far.
            traceln((short) 1, "exception while parsing the result file: " + e);
  
            msgs.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception while parsing the result file: " + e));
            result = false;
        }
        finally
        {
            if (fstream != null)
            {
                try { fstream.close(); } catch (Exception e) {}
            }
        }

        return result ? new CReturnStatus((short) 1, msgs) : new CReturnStatus((short) 2, msgs);
    }

    
    /**
     * Delete all text files from working directory.
     */
    private void deleteAllTextFilesInCurrentDirectory()
    {
        // Look for result file.
        File workingDir = new File(".");

        if (workingDir == null || !workingDir.exists() || !workingDir.isDirectory())
        {
            return;
        }

        File[] files = workingDir.listFiles();

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            // Unlike the xml check in the scanner, the "txt" comparison here is case-sensitive.
            if (file != null && file.exists() && file.isFile() && "txt".equals(CFileUtils.getExtension(file)))
            {
                CFileUtils.deleteFile(file);
            }
        }
    }
    
    /**
     * Adds all text files from working directory as attachments.
     */
    private void addAllTextFilesInCurrentDirectoryAsattachments()
    {
        // Look for result file.
        File workingDir = new File(".");

        if (workingDir == null || !workingDir.exists() || !workingDir.isDirectory())
        {
            return;
        }

        File[] files = workingDir.listFiles();

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            // Uses the same filter as the deletion helper, so it attaches the text files left in
            // "." after the run.
            if (file != null && file.exists() && file.isFile() && "txt".equals(CFileUtils.getExtension(file)))
            {
                addTestcaseMessageAttachment(file);
            }
        }
    }
}
