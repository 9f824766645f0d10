package com.zenrano.xlauncher.selenese;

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
import com.zenrano.xlauncher.CLauncherCommonParsers;

import java.io.File;
import java.util.Vector;

// Internal class definition for selenese launcher
public class CLauncherImpl extends CLauncher implements IConstantsResults {
   // Private parts  
   // Trace reference
   final static String                TRACE_HEADER  = "{selenese      }  ";	

   // Test path
   private String                     testRootPath;

   // Java install path
   private String                     javaInstallPath;

   // Java Interpreter 
   private static final String        JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");

   // Location of the Selenese Runner JAR
   private String                     seleneseRunnerJarPath;

   // Parameters 
   private String                     arguments;

   // Location of additional attachments
   private String                     attachmentsPath;

   // Working dir
   private File                       workingDir;

   // Selenese html report file
   private File                       seleneseHtmlReportFile;

   // Selenese xml  report file
   private File                       seleneseXmlReportFile;

   // Selenese Trace file
   private File                       seleneseTraceFile;

	 // Constructor 
   public CLauncherImpl() {
     super(TRACE_HEADER); 
   }  

   //--------------------------------------------------------------------------------------------------------------    
   // ABSTRACT METHODS 
   //--------------------------------------------------------------------------------------------------------------    
   // Launcher initialization, static parameters set
   public CReturnStatus initialize(int sut_id, String sut_name, String sut_description) {
     // Set SUTs static strings
     setSutDetails(sut_id, sut_name, sut_description);

     // Provide runtime information
     traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");

     // Trace configuration
     printConfiguration();
     
     // Result
     Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

     // All four parameters are read in one block. Any missing one aborts initialize with status 2,
     // possibly leaving earlier fields set and later ones unset.
     try {
       // Extract generic configuration params
       testRootPath         = getStringParamValue("General", "Test root path");

       // Extract specific configuration params
       javaInstallPath      = getStringParamValue("Selenese", "Java install path");
       seleneseRunnerJarPath = getStringParamValue("Selenese", "Selenese Runner JAR path");
       arguments            = getStringParamValue("Selenese", "Arguments");

       // Extract attachments path params
       attachmentsPath      = getStringParamValue("Attachments", "Additional attachments path");
     } catch (CParamParsingException e) {
       // Parsing error occured; user config is outdated, must be recreated
       traceln((short) 1, "parsing error during initialization");
       // Code 2 is the same error code the JUnit parser uses for its error steps.
       executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));

       // Show a specific message
       CUtils.showErrorMessage(null,
                               "Error: Outdated configuration", 
                               "At least one launcher is requiring some missing configuration parameters.<br/>" +
                               "This may happen when a launcher is updated and needs new or modified parameters.", 
                               "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                               0
                               );

