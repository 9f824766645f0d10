/*
 * Runs SOATest test files through its command-line executable for the agent and turns the XML
 * report it writes into result steps for each testcase. initialize reads the four SOATest settings
 * and fixes the batch file path. preRun builds one command line that names every executable
 * testcase of the test, writes it to that batch file and runs it through CRunner, sending console
 * output to a temporary file. Each later run call parses the same report for one testcase's
 * scenario. The fields set in preRun are read by run, so preRun must come before the run calls of
 * the same test. scanPhysicalTests lists the .tst files found under the workspace.
 */
package com.zenrano.xlauncher.soatest;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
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
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SOATest Launcher.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

  /**
   * Passed to the base class in the constructor so that this launcher's trace lines carry this
   * fixed-width tag.
   */
  static final String TRACE_HEADER = "{soatest       }  ";
  
  /**
   * These four settings are read in initialize from the "SOATest" category and are used by preRun
   * and scanPhysicalTests.
   */
  private String soaTestInstallPath;
  private String soaTestWorkspace;
  private String soaTestConfiguration;  
  private String soaTestOptions;
  
  /**
   * Per-test files, recreated by every preRun call; run attaches them and parses the report.
   */
  private File workingDir;
  private File consoleFile;
  private File guiConsoleFile;
  private File xmlReportFile;
  private File copyXmlReportFile;
  private File batFile;

  /**
   * Set back to true in preRun and cleared by the first run call, so the attachments and the
   * report copy are made once per test, not once per testcase.
   */
  private boolean firstTestcase = true;
  /**
   * The test file name passed to -resource: the test name plus ".tst", or the trimmed custom name
   * when one is given.
   */
  private String thisTestName;

  private static final String SOATEST_INTERPRETER_EXE = CUtils.getExecutableName("soatestcli");

  /**
   * CLauncherImpl constructor with a specific trace header (for debugging purpose).
   */
  public CLauncherImpl() {
    super(TRACE_HEADER);
  }

  public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {

    // Setup happens in this order: store the SUT details, trace the configuration, then read the
    // parameters, which may fail.
    setSutDetails(sutId, sutName, sutVersion);
    traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
    printConfiguration();
    Vector executionSteps = new Vector();

    try {
      soaTestInstallPath      = getStringParamValue("SOATest", "SOATest install path");
      soaTestWorkspace        = getStringParamValue("SOATest", "SOATest workspace path");
      soaTestConfiguration    = getStringParamValue("SOATest", "SOATest configuration");
      soaTestOptions          = getStringParamValue("SOATest", "SOATest options");
    } catch (CParamParsingException e) {
      traceln((short) 1, "parsing error during initialization");
      // A missing parameter is recorded as a step with code 2 and also shown to the user before
      // returning, so batFile stays unset in that case.
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
      // Error configuration
      CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" + "This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" + "(and of course select this new configuration)", 0);
      return new CReturnStatus((short) 2, executionSteps);
    }

    // One batch file path is kept for the whole session; preRun deletes and rewrites it for each
    // test.
    batFile = CFileUtils.createTmpFile("soaRunTest.bat");
    traceln((short) 3, "BAT FILE = " + batFile.getAbsolutePath());
    
    return new CReturnStatus((short) 1, executionSteps);
  }

  public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes,
      String customTestName) {

    traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
    Vector executionSteps = new Vector();

    // ------------------------------------------------------------------
    // manage the default and custom testNames
    // ------------------------------------------------------------------

    // default testName
    thisTestName = testName + ".tst";
    traceln((short) 3, "preRun default testName=" + thisTestName);

    // custom testName if any
    if (customTestName != null && customTestName.trim().length() > 0) {
      thisTestName = customTestName.trim();
      traceln((short) 3, "preRun final testName=" + thisTestName);
    }
    // ------------------------------------------------------------------

    workingDir       = new File(soaTestInstallPath);
    firstTestcase    = true;

    // create an empty consoleFile that will store the launcher's console output then attached to the first testcase message
    consoleFile = CFileUtils.createTmpRandomFile("soaconsole_", "txt");
    traceln((short) 3, "CONSOLE FILE = " + consoleFile.getAbsolutePath());
    guiConsoleFile = CFileUtils.createTmpRandomFile("soaguiconsole_", "txt");
    traceln((short) 3, "GUI CONSOLE FILE = " + guiConsoleFile.getAbsolutePath());

    // define the reportFile name
    xmlReportFile = CFileUtils.createTmpRandomFile("soareport_", "xml");
    traceln((short) 3, "XML REPORT FILE = " + xmlReportFile.getAbsolutePath());

    // ------------------------------------------------------------------
    // execute the command line
    // ------------------------------------------------------------------
    traceln((short) 3, "ids of all the not executable testcases: " + notExecutableTestcaseIdVector);

    StringBuffer testNames = new StringBuffer();

    // Only the execution entry whose id matches testId is used. Each of its testcases that is not
    // listed in notExecutableTestcaseIdVector adds one quoted -testName argument, so excluded
    // testcases are left out of the SOATest run.
    for (int testExecutionIdx = 0; testExecutionIdx < testExecutionVector.size(); testExecutionIdx++) {
      CTestExecution testExecution = (CTestExecution) testExecutionVector.get(testExecutionIdx);
      if (testExecution.getId() == testId) {
        traceln((short) 3, "checking executing testcases for test " + testId + "...");
        for (int testcaseExecIdx = 0; testcaseExecIdx < testExecution.getTestcaseExecutionVector().size(); testcaseExecIdx++) {
          int testcaseExecId = ((CTestcaseExecution) testExecution.getTestcaseExecutionVector().get(testcaseExecIdx)).getId();
          trace((short) 3, "> testcase " + testcaseExecId + ": ");
          if (!notExecutableTestcaseIdVector.contains(testcaseExecId)) {
            traceln((short) 3, "executable");
            String testcaseName = ((CTestcaseExecution) testExecution.getTestcaseExecutionVector().get(testcaseExecIdx)).getName();
            // Each argument ends with a space, so soaTestOptions can follow directly in the
            // command below.
            testNames.append("-testName " + quoteBatchArgument(testcaseName) + " ");
          } else {
            traceln((short) 3, "NOT executable");
          }
        }
      }
    }

    // A testPath of "proj/tests" gives -resource "proj/tests/Login.tst", and an empty testPath
    // gives just "Login.tst". File paths are quoted by CFileUtils.quoteFilePath, and testcase
    // names by quoteBatchArgument. soaTestOptions is inserted as it stands.
    String cmd = CFileUtils.quoteFilePath(soaTestInstallPath + "/" + SOATEST_INTERPRETER_EXE)
                 + " -data " +  CFileUtils.quoteFilePath(soaTestWorkspace)
                 + " -resource " + CFileUtils.quoteFilePath((testPath.length() > 0 ? testPath + "/" : "") + thisTestName)
                 + " -config " + CFileUtils.quoteFilePath(soaTestConfiguration)
                 + " " + testNames     
                 + soaTestOptions
                 + " -report " + CFileUtils.quoteFilePath(xmlReportFile.getAbsolutePath())
                 + " -appconsole " + CFileUtils.quoteFilePath(guiConsoleFile.getAbsolutePath());
    
    // The full command is kept as a step, so the report of the run shows exactly what was run.
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "command line: " + cmd));    
    traceln((short) 3, "command line = " + cmd);    
    // The file is deleted before it is recreated, so the text of the previous test's command
    // cannot remain.
    CFileUtils.deleteFile(batFile);
    try {
      batFile.createNewFile();
      Writer out = new BufferedWriter(new FileWriter(batFile));
      out.write(cmd);
      out.close();
      batFile.setExecutable(true);
    } catch(IOException ioe) {
      traceln((short) 1, "Could not create file \"" +batFile+"\"");
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Could not create bat file \"" + batFile + "\""));
      return new CReturnStatus((short) 2, executionSteps);
    }
    traceln((short) 3, batFile + " has been generated");
    CRunner runner = new CRunner("[" + testId + "] " + testPath + "." + testName, batFile.getAbsolutePath(), workingDir);
    // The call writes the process output into consoleFile. Its short result is only traced, and
    // the status returned below does not depend on it.
    short result = runner.requestAction((short) 0, (short) -2, consoleFile);
    traceln((short) 3, "result=" + result);
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "bat file executed"));
    
    return new CReturnStatus((short) 1, executionSteps);
  }

  public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParamVector, String testcaseExpandedName) {
    traceln((short) 3, "run testId=" + testId + " testPath=" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");
    Vector executionSteps = new Vector();

    // On the first testcase of a test, the two console files, the XML report and the HTML file
    // beside it are attached.
    if (firstTestcase) {
      addTestcaseMessageAttachment(consoleFile);
      addTestcaseMessageAttachment(guiConsoleFile);
      // The copy is placed in the JVM temporary directory with a "copy_" prefix, for example
      // copy_soareport_123.xml. Every run call of this test parses this copy.
      copyXmlReportFile = new File(System.getProperty("java.io.tmpdir") + "/copy_" + xmlReportFile.getName());
      CFileUtils.deleteAndTouchFile(copyXmlReportFile);
      try {
          CFileUtils.copyFiles(xmlReportFile, copyXmlReportFile, true);
      } catch (Exception e) {
          traceln((short) 3, "output file copy exception: " + e);
      }
      addTestcaseMessageAttachment(xmlReportFile);
      String xmlReportFilePath = xmlReportFile.getAbsolutePath();
      // The last four characters, ".xml", are dropped, so soareport_123.xml gives
      // soareport_123.html.
      String htmlReportFilePath = xmlReportFilePath.substring(0, xmlReportFilePath.length()-4) + ".html";
      File htmlReportFile = new File(htmlReportFilePath);
      addTestcaseMessageAttachment(htmlReportFile);
      firstTestcase = false;
    }
    
    // Each testcase reads only its own scenario suite from the shared report copy.
    return parseResultFile(copyXmlReportFile, testcaseName, executionSteps);
  }

  public CReturnStatus postRun(int testId, String testPath, String testName) {

    traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
    Vector executionSteps = new Vector();
    // No cleanup is done per test. The step and code 1 are returned as they are.
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
    return new CReturnStatus((short) 1, executionSteps);
  }

  public CReturnStatus terminate() {
    Vector executionSteps = new Vector();
    executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
    return new CReturnStatus((short) 1, executionSteps);
  }

  /**
   * This launcher supports scanning the workspace for existing tests.
   */
  public boolean canScanPhysicalTests() {
    return true;
  }

  /**
   * Scans the SOATest workspace recursively for .tst files.
   */
  public Vector<CScannedTest> scanPhysicalTests() {
    // Tests are found by walking the workspace path read in initialize. If that path is not a
    // directory, an empty vector is returned and a trace line is written.
    Vector testVector = new Vector();
    File testRootFile = new File(CFileUtils.getFilePathWithValidSeparator(soaTestWorkspace));
    if (testRootFile == null || !testRootFile.exists() || !testRootFile.isDirectory()) {
      traceln((short) 1, "Test root path does not exist or is not a directory!");
    } else {
      // The folder pattern accepts every folder, and the file pattern accepts names ending in
      // ".tst".
      recursivelyScanFolderForTests(testVector, testRootFile, "^.*$", "^.*\\x2etst$", true, "/", "");
    }
    return testVector;
  }

  /**
   * Quotes a value as a single argument of a batch file command line.
   */
  private static String quoteBatchArgument(String value) {
    // CR and LF become spaces so the argument stays on one batch line. "%" is doubled so it is not
    // taken as a variable reference, and quotes are doubled inside the quoted argument. For
    // example, 50% "x" gives "50%% ""x""". String.valueOf turns a null name into "null".
    String escaped = String.valueOf(value)
        .replace("\r", " ")
        .replace("\n", " ")
        .replace("%", "%%")
        .replace("\"", "\"\"");
    return "\"" + escaped + "\"";
  }

  /**
   * Returns code 2 when the file is missing or has no first child. Otherwise the overall code
   * comes from the fail and pass counts of the suite named "Scenario: " plus the testcase name.
   * The nested suites, tests and testcases below it only add steps.
   */
  private CReturnStatus parseResultFile(File resultFile, String testcaseName, Vector<CExecutionStep> executionSteps) {
    if (resultFile == null || !resultFile.exists()) {
      traceln((short) 1, "Result file not found!");
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
      return new CReturnStatus((short) 2, executionSteps);          
    } else {
      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "run: result file found"));
      Document doc = CXmlDocumentFactory.createXMLDoc(resultFile);
      Node rootXmlNode = doc.getFirstChild();
      if (rootXmlNode == null) {
        traceln((short) 1, "Invalid result file!");
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: invalid result file!"));
        return new CReturnStatus((short) 2, executionSteps);        
      } else {
        traceln((short) 1, "rootXmlNode ok");
        int nbRowFails = 0;
        int nbRowPass = 0;
        // The name is escaped before it goes into the quoted attribute. A testcase "Login" gives
        // //TestSuite[@name='Scenario: Login'].
        String xPathPattern = "//TestSuite[@name='Scenario: " + CTextUtils.escapeAttributeString(testcaseName) +"']";
        try {
            nbRowFails = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootXmlNode, xPathPattern + "/@fail");
            System.out.println("nbRowFails = " + nbRowFails);
            nbRowPass = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootXmlNode, xPathPattern + "/@pass");
            System.out.println("nbRowPass = " + nbRowPass);
        } catch (NumberFormatException nfe) { 
          traceln((short) 1, "result file parsing failed !");
          return new CReturnStatus((short) 2, executionSteps);            
        }
        
        // Counts map to a code as follows: no fails and at least one pass give 1, no fails and no
        // passes give 0, and any fail gives 2. For example, fail=0 and pass=3 give 1, while fail=1
        // and pass=5 give 2. Nested levels below use the same rule.
        int overallResult = 2; 
        if (nbRowFails == 0 && nbRowPass > 0) {
          overallResult = 1;
        } else if (nbRowFails == 0 && nbRowPass == 0) {
          overallResult = 0;
        }

        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Statistics:"));
        String msg = "[b]" + nbRowPass + "[/b] row success";
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, msg));
        msg = "[b]" + nbRowFails + "[/b] row failed";
        executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, msg));

        // The counters are reused inside the loops, but overallResult is already fixed, so the
        // nested levels only change their own steps.
        NodeList testSuites = CXmlDocumentFactory.getNodeObjListFromXPath(rootXmlNode, xPathPattern + "/TestSuite");
        for (int iS = 0; iS < testSuites.getLength(); iS++) {
            Node ts = testSuites.item(iS);
            String tsName = (ts.getAttributes().getNamedItem("name").getNodeValue());
            System.err.println("========= " + tsName + " =======");
            // A DOMException at one level is printed and skips the rest of that element's subtree.
            // Later siblings are still processed.
            try {
                nbRowFails = Integer.parseInt(ts.getAttributes().getNamedItem("fail").getNodeValue());
                nbRowPass = Integer.parseInt(ts.getAttributes().getNamedItem("pass").getNodeValue());
                System.out.println(">> result: " + nbRowFails + "," + nbRowPass);
                int typeResult = 2; 
                if (nbRowFails == 0 && nbRowPass > 0) {
                  typeResult = 1;
                } else if (nbRowFails == 0 && nbRowPass == 0) {
                  typeResult = 0;
                }
            executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) typeResult, "Inner Test Suite: [b]" + tsName + "[/b]"));                                         
                

                // "Test" is a relative path, so only the Test children of this suite are read.
                NodeList tests = CXmlDocumentFactory.getNodeObjListFromXPath(ts, "Test");
                for (int iT = 0; iT < tests.getLength(); iT++) {
                    Node t = tests.item(iT);
                    String tName = (t.getAttributes().getNamedItem("name").getNodeValue());
                    System.err.println("      ========= " + tName + " =======");
                    try {
                        nbRowFails = Integer.parseInt(t.getAttributes().getNamedItem("fail").getNodeValue());
                        nbRowPass = Integer.parseInt(t.getAttributes().getNamedItem("pass").getNodeValue());
                        System.out.println("      >> result: " + nbRowFails + "," + nbRowPass);
                        typeResult = 2; 
                        if (nbRowFails == 0 && nbRowPass > 0) {
                          typeResult = 1;
                        } else if (nbRowFails == 0 && nbRowPass == 0) {
                          typeResult = 0;
                        }
                      executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) typeResult ,"- Inner Test: [b]" + tName + "[/b]"));                                         
                                        
                        NodeList testCases = CXmlDocumentFactory.getNodeObjListFromXPath(t, "TestCase");
                        for (int iTC = 0; iTC < testCases.getLength(); iTC++) {
                            Node tc = testCases.item(iTC);
                            // Inner testcases are named by their "params" attribute, not a "name"
                            // attribute.
                            String tcName = (tc.getAttributes().getNamedItem("params").getNodeValue());
                            System.err.println("            ========= " + tcName + " =======");
                            try {
                                nbRowFails = Integer.parseInt(tc.getAttributes().getNamedItem("fail").getNodeValue());
                                nbRowPass = Integer.parseInt(tc.getAttributes().getNamedItem("pass").getNodeValue());
                                System.out.println("            >> result: " + nbRowFails + "," + nbRowPass);
                                typeResult = 2; 
                                if (nbRowFails == 0 && nbRowPass > 0) {
                                  typeResult = 1;
                                } else if (nbRowFails == 0 && nbRowPass == 0) {
                                  typeResult = 0;
                                }
                              executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) typeResult, "---> Inner TestCase: [b]" + tcName + "[/b]"));                                         
                                
                                
                            } catch (DOMException de) {
                                de.printStackTrace();
                            }
                        }

                    } catch (DOMException de) {
                        de.printStackTrace();
                    }
                }
                
            } catch (DOMException de) {
                de.printStackTrace();
            }

        }
                
        return new CReturnStatus((short) overallResult, executionSteps);
      }
    }    
  }
  
  public static void main(String[] args) {
    // Runs the parser alone on a stored report for the scenario "Internal Scenario" and prints
    // each step's result text and message.
    Vector executionSteps = new Vector();
    new CLauncherImpl().parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/soatest/sample/soareport_160459278.xml"), "Internal Scenario", executionSteps);
    for (int i=0; i<executionSteps.size(); i++) {
      System.err.println(CUtils.resultToUserString(((CExecutionStep)executionSteps.get(i)).getResult()) + "  =  " + ((CExecutionStep)executionSteps.get(i)).getMessage());
    }
  }
  
}
