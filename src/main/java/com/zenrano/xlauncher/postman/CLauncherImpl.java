/*
 * Runs Postman collections through the newman command-line runner as a test launcher. initialize
 * reads the test root and an optional command prefix. preRun builds the newman command for one
 * collection from configuration and test attributes. run adds testcase folder options, empties the
 * report folder, launches the command and grades the result. Grading reads the JUnit XML report
 * found in the newman folder under the test's folder, turning suites and cases into execution
 * steps and a final status. Calls must come in that order, since preRun needs testRootPath from
 * initialize and run reuses the command and report path that preRun leaves in fields.
 */
package com.zenrano.xlauncher.postman;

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
import java.util.regex.Pattern;

/**
 * Per-test state lives in fields that one lifecycle call sets and a later one reads, so an
 * instance's fields are overwritten by each preRun and run.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    /**
     * Fixed trace header handed to the base class at construction.
     */
    static final String TRACE_HEADER =                  "{postman       }  ";
    // SUT parameters
    private String testRootPath;
    /**
     * Optional prefix that run puts in front of the newman command, followed by a space; an empty
     * value runs the command as built.
     */
    private String commandExecutor;
    
    /**
     * Base name, without extension, of the environment file; preRun reads it again for every test
     * and leaves the option out when it is empty.
     */
    private String postmanLocalEnvFileFullName;
    /**
     * Base name, without extension, of the globals file; preRun leaves the --globals option out
     * when it is empty.
     */
    private String postmanGlobalEnvFullName;
    private String postmanNewmanOptions;
    private final int postmanRetries = 1;
    /**
     * Full newman command for the current collection, rebuilt from scratch by each preRun; run
     * adds testcase options to a copy, so they never pile up across testcases.
     */
    private String postmanInterpreter;
    /**
     * Folder the runner starts the command in: the test's folder under the root, set at the start
     * of run.
     */
    private File workingDir;
    /**
     * Report files that parseResultFile picks from the report folder by extension.
     */
    File  postmanHtmlReportFile;
    File  postmanXmlJUnitReportFile;
    File  postmanJsonReportFile;
    /**
     * Trace file handed to the runner, named <testName>.log inside the report folder and recreated
     * empty before each run.
     */
    File  postmanTraceFile;
    /**
     * The newman/ folder under the test's folder: preRun sets it, run empties it, and
     * parseResultFile scans it.
     */
    File  postmanNewmanReportPath;

    /**
     * Constructor
     */
    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**
     * Execute initialization actions, such as:
     * -Initialize resources (ex: open a file...), init drivers (ex: open com port...) 
     */
    @Override
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
    {
        setSutDetails(sutId, sutName, sutVersion);

        traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
        printConfiguration();
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
        try
        {
            // A missing parameter throws CParamParsingException, and the field assignments after
            // it are skipped.
            testRootPath                 = getStringParamValue("General", "Test root path");
            commandExecutor                   = getStringParamValue("General", "Command executor"); 
            
        }
        catch(CParamParsingException e)
        {
            traceln((short) 1, "parsing error during initialization");

            // Records the failure as a step and shows the user a dialog. Status 2 is the value
            // this class pairs with its failure messages.
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 2,
                                         "Exception during initialize: "+e.getMessage()));
            CUtils.showErrorMessage(null, 
                                    "Error: Outdated configuration",
                                    "At least one launcher is requiring some missing configuration parameters.<br/>" +
                                        "This may happen when a launcher is updated and needs new or modified parameters.",
                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
                                        "(and of course select this new configuration)",
                                    0);
           return new CReturnStatus((short) 2, steps);
        }

        // Returns status 1, the value used with success messages, carrying an empty step list.
        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Execute pre-run action, such as:
     * -Build the newman command line
     *
     * @param testId
     * @param testPath
     * @param testName
     * @param testAttributes
     * @param testScriptExtraInfo
     * @return
     */
    @Override
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes,String testScriptExtraInfo)
    {
        traceln((short) 3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
        
        try
        {
            // Postman parameters are read again on every preRun, so each test uses the current
            // configuration values.
            postmanLocalEnvFileFullName                 = getStringParamValue("Postman", "Environment Local variable file");
            postmanGlobalEnvFullName                    = getStringParamValue("Postman", "Workspace Global variable file");
            postmanNewmanOptions                        = getStringParamValue("Postman", "Newman options");         
            // With testRootPath "/tests" and testPath "api", this is "/tests/api/newman/". With an
            // empty testPath it is "/tests/newman/", because the empty path adds no extra slash.
            postmanNewmanReportPath                     = new File(testRootPath + "/" + (testPath.length()>0?testPath+"/":"") +"newman/");
            // With testName "users", local env "dev" and globals "ws", this gives the quoted
            // newman run, then the quoted "/tests/api/users.postman_collection.json", then "
            // --environment dev.postman_environment.json --globals ws.postman_globals.json
            // --reporters html,cli,json,junit ", followed by the raw Newman options.
            postmanInterpreter =
                CFileUtils.quoteFilePath("newman run") + " " +
                CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length()>0?testPath+"/":"") + testName +".postman_collection.json") + " " +
                (postmanLocalEnvFileFullName.length()>0  ?" --environment "+ postmanLocalEnvFileFullName+".postman_environment.json " :"")+
                (postmanGlobalEnvFullName.length()>0  ?"--globals "+ postmanGlobalEnvFullName +".postman_globals.json " :"")+
                "--reporters html,cli,json,junit " +
                postmanNewmanOptions; 
                
            StringBuffer paramInput = new StringBuffer();
            
            // Test attributes add run-wide newman options. Names are compared exactly, and
            // attributes with other names are ignored.
            for (int ta = 0; ta< testAttributes.size(); ta++)
            {
                CTestAttribute testAttribute  = testAttributes.get(ta);
                String testAttributeName = testAttribute.getName();
    
                // Manage user parameters from the test attributes
                traceln((short) 3, "In for loop :" + testAttributeName);
                
                if (testAttributeName.equals("com.zenrano.postman.datafile"))
                {
                    // The attribute's string value is appended as-is after --iteration-data.
                    paramInput.append(" --iteration-data "+ testAttribute.getStringValue());
                }
                else if (testAttributeName.equals("com.zenrano.postman.retries"))
                {
                    // The attribute's value goes into the command through toString(), so it must
                    // not be null.
                    paramInput.append(" --iteration-count "+ testAttribute.getValue().toString());
                }
            }
            
            // The attribute options are joined to the end of the field itself; this is safe
            // because the next preRun rebuilds the field.
            if (paramInput.length()>0) postmanInterpreter +=" "+paramInput.toString();

        }
        catch(CParamParsingException e)
        {
            // Same failure path as initialize: a failure step, a configuration dialog and status
            // 2.
            traceln((short) 1, "parsing error during initialization");

            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 2,
                                         "Exception during initialize: "+e.getMessage()));
            CUtils.showErrorMessage(null, 
                                    "Error: Outdated configuration",
                                    "At least one launcher is requiring some missing configuration parameters.<br/>" +
                                        "This may happen when a launcher is updated and needs new or modified parameters.",
                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
                                        "(and of course select this new configuration)",
                                    0);
           return new CReturnStatus((short) 2, steps);
        }

        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Execute actions related to a test, such as:
     * -Send command to the SUT and wait for the result
     * -Check traces and conditions to verify a test result
     *
     * Note: the testcase params are used here to add
     * the testcase relative options to the newman command line.
     *
     * @param testId
     * @param testPath
     * @param testName
     * @param testcaseId
     * @param testcaseIndex
     * @param testcaseName
     * @param testcaseParams
     * @param testcaseExtraInfo
     * @return
     */
    @Override
    public CReturnStatus run(int testId, String testPath, String testName,                              // test instance level
                           int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String testcaseExtraInfo) // testcase / run level
    {
        traceln((short) 3,"run testId="+testId+" testPath="+testRootPath+"/"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+"...");
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
        // The runner starts in the test's folder rather than the root, so relative paths in the
        // command resolve from that folder.
        workingDir = new File( testRootPath + "/" + (testPath.length()>0?testPath+"/":""));
        
        // Construct Parameters depending on testcase params
        StringBuffer paramInput = new StringBuffer();

        // Each testcase param named com.zenrano.postman.folder adds its own --folder option, so
        // duplicates yield several --folder options in list order.
        for (int tc = 0; tc< testcaseParams.size(); tc++)
        {
            CTestcaseParam testcaseParam  = testcaseParams.get(tc);
            String testcaseParamName = testcaseParam.getName();

            traceln((short) 3, "In for loop :" + testcaseParamName);
            if (testcaseParamName.equals("com.zenrano.postman.folder"))
            {
                paramInput.append(" --folder "+ testcaseParam.getStringValue());
            }
        }

        // Works on a local copy, so the folder options of one testcase never reach the next
        // testcase.
        String commandLine = postmanInterpreter;
        if (paramInput.length()>0) commandLine += " "+paramInput.toString();

        traceln((short) 3, ""+paramInput.toString());
        String traceName = testName + ".log";
        // The trace file sits inside the report folder. It must be recreated after the folder is
        // emptied, never before.
        postmanTraceFile = new File(testRootPath + "/" + (testPath.length()>0?testPath+"/":"") + "newman/" + traceName);
        // Emptying the folder first means parseResultFile sees only reports written by this run,
        // not stale files from an earlier testcase.
        CFileUtils.emptyFolder(postmanNewmanReportPath);
        CFileUtils.deleteAndTouchFile(postmanTraceFile);
        
        // With commandExecutor "cmd /c", the command becomes "cmd /c " followed by the newman
        // command. With an empty prefix the newman command is used unchanged.
        commandLine =(commandExecutor.length()>0 ?commandExecutor+" ":"")+ commandLine;
        CRunner runner = new CRunner("["+testId+"] "+testPath+"."+testName, commandLine, workingDir);
        // A result of 2 from requestAction takes the failure branch; any other result goes on to
        // the success path.
        if (runner.requestAction((short) 0, (short) -2, postmanTraceFile) == 2)
        {
            traceln((short) 3, "Failure case  : ");
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                        (short) 2,
                                        "XStudio Test case failed"));
            // The report is still parsed so its suite and case details land in steps. Its returned
            // status is discarded, and this branch always returns 2.
            parseResultFile(steps);
            return new CReturnStatus((short) 2, steps);
        }
        
        traceln((short) 3, "Success case  : ");
        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                     (short) 1,
                                     "XStudio Test case succeeded"));

        // On a successful launch, the final status comes entirely from the report. A missing
        // report or any failed case still yields status 2.
        return parseResultFile(steps);
    }

    /**
     * Execute post-run action, such as:
     * -Clear status of the SUT
     * -Close file, connection...
     *
     * @param testId
     * @param testPath
     * @param testName
     * @return
     */
    @Override
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        // Holds no resources to release, so it only records a step and returns status 1.
        traceln((short) 3, "postRun testId="+testId+" testPath="+testPath+":"+testName+"...");
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                     (short) 1,
                                     "postRun: succeeded"));

        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Execute termination actions, such as:
     * -Terminate resources
     *
     * @return
     */
    @Override
    public CReturnStatus terminate()
    {
        // Nothing opened in initialize needs closing, so this always reports success.
        Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                     (short) 1,
                                     "Terminate"));

        return new CReturnStatus((short) 1, steps);
    }

    /**
     * Indicate if we can scan physical tests
     */
    @Override
    public boolean canScanPhysicalTests()
    {
        // Enables the scan done by scanPhysicalTests.
        return true;
    }

    /**
     * Scan physical tests
     */
    @Override
    public Vector<CScannedTest> scanPhysicalTests()
    {
        Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
        // Separators in testRootPath are normalised before the folder is tested, so the path
        // relies on initialize having run.
        File testRootFolder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));

        if (testRootFolder != null && testRootFolder.exists() && testRootFolder.isDirectory())
        {
            // \x2e is a literal dot. Every folder name matches "^.*$", and only files ending in
            // .postman_collection.json count as tests.
            recursivelyScanFolderForTests(scannedTests, testRootFolder, "^.*$", "^.*\\x2epostman_collection\\x2ejson$", true, ".postman_collection.json", "/", "");
        }
        else
        {
            // A missing or non-folder root is only traced, and the method returns an empty list.
            traceln((short) 1, "Test root path does not exist or is not a directory!");
        }
        
        return scannedTests;
    }

    /**
     * Manage verdict feature
     */
    private CReturnStatus parseResultFile(Vector<CExecutionStep> steps)
    {
        // verdict accumulates the outcome while reading the report. errors, tried and failed hold
        // the counts of the most recent testsuite line.
        boolean verdict=true;
        String resultFileFolder = "";
        int errors =0;
        int tried  =0;
        int failed =0;
        boolean manageVerdict=true;

        traceln((short) 3, "newman report path  : "+ postmanNewmanReportPath.getAbsolutePath());
        // Only the XML field is reset before the search, so a missing JUnit report is detected
        // below instead of reusing the previous run's file.
        postmanXmlJUnitReportFile = null;
        // listFiles returns null when the folder is missing or unreadable; an empty array then
        // makes the search find nothing.
        File[] listOfFiles = postmanNewmanReportPath.listFiles();
        if (listOfFiles == null)
        {
            listOfFiles = new File[0];
        }
        // When several files share an extension, the last one in listFiles order wins, and that
        // order is not defined.
        for(int i=0; i<listOfFiles.length; i++)
        {
            File file = listOfFiles[i];
            traceln((short) 3, "file found in reports  : "+ file.getName());
            if(Pattern.matches("^.*\\x2exml$", file.getName()))
            {
                String xmlFileName=file.getName();
                traceln((short) 3, "we found the XML "+xmlFileName);
                postmanXmlJUnitReportFile= new File(postmanNewmanReportPath,xmlFileName);
                traceln((short) 3, "Junit file from postman : "+postmanXmlJUnitReportFile.getAbsolutePath());
                
            }
            
            if(Pattern.matches("^.*\\x2ejson$", file.getName()))
            {
                String jsonFileName=file.getName();
                traceln((short) 3, "we found the JSON "+jsonFileName);
                postmanJsonReportFile= new File(postmanNewmanReportPath,jsonFileName);
               
            }
            
            if(Pattern.matches("^.*\\x2ehtml$", file.getName()))
            {
               String htmlFileName=file.getName();
               traceln((short) 3, "we found the HTML "+htmlFileName);
               postmanHtmlReportFile= new File(postmanNewmanReportPath,htmlFileName);
                
            }
            
        }
        // now we parse the junit result file
        traceln((short) 3, "we are going to parse the  junit file  the XML ");
        
        // Without a JUnit XML report there is nothing to grade, so the run fails here with status
        // 2.
        if (postmanXmlJUnitReportFile == null || !postmanXmlJUnitReportFile.exists())
        {
            traceln((short) 1, "Junit file from postman test suite execution not found!");
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                    (short) 2,
                    "Junit file from postman test suite execution not found!"));
            return new CReturnStatus((short) 2, steps);
        }
        else
        {
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                    (short) 1,
                    "Found the Junit file from postman test suite execution : "+postmanXmlJUnitReportFile.toString()));
            // The whole report folder, including the HTML and JSON reports, is attached to the
            // testcase.
            addTestcaseMessageAttachmentFolder(postmanNewmanReportPath);
            
            
        }
        
        // Parse the result file
        FileInputStream fis = null;
        // The report is read line by line with plain text matching, not as XML, so each element's
        // attributes must sit on one line.
        BufferedReader br = null;
        boolean caseFailed = false;
        try
        {
            fis = new FileInputStream(postmanXmlJUnitReportFile);
            br = new BufferedReader(new InputStreamReader(fis));

            // verdict starts false, so a report without any testsuites or testsuite line is graded
            // as failed.
            String strLine;
            // (RE)Initialize the verdict
            verdict = false;

            // Read file line by line
            while ((strLine = br.readLine()) != null)
            {
                // Trim the line
                String tempLine = strLine.trim();
                // The trailing space keeps "<testsuites " apart from "<testsuite ", so each line
                // matches at most one of the two.
                if (tempLine.indexOf("<testsuites ")>-1)
                {
                    System.out.println("Found hthe global summary line " + tempLine);
                         
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                                 (short) 8,
                                                 "Collection  is : " + extractStringFromResultLine( tempLine,"name=",">")));
                    verdict  = true;
                }
               
                // A testsuite line restores the verdict only when no case has failed yet. Once
                // caseFailed is set, every later suite keeps the verdict false.
                if (tempLine.indexOf("<testsuite ")>-1)
                {
                    System.out.println("Found a summary line " + tempLine);
     
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                                 (short) 8,
                                                 "Folder / test is : " + extractStringFromResultLine( tempLine,"name=","errors=")));
                    verdict  = !caseFailed;
                    // get the test case errors , tried and failed 
                    errors=extractCountsFromResultLine( tempLine,"errors=","failures=");
                    tried=extractCountsFromResultLine( tempLine,"tests=","id=");
                    failed =extractCountsFromResultLine( tempLine,"failures=","tests=");
                    System.out.println("postman Test case errors --> " +errors);
                    System.out.println("postman Test case tried  --> " +tried);
                    System.out.println("postmanTest case failed  --> " +failed);
                       
                    steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                                 (short) 8,
                                                 "Test case errors : " + errors+" ;tried : "+ tried+" ;failed  : "+failed));
               
                }
                // Each testcase line adds one step. Its name is the quoted value after name=, with
                // the second tag ignored by the extractor.
                if (tempLine.indexOf("<testcase ")>-1)
                   {
                       
                        System.out.println("Found the postman test case line " + tempLine);
                        
                        // A testcase line holding classname=" is recorded as a failed case and
                        // sets caseFailed, which blocks the verdict from being restored. Other
                        // testcase lines are recorded as passed.
                        if (tempLine.indexOf("classname=\"")>-1)
                       {
                           System.out.println("postman testcase failed : " + tempLine);
                           
                               steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                                            (short) 2,
                                                            "postman Test case failed : " +extractStringFromResultLine(tempLine, "name=", "classname=")));
                               verdict  = false;
                               caseFailed = true;
                           
                       }
                        else
                        {
                            System.out.println("postman  testcase OK : " + tempLine);
                               
                                   steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                                                (short) 1,
                                                                "postman Test case succeeded : " +extractStringFromResultLine(tempLine, "name=", "/>")));
                        }
                       
                   }
              
            
            }
            // Close the input stream
            br.close();
            fis.close();

        }
        catch (Exception e)
        {
            // Any exception, including an unreadable file or a count that is not a number, becomes
            // a failure step and forces the verdict to false.
            traceln((short) 1, "exception while parsing the result file: "+e);

            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 2,
                                         "Exception while parsing the result file: "+e));

            verdict  = false;
        }
        finally
        {
            // Closes the reader and stream whether or not the loop finished, and ignores errors
            // from closing because the verdict is already set.
            try { if (br != null) br.close(); } catch (Exception e) {}
            try { if (fis != null) fis.close(); } catch (Exception e) {}
        }

        // Report the final verdict
        if ((verdict == false) && (manageVerdict == true))
        {
            // A false verdict, whether from a failed case, a parse error or an empty report, ends
            // with status 2. Otherwise status 1 is returned.
            steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                         (short) 2,
                                         "Test executed but some postman test cases failed "));
            return new CReturnStatus((short) 2, steps);
        }

        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),
                                     (short) 1,
                                     "Tests executed and all postman test case passed "));
        return new CReturnStatus((short) 1, steps);
    }
    
    /**
     * Parses the number in the first double-quoted value after tag; nexttag is not used. A value
     * that is not a number throws NumberFormatException, which parseResultFile's catch turns into
     * a failed verdict.
     */
    private int extractCountsFromResultLine(String nextLine, String tag, String nexttag)
    {
        int indexOfafterSearchedString = nextLine.indexOf(tag)+tag.length();
        System.out.println("indexOfAfterSearchedString  --> " + indexOfafterSearchedString);
        int indexOfFirstDoubleQuote=nextLine.indexOf("\"", indexOfafterSearchedString); // next index that contains a double  quote
        System.out.println("indexOfFirstDoubleQuote  --> " +  indexOfFirstDoubleQuote);
        int indexOfSecondDoubleQuote=nextLine.indexOf("\"", indexOfFirstDoubleQuote+1); // next index that contains a double  quote
        System.out.println("indexOfSecondDoubleQuote  --> " +  indexOfSecondDoubleQuote);
        // take everything between the two double quotes
       String count             = nextLine.substring(indexOfFirstDoubleQuote+1,indexOfSecondDoubleQuote);
       // With tests="5" after the tag, the text between the quotes is "5", which parses to 5.
       return Integer.parseInt(count);
       
    }
    /**
     * Returns the text between the first two double quotes after tag, with nexttag unused. For
     * name="Users" errors="0" and tag name=, it returns Users. Fewer than two quotes after the tag
     * makes substring throw, and the caller's catch handles it.
     */
    private String extractStringFromResultLine(String nextLine, String tag, String nexttag)
    {
        // extract the quoted value following the tag
        int indexOfafterSearchedString = nextLine.indexOf(tag)+tag.length();
        System.out.println("indexOfAfterSearchedString  --> " + indexOfafterSearchedString);
        int indexOfFirstDoubleQuote=nextLine.indexOf("\"", indexOfafterSearchedString); // next index that contains a double  quote
        System.out.println("indexOfFirstDoubleQuote  --> " +  indexOfFirstDoubleQuote);
        int indexOfSecondDoubleQuote=nextLine.indexOf("\"", indexOfFirstDoubleQuote+1); // next index that contains a double  quote
        System.out.println("indexOfSecondDoubleQuote  --> " +  indexOfSecondDoubleQuote);
        // take everything between the two double quotes
       String extractedString             = nextLine.substring(indexOfFirstDoubleQuote+1,indexOfSecondDoubleQuote);
       // An empty quoted value, such as name="", returns an empty string.
       return extractedString;
       
    }
}
