/*
 * Runs Gradle once during initialize and loads its XML report into a DOM document that later run
 * calls share. The Gradle command line is built from the install path, the optional arguments and
 * the test suite, and console output is redirected to a file. Each run call looks up one test in
 * that document, using either the "nose" or the "TestNG" report layout. It saves the matching XML
 * fragment as a "parted_" attachment and turns its attributes into execution steps and a result
 * code. initialize must come before run, because run reads outputFile, workingDir, consoleFile and
 * xmlOutputDocument, which only initialize sets.
 */
package com.zenrano.xlauncher.gradle;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CLauncherImpl extends CLauncher implements IConstantsResults
	{
	/**
	 * Prefix handed to the base constructor for this launcher's trace lines.
	 */
	static final String TRACE_HEADER="{gradle        }  ";
	
	/**
	 * These six values are read from the "Gradle" configuration category in initialize;
	 * outputFileFormat is later compared case-sensitively with "nose" and "TestNG".
	 */
	private String gradleInstallPath;
	private String optionalArguments;
	private String outputFileFormat;
	private String outputFilePath;
	private String consoleFilePath;
	private String gradleTestSuite;

	/**
	 * Used both as the Gradle process working directory and as the folder where the parted XML
	 * fragment is written.
	 */
	private File workingDir;
	private File consoleFile;
	private File outputFile;
	/**
	 * Rewritten by every parse call, so it only holds the fragment of the most recent test case.
	 */
	private File partedXmlOutputFile;
	
	/**
	 * Parsed once per initialize and shared by every later run; both parsers treat a null value as
	 * a missing result file.
	 */
	Document xmlOutputDocument;
	
	/**
	 * Appended to the install path to form the executable in the command line.
	 */
	private static final String GRADLE_EXE="gradle";
	
// ----------------------------------------------------------------------------
	public CLauncherImpl()
		{
		super(TRACE_HEADER);
		} // CLauncherImpl

// ----------------------------------------------------------------------------
	public CReturnStatus initialize(int _sutId,String _sutName,String _sutVersion)
		{
		setSutDetails(_sutId,_sutName,_sutVersion);
		// Trace level 3 is used for detail and level 1 for errors throughout this class.
		traceln((short)3,"launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		
		// On success this list stays empty; only the parameter failure path adds a step.
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		try
			{
			// All six parameters are read in one try block, so the first missing one throws and
			// the remaining fields are not assigned in this call.
			gradleInstallPath=getStringParamValue("Gradle","Gradle install path");
			optionalArguments=getStringParamValue("Gradle","Optional arguments");
			gradleTestSuite=getStringParamValue("Gradle","Test Suite");
			consoleFilePath=getStringParamValue("Gradle","Console redirection file path");
			outputFileFormat=getStringParamValue("Gradle","Output file format");			
			outputFilePath=getStringParamValue("Gradle","Output file path");
			}
		catch(CParamParsingException paramException)
			{
			traceln((short)1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"Exception during initialize: "+paramException.getMessage()));
			// The user is told the configuration is outdated, and initialize returns status 2
			// without starting Gradle.
			CUtils.showErrorMessage(null,
					  "Error: Outdated configuration",
					  "At least one launcher is requiring some missing configuration parameters.<br/>"+
			          "This may happen when a launcher is updated and needs new or modified parameters.",
			          "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",0);
			
			return new CReturnStatus((short)2,executionSteps);
			}
		
		// ================= Console redirection ===============
		workingDir=new File(gradleInstallPath);
		// Both files are reset before the run so that what is read afterward reflects this Gradle
		// run rather than an earlier one.
		consoleFile=new File(consoleFilePath);
		CFileUtils.deleteAndTouchFile(consoleFile);                                
		traceln((short)3,"console redirection: "+consoleFile.getAbsolutePath());
		
		// ================= Clean up output ===================
		outputFile=new File(outputFilePath);
		// The output path is never passed to Gradle; it must match where the configured arguments
		// or build make Gradle write its report.
		CFileUtils.deleteAndTouchFile(outputFile);                                
		traceln((short)3,"output: "+outputFile.getAbsolutePath());
		
		// ================= Execute Gradle ====================
		CRunner runner=new CRunner("[Gradle Runner]",CFileUtils.quoteFilePath(gradleInstallPath+"/"+GRADLE_EXE)+" "+optionalArguments+" "+gradleTestSuite,workingDir);
		// The command is the quoted path install path + "/gradle", then the optional arguments and
		// the suite, each after one space; empty optional arguments leave two spaces. The runner's
		// short return becomes initialize's result code.
		short runnerReturn=runner.requestAction((short)0,(short)-2,consoleFile);
		
		// Dumps the console and report files to the trace after Gradle returns.
		traceln((short)3,"--------------console-----------------");
		traceln((short)3,CFileUtils.FileToString(consoleFile));
		traceln((short)3,"-------------xml output---------------");
		traceln((short)3,CFileUtils.FileToString(outputFile));
		traceln((short)3,"-------------------------------------");
		
		// The document is parsed only after the run, so it reflects the report Gradle just wrote.
		xmlOutputDocument=CXmlDocumentFactory.createXMLDoc(outputFile);
		
		return new CReturnStatus(runnerReturn,executionSteps);
		} // initialize

// ----------------------------------------------------------------------------
	public CReturnStatus preRun(int _testId,String _testPath,String _testName,Vector<CTestAttribute> _attributes,String _launcherInfo)
		{
		// Nothing is prepared per test; preRun always returns 1 with an empty step list.
		traceln((short)3,"preRun testId="+_testId+" testPath="+_testPath+" ["+_testName+"]...");
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		
		return new CReturnStatus((short)1,executionSteps);
		} // preRun

	// ----------------------------------------------------------------------------
	// Runs the test: parses the result file according to the configured output format.
	public CReturnStatus run(int _testId,String _testPath,String _testName,int _testcaseId,int _testcaseIndex,String _testcaseName,Vector<CTestcaseParam> _testcaseParams,String _launcherInfo)
		{
		traceln((short)3,"run testId="+_testId+" testPath="+_testPath+"/"+_testName+" testcaseIndex="+_testcaseIndex+"...");
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		
		// Uses _testName for the lookup; _testcaseName is used only in the TestNG layout.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"parsing xml file for results on "+_testName+"..."));
		CReturnStatus rs=null;
		// A format matching neither string leaves rs null, and that null is what run returns.
		if(outputFileFormat.equals("nose"))
			rs=parseNoseResultFile(_testName,executionSteps);
		else if(outputFileFormat.equals("TestNG"))
			rs=parseTestNGResultFile(_testName,_testcaseName,executionSteps);
		
		// The console file is attached for every test case, after any parted XML attachment added
		// by the parser.
		addTestcaseMessageAttachment(consoleFile);
		
		return rs;
		} // run

// ----------------------------------------------------------------------------
	public CReturnStatus postRun(int _testId,String _testPath,String _testName)
		{
		traceln((short)3,"postRun testId="+_testId+" testPath="+_testPath+":"+_testName+"...");
		
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		// postRun always reports 1 with one informational step.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"postRun: succeeded"));
		
		return new CReturnStatus((short)1,executionSteps);
		} // postRun

// ----------------------------------------------------------------------------
	public CReturnStatus terminate()
		{
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		// No files or state are cleared here.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"Terminate"));
		
		return new CReturnStatus((short)1,executionSteps);
		} // terminate
	
// ----------------------------------------------------------------------------
	public boolean canScanPhysicalTests()
		{
		// Tests cannot be discovered from disk, and scanPhysicalTests returns an empty list to
		// match.
		return false;
		} // canScanPhysicalTests
	
// ----------------------------------------------------------------------------
	public Vector<CScannedTest> scanPhysicalTests()
		{
		return new Vector<CScannedTest>();
		} // scanPhysicalTests
	
	// ----------------------------------------------------------------------------
	private CReturnStatus parseNoseResultFile(String _testName,Vector<CExecutionStep> _executionSteps)
		{
		traceln((short)3,"------------------------- nose ---------------------------");
		
		// The file may be gone since initialize, or parsing may have produced no document; either
		// case yields status 2.
		if(!outputFile.exists() || xmlOutputDocument==null)
			{
			traceln((short)1, "Result file not found!");
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"run: result file not found!"));
			return new CReturnStatus((short)2,_executionSteps);
			}
		
		_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)1,"run: result file found"));
		
		// ============== Parse outputted XML document =============
		// retrieve the specific testcase node
		Node testcaseNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]");
		if(testcaseNode==null)
			{
			traceln((short)1, "Testcase not found!");
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"run: testcase \""+_testName+"\" not found!"));
			// A missing test case returns 0, which differs from the 2 returned when the whole
			// report is missing.
			return new CReturnStatus((short)0,_executionSteps);
			}
		
		traceln((short)3, "Testcase \""+_testName+"\" found");

		// Saving testcase xml extract in a file for user attachement
		partedXmlOutputFile=new File(workingDir.getAbsolutePath()+"/"+"parted_"+outputFile.getName());
		CFileUtils.deleteAndTouchFile(partedXmlOutputFile);                                
		String partedXmlText=CXmlDocumentFactory.nodeToString(testcaseNode);
		CFileWriter.write(partedXmlOutputFile,partedXmlText);
		addTestcaseMessageAttachment(partedXmlOutputFile);

		
		// classname, name and time are read without null checks, so each matched testcase must
		// carry all three attributes.
		String className=testcaseNode.getAttributes().getNamedItem("classname").getNodeValue();
		String nodeName=testcaseNode.getAttributes().getNamedItem("name").getNodeValue();
		String time=testcaseNode.getAttributes().getNamedItem("time").getNodeValue();

		traceln((short)3, ">> testcase: class="+className+" name="+nodeName+" time="+time);
		_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]class/name[/b]: "+className+"/"+nodeName));
		_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]time[/b]: "+time));
		
		// Collect system out info
		traceln((short)3, "Searching for testcase's system out...");
		String systemOut = "";
		
		// The system-out, failure and error lookups each repeat the full path from the document
		// root instead of searching below testcaseNode.
		Node systemOutNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]/system-out");
		if(systemOutNode!=null)
			{
			systemOut=CXmlDocumentFactory.getNodeTextOrCDataContent(systemOutNode);
			traceln((short)3, ">>           system-out="+systemOut);
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]system-out[/b]: "+systemOut));
			}
		
		// Collect failure info
		traceln((short)3, "Searching for testcase's failure...");
		String failureType="";
		String failureMessage="";
		String failureText="";
		
		Node failureNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]/failure");
		if(failureNode!=null)
			{
			// A failure element may lack the type and message attributes.
			if(failureNode.getAttributes().getNamedItem("type")!=null)
				failureType=failureNode.getAttributes().getNamedItem("type").getNodeValue();
			if(failureNode.getAttributes().getNamedItem("message")!=null)
				failureMessage=failureNode.getAttributes().getNamedItem("message").getNodeValue();
			failureText=CXmlDocumentFactory.getNodeTextOrCDataContent(failureNode);
			traceln((short)3,">>           failure type="+failureType+" message="+failureMessage);
			traceln((short)3,">>           failure="+failureText);
			// The type line is logged with result 2 so the failure stands out, while message and
			// text use 8 like the other details.
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"[b]type[/b]: "+failureType));
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]message[/b]: "+failureMessage));
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]failure[/b]: "+failureText));
			}
		
		// Collect error info
		traceln((short)3, "Searching for testcase's error...");
		String errorType="";
		String errorMessage="";
		String errorText="";
		
		Node errorNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//testcase[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]/error");
		if(errorNode!=null)
			{
			// An error element may lack the type and message attributes.
			if(errorNode.getAttributes().getNamedItem("type")!=null)
				errorType=errorNode.getAttributes().getNamedItem("type").getNodeValue();
			if(errorNode.getAttributes().getNamedItem("message")!=null)
				errorMessage=errorNode.getAttributes().getNamedItem("message").getNodeValue();
			errorText=CXmlDocumentFactory.getNodeTextOrCDataContent(errorNode);
			traceln((short)3, ">>           error type="+errorType+" message="+errorMessage);
			traceln((short)3, ">>           error="+errorText);	
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"[b]type[/b]: "+errorType));
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]message[/b]: "+errorMessage));
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)8,"[b]error[/b]: "+errorText));
			}

		// The result is 1 only when neither a failure nor an error child was found. A testcase
		// that has only a system-out child therefore yields 1, and either child alone yields 2.
		return new CReturnStatus( (failureNode==null && errorNode==null)?(short)1:(short)2,_executionSteps);
		} // parseNoseResultFile
	
	// ----------------------------------------------------------------------------
	private CReturnStatus parseTestNGResultFile(String _testName,String _methodName,Vector<CExecutionStep> _executionSteps)
		{
		traceln((short)3,"----------------------- TestNG -----------------------------");
		
		if(!outputFile.exists() || xmlOutputDocument==null)
			{
			traceln((short)1, "Result file not found!");
			_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)2,"run: result file not found!"));
			return new CReturnStatus((short)2,_executionSteps);
			}
		
		_executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(),(short)1,"run: result file found"));
		
		// ============== Parse outputted XML document =============
		// retrieve the specific testcase node
		Node testMethodNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//test[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]//test-method[@name=" + CLauncherCommonParsers.toXPathLiteral(_methodName) + "]");
		if(testMethodNode==null)								// Try another time with any suite, using the test name as method name
			{
			// The fallback ignores the test element and test case name, matching any test-method
			// named after the test itself. If that also fails, 0 is returned with just the "result
			// file found" step.
			testMethodNode=CXmlDocumentFactory.getNodeFromXPath(xmlOutputDocument,"//test-method[@name=" + CLauncherCommonParsers.toXPathLiteral(_testName) + "]");
			if(testMethodNode==null)
				return new CReturnStatus((short)0,_executionSteps);
			}
		
		// Saving testcase xml extract in a file for user attachement
		partedXmlOutputFile=new File(workingDir.getAbsolutePath()+"/"+"parted_"+outputFile.getName());
		CFileUtils.deleteAndTouchFile(partedXmlOutputFile);                                
		String partedXmlText=CXmlDocumentFactory.nodeToString(testMethodNode);
		CFileWriter.write(partedXmlOutputFile,partedXmlText);
		addTestcaseMessageAttachment(partedXmlOutputFile);
	
		// status, started-at, name and duration-ms are read without null checks and must exist on
		// the matched method.
		String nodeStatus=testMethodNode.getAttributes().getNamedItem("status").getNodeValue();
		String nodeStartedAt=testMethodNode.getAttributes().getNamedItem("started-at").getNodeValue();
		String nodeName=testMethodNode.getAttributes().getNamedItem("name").getNodeValue();
		String nodeDuration=testMethodNode.getAttributes().getNamedItem("duration-ms").getNodeValue();
		// The exception class and message are read relative to the method node, so they come from
		// that method's own exception child.
		String nodeExceptionClass=CXmlDocumentFactory.getNodeStringValueFromXPath(testMethodNode,"exception/@class");
		String nodeExceptionMessage=CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(testMethodNode,"exception/message"));
		
		// Status is compared ignoring case: PASS gives 1, FAIL gives 2, and any other value such
		// as SKIP keeps 0.
		int rval=0;
		if(nodeStatus.equalsIgnoreCase("PASS"))
			{
			rval=1;
			// Steps here are stamped with the report's started-at string rather than the current
			// time.
			_executionSteps.add(new CExecutionStep(nodeStartedAt,(short)8,"["+nodeStatus+"] "+nodeName+" ("+nodeDuration+"ms)"));
			}
		else if(nodeStatus.equalsIgnoreCase("FAIL"))
			{
			rval=2;
			// A failing method produces, for example, "[FAIL] testX: SomeException boom (12ms)".
			_executionSteps.add(new CExecutionStep(nodeStartedAt,(short)8,"["+nodeStatus+"] "+nodeName+": "+nodeExceptionClass+" "+nodeExceptionMessage+" ("+nodeDuration+"ms)"));
			}
		else
			_executionSteps.add(new CExecutionStep(nodeStartedAt,(short)8,"["+nodeStatus+"] "+nodeName+" ("+nodeDuration+"ms)"));

		return new CReturnStatus((short)rval,_executionSteps);
		} // parseTestNGResultFile
	