       // Return an KO
       return new CReturnStatus((short) 2, executionSteps);
     }

     // Return an OK
     return new CReturnStatus((short) 1, executionSteps);
   }

   // PreRun : executed once for each test BEFORE other testcases under this test are executed:
   public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String testSettings) {
     // Trace
     traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

     // Result
     Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

     // Return message
     return new CReturnStatus((short) 1, executionSteps);
   } 

   // Run one test case of this test
   public CReturnStatus run(int testId, String relativeTestPath, String testName, int testcaseId, int testcaseIndex, String physicalTestcaseName, Vector<CTestcaseParam> testcaseParams, String testSettings) {
     // Trace
     traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + relativeTestPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");
     
     // Result
     Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

     // Store trace cwd
     workingDir = new File(testRootPath);

     // Compute Selenese html report file name
     seleneseHtmlReportFile = new File(testRootPath + "/" + ( (relativeTestPath.length() > 0) ? (relativeTestPath + "/") : "" ) + "TEST-" + physicalTestcaseName + ".html");
     // The report and trace files are emptied before each run, so output left by an earlier run is
     // never attached or parsed as this one's. For example, testRootPath "/tests",
     // relativeTestPath "web" and physicalTestcaseName "Login" give "/tests/web/TEST-Login.html".
     // An empty relativeTestPath gives "/tests/TEST-Login.html". The runner is only given the
     // parent directories, so these TEST-<name> names must match what it writes there.
     CFileUtils.deleteAndTouchFile(seleneseHtmlReportFile);

     // Compute Selenese xml report file name
     seleneseXmlReportFile = new File(testRootPath + "/" + ( (relativeTestPath.length() > 0) ? (relativeTestPath + "/") : "" ) + "TEST-" + physicalTestcaseName + ".xml");
     CFileUtils.deleteAndTouchFile(seleneseXmlReportFile);

     // Compute Selenese trace file name
     seleneseTraceFile = new File(testRootPath + "/" + ( (relativeTestPath.length() > 0) ? (relativeTestPath + "/") : "" ) + "selenium_server_traces" + ".txt");
     CFileUtils.deleteAndTouchFile(seleneseTraceFile);

     // Delete all files in attachments dir (if any)
     if (attachmentsPath.length() > 0) {
       final File attachmentsFolder = new File(attachmentsPath);
       if ( (attachmentsFolder.exists()) && (attachmentsFolder.isDirectory()) ) {
         // Delete each file
         String[] filesInAttachments = attachmentsFolder.list();
         for (int currentFileIndex = 0; currentFileIndex < filesInAttachments.length; currentFileIndex++)
           if (!CFileUtils.deleteFile(new File(attachmentsFolder, filesInAttachments[currentFileIndex])))
             traceln((short) 1, "Could not delete file " + new File(attachmentsFolder, filesInAttachments[currentFileIndex]) + "...");
       }
     }

     // Create a runner
     CRunner runner = new CRunner(
       "[Selenese runner] ",  
       CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " -jar " + CFileUtils.quoteFilePath(seleneseRunnerJarPath) + " " + arguments + " " + CFileUtils.quoteFilePath(testRootPath + ( (relativeTestPath.length() > 0) ? ("/" + relativeTestPath) : "") + "/" + physicalTestcaseName + ".html")
       + " --strict-exit-code --screenshot-dir " + CFileUtils.quoteFilePath(attachmentsPath)
       + " --html-result " + CFileUtils.quoteFilePath(seleneseHtmlReportFile.getParentFile().getAbsolutePath())
       + " --xml-result " + CFileUtils.quoteFilePath(seleneseXmlReportFile.getParentFile().getAbsolutePath())
       , workingDir);
     
     // Run the shell command
     runner.requestAction((short) 0, (short) -2, seleneseTraceFile);
     // Kill the runner process regardless of command result
     runner.killProcess();

     // Attach all possible messages (traces) and file attachments (html and xml report) to this testcase
     if (seleneseTraceFile.exists())
       addTestcaseMessageAttachment(seleneseTraceFile);
     // Attachment order is trace, then html report, then xml report, then the contents of the
     // attachments folder.
     if (seleneseHtmlReportFile.exists())
       addTestcaseMessageAttachment(seleneseHtmlReportFile);
     if (seleneseXmlReportFile.exists())
       addTestcaseMessageAttachment(seleneseXmlReportFile);
     // Attach additional attachments (if any)
     if (attachmentsPath.length() > 0) {
       final File attachmentsFolder = new File(attachmentsPath);
       if ( (attachmentsFolder.exists()) && (attachmentsFolder.isDirectory()) ) {
         // Attach each file
         String[] filesInAttachments = attachmentsFolder.list();
         // Every entry listed in the folder is attached, whatever its type.
         for (int currentFileIndex = 0; currentFileIndex < filesInAttachments.length; currentFileIndex++)
           addTestcaseMessageAttachment(new File(attachmentsFolder, filesInAttachments[currentFileIndex]));
       }
     }

     // Parse the resulting junit xml file
     final File seleneseExtractedXmlReportFile = null;
     // A null output file means no filtered copy of the testcase is written. executionSteps is
     // shared with the parser, so its steps become this run's steps.
     CReturnStatus parserExecutionResult = CLauncherCommonParsers.parseJUnitXmlFile( seleneseXmlReportFile, seleneseExtractedXmlReportFile, physicalTestcaseName, executionSteps );
     // Code 0 means physicalTestcaseName was not in the xml report, so a second lookup is tried
     // with the name "test_1". Steps from the first lookup stay in executionSteps even when the
     // retry succeeds.
     if (parserExecutionResult.getResult() == 0) {
       // Testcase not found: try with basics cases
       CReturnStatus parserExecutionResult2 = CLauncherCommonParsers.parseJUnitXmlFile( seleneseXmlReportFile, seleneseExtractedXmlReportFile, "test_1", executionSteps );
       // The retry's status replaces the first one only when it found the testcase. Otherwise the
       // original "not found" status (0) is returned.
       if (parserExecutionResult2.getResult() != 0) {
         // Overwrite execution result status
         parserExecutionResult = parserExecutionResult2;
       }
     }
     return parserExecutionResult;
   }

   // PostRun : executed once for each test AFTER other testcases under this test are executed
   public CReturnStatus postRun(int testId, String testPath, String testName) {
     // Trace
     traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

     // Result
     Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
     // Always succeeds, since this launcher has no per-test cleanup.
     executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
     return new CReturnStatus((short) 1, executionSteps);
   }

   // Terminate : clean up the environment
   public CReturnStatus terminate() {
     // Result
     Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
     // Always succeeds, since this launcher holds nothing to release.
     executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
     return new CReturnStatus((short) 1, executionSteps);
   }

   //--------------------------------------------------------------------------------------------------------------    
   // OVERLOADED METHODS 
   //--------------------------------------------------------------------------------------------------------------    
   // Does this launcher implement a test scanning
   public boolean canScanPhysicalTests() {
     // Returning true makes scanPhysicalTests below usable for this launcher.
     return true;
   }

   // Compute list of tests and called testcases on physical test storage location (when available)
   public Vector<CScannedTest> scanPhysicalTests() {
     // Result 
     Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();

     // Open the test root folder
     File testRoot = new File( CFileUtils.getFilePathWithValidSeparator(testRootPath) );
     // A missing or non-directory root yields an empty list rather than an error status. Every
     // folder is scanned, and only files ending in ".html" are collected.
     if ( (testRoot == null) || (!testRoot.exists()) || (!testRoot.isDirectory()) ) {
       traceln((short) 1, "Test root path does not exist or is not a directory!");
       return scannedTests;
     }

     // Recursive scan routine
     recursivelyScanFolderForTests(scannedTests, testRoot, "^.*$", "^.*\\x2ehtml$", true, "/", "");

     // Return result
     return scannedTests;
   }

   //--------------------------------------------------------------------------------------------------------------    
   // MAIN ROUTINE FOR DEBUGGING 
   //--------------------------------------------------------------------------------------------------------------    
   public static void main(String[] args) {
     // Debug entry point. It only constructs the launcher, without initialize, so no configuration
     // fields are set.
     new CLauncherImpl();

     // Parser test
     System.err.println("========================================================");
     // The parser is exercised directly on a sample report, with no output file and a fresh step
     // vector.
     CReturnStatus parserExecutionResult = CLauncherCommonParsers.parseJUnitXmlFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/selenese/sample/TEST-LogIn_Logoff.xml"), null, "LogIn_Logoff", new Vector<CExecutionStep>());
     if (parserExecutionResult.getResult() == 0) {
     }
     System.err.println("========================================================");
  }
}