// ----------------------------------------------------------------------------
	public static void main(String args[])
		{
		// Runs the nose parser directly against a fixed report, without initialize or Gradle;
		// testSuite and optionalArguments are declared but not used.
		System.err.println("- - - - -  start");
		String testSuite=null;
		String optionalArguments=null;
			
		CLauncherImpl l=new CLauncherImpl();
		// workingDir must be set because the parted fragment path is built from it; consoleFile
		// stays null since run is not called.
		l.workingDir = new File("Y:/XStudio/src/com/zenrano/xlauncher/gradle");
		l.outputFilePath="nose2.xml";
		l.outputFile=new File("Y:/XStudio/src/com/zenrano/xlauncher/gradle/nose2.xml");
		// The document is parsed here in place of initialize, which the parser needs because it
		// checks for null.
		l.xmlOutputDocument = CXmlDocumentFactory.createXMLDoc(l.outputFile);
		
		{
		System.err.println("Parsing for test_createSeriesRemoveFolder...");
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		// Each block parses one test name with a fresh step list, then prints the overall result
		// and every step with its result.
		CReturnStatus status=l.parseNoseResultFile("test_createSeriesRemoveFolder",executionSteps);
		System.err.println("RESULT = "+CUtils.resultToUserString(status.getResult()));
		for(int i=0;i<executionSteps.size();i++)
			System.err.println(CUtils.resultToString(executionSteps.get(i).getResult())+" "+executionSteps.get(i).getMessage());
		}
		
		{
		System.err.println("Parsing for test_createSeriesStringsForRanges...");
		Vector<CExecutionStep> executionSteps=new Vector<CExecutionStep>();
		CReturnStatus status=l.parseNoseResultFile("test_createSeriesStringsForRanges",executionSteps);
		System.err.println("RESULT = "+CUtils.resultToUserString(status.getResult()));
		for(int i=0;i<executionSteps.size();i++)
			System.err.println(CUtils.resultToString(executionSteps.get(i).getResult())+" "+executionSteps.get(i).getMessage());
		}
		
		} // main


	} // CLauncherImpl
