/*
 * Runs Sahi browser scripts as tests through a launcher lifecycle. initialize reads the
 * configuration fields and clears old playback reports. preRun starts the Sahi proxy on a
 * background thread and optionally runs a browser proxy-enabling tool. run launches the Sahi
 * TestRunner for one .sah script, then finds the HTML report, attaches it with both trace files,
 * and turns its entries into execution steps. postRun and terminate stop the proxy. initialize
 * must run first, and preRun must come before run and postRun, because those use fields that the
 * earlier calls set.
 */
package com.zenrano.xlauncher.sahi;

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

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{	
	final static String TRACE_HEADER = "{sahi          }  ";
	
    private boolean		sahiPro;			// Sahi pro or free
    private String		testRootPath;		// Common location for the tests (a physical connection to the server on which the tests are stored is required)
    private String		javaInstallPath;	// The install path for the Java runtime engine and interpreter (JRE)
    private String		sahiInstallPath;	// The install path for Sahi
    private String		baseUrl;			// The URL of the site under test
	private String		browser;			// The browser to use to access the site under test
    private String		browserExePath;		// The complete browser executable path
    private String		browserProcName;	// The browser executable file name (for process killing)
    private String		browserOption;		// The browser option
	private String		browserProxyEnable; // The tool to execute in order to launch a proxy on the browser
	private String		browserProxyDisable; // The tool to execute in order to close the proxy on the browser
	/**
	 * Set to sahiInstallPath + "/userdata/bin"; the relative jar paths below are relative to it,
	 * e.g. userdata/bin/../../lib/sahi.jar is sahiInstallPath/lib/sahi.jar.
	 */
	private File 		workingDir;			// Location used by the sahi batch files
    
    private File		proxyTraces;		// file proxy traces will be written to
    private File		testcaseTraces;		// file testcase traces will be written to

	private final static String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");
	private final static String TESTRUNNER_JAR = "../../lib/ant-sahi.jar";
	private final static String TESTRUNNER_CLASSPATH = "net.sf.sahi.test.TestRunner";
	private final static String PROXYRUNNER_CLASSPATH = "net.sf.sahi.Proxy";
	/**
	 * Entries are joined with ';' as the classpath separator; the Pro list holds the same three
	 * entries plus three more jars.
	 */
	private final static String CLASSPATH_SAHI_FREE   = "../../lib/sahi.jar;../../extlib/rhino/js.jar;../../extlib/apc/commons-codec-1.3.jar";
	private final static String CLASSPATH_SAHI_PRO    = "../../lib/sahi.jar;../../extlib/rhino/js.jar;../../extlib/apc/commons-codec-1.3.jar;../../extlib/db/h2-1.2.134.jar;../../extlib/license/truelicense.jar;../../extlib/license/truexml.jar";
	/**
	 * Assigned from the thread started in preRun and stopped in postRun and terminate.
	 */
	private CRunner 	proxyServer;		// the occurence of CRunner which manages the browser proxy
	private CRunner 	sahiTestcaseRunner;	// the occurence of CRunner which manages the Sahi testcase runner
	
	private String		testAdditionalInfo;
	/**
	 * Set by run; run's URL choice prefers this value and uses testAdditionalInfo from preRun only
	 * when this one is empty.
	 */
	private String		testcaseAdditionalInfo;
	
	
	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}
	
	/**
	 * Called when the launcher is loaded in memory (except in distributed reserved systems)
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
	{
		setSutDetails(sutId, sutName, sutVersion);
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		
		Vector steps = new Vector();
		
		try 
		{
			// Any missing parameter throws CParamParsingException and skips the remaining reads;
			// the Browser value names the section for the browser-specific reads, so browser
			// "firefox" reads "Executable path" from section "firefox".
			testRootPath = getStringParamValue("General", "Test root path");
			sahiPro = getBooleanParamValue("Sahi", "Sahi Pro");
			javaInstallPath = getStringParamValue("Sahi", "Java install path");
			sahiInstallPath = getStringParamValue("Sahi", "Sahi install path");
			baseUrl = getStringParamValue("Sahi", "Url");
			browser = getStringParamValue("Sahi", "Browser");
			browserExePath = getStringParamValue(browser, "Executable path");
			browserProcName = getStringParamValue(browser, "Process name");
			browserOption = getStringParamValue(browser, "Option");
			browserProxyEnable = getStringParamValue(browser, "Proxy enabling tool");
			browserProxyDisable = getStringParamValue(browser, "Proxy disabling tool");
			workingDir = new File(sahiInstallPath+"/userdata/bin");
		} 
		catch (CParamParsingException e) 
		{
			traceln((short) 1, "parsing error during initialization");
			// The failure is recorded as a step with level 2 before the error dialog, and the
			// method returns status 2 with that step.
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: "+e.getMessage()));
			
			CUtils.showErrorMessage(null,
									"Error: Outdated configuration",
									"At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
									"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
									0);
			
			return new CReturnStatus((short) 2, steps);
		}
		
		// A failure to clear old reports is only traced; initialization still returns status 1.
		if (!deleteAllHtmlReportFiles())
			traceln((short) 1, "couldn't delete the former reports !");
		
		return new CReturnStatus((short) 1, steps);
	}

	/**
	 * Called just before each physical test execution
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> attributes, String additionalInfo) 
	{
		traceln((short) 3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		// Kept so that run can fall back to it when building the site URL.
		testAdditionalInfo = additionalInfo;
		
		// An empty testPath drops the extra separator: root "T" with path "a/b" gives
		// "T/a/b/proxy_traces.txt", and with path "" it gives "T/proxy_traces.txt".
		proxyTraces = new File(testRootPath+"/"+(testPath.length()>0?testPath+"/":"")+"proxy_traces.txt");
		// Gives each test a fresh, empty proxy trace file.
		CFileUtils.deleteAndTouchFile(proxyTraces);
		short ret = 1;
		
		// Starting the proxy
		new Thread() {
			public void run() {
				
				proxyServer = new CRunner("[Sahi proxy] ",
										  CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE)+
										  		" -cp "+(sahiPro?CLASSPATH_SAHI_PRO:CLASSPATH_SAHI_FREE)+" "+PROXYRUNNER_CLASSPATH+" ../.. ..", 
										  workingDir);
				
				proxyServer.requestAction((short) 0, (short) -2, proxyTraces);
			}
		}.start();
		
		// A fixed two-second pause gives the proxy time to start before the browser is pointed at
		// it; no readiness check is made.
		CUtils.sleep(2000L);
		traceln((short) 3, "preRun: proxy started");
		
		// Passing through the proxy
		if (browserProxyEnable.length() > 0)
		{
			CRunner bp = new CRunner("[Proxy enabling tool] ", browserProxyEnable, workingDir);
			// Any result other than 1 makes preRun return 2; the proxy already started stays up
			// until postRun stops it.
			ret = bp.requestAction((short) 0, (short) -2);
			
			if (ret != 1)
			{
				traceln((short) 1, "enabling proxy on browser failed!");
				return new CReturnStatus((short) 2);
			}
		}
		
		// When no enabling tool is configured, ret keeps its initial value 1.
		return new CReturnStatus(ret);
	}

	/**
	 * Called for each testcase execution
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String additionalInfo) 
	{
		traceln((short) 3, "run testId="+testId+" testPath="+testRootPath+"/"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+"...");		
		testcaseAdditionalInfo = additionalInfo;
	    Vector steps = new Vector();
	    short ret;
	    
		// Built the same way as the proxy trace path, so both files sit in the test's folder.
		testcaseTraces = new File(testRootPath+"/"+(testPath.length()>0?testPath+"/":"")+"testcase_traces.txt");		
		CFileUtils.deleteAndTouchFile(testcaseTraces);
		// The playback folder is emptied before each testcase so the report search after the run
		// can only find this testcase's report.
		if (!deleteAllHtmlReportFiles())
			traceln((short) 1, "couldn't delete the former reports !");
		
		String sahiUrl = ""; 
		if (testcaseAdditionalInfo.length() > 0)
			sahiUrl = baseUrl+"/"+testcaseAdditionalInfo;
		else if (testAdditionalInfo.length() > 0)
			sahiUrl = baseUrl+"/"+testAdditionalInfo;
		else
			sahiUrl = baseUrl;
		
		// The script path is testRootPath[/testPath]/testName.sah, and every "(dollar)" in the
		// browser option becomes "$", so "-x (dollar)V" is passed as "-x $V".
		sahiTestcaseRunner = new CRunner("["+testId+"] "+testPath+":"+testName+"."+testcaseIndex, 
									CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE)+
										" -cp "+TESTRUNNER_JAR+" "+TESTRUNNER_CLASSPATH+" "+
									    CFileUtils.quoteFilePath(testRootPath+(testPath.length()>0?("/"+testPath):"")+"/"+testName+".sah")+" "+
									    CFileUtils.quoteFilePath(browserExePath)+" "+
									    sahiUrl+" default localhost 9999 3 "+ 
									    browserProcName+
									    " \""+browserOption.replaceAll("\\(dollar\\)", "\\$")+"\"", 
									workingDir);
		// Only a result of 2 is treated as a script failure; any other value goes on to report
		// parsing, so the report alone decides the status.
		ret = sahiTestcaseRunner.requestAction((short) 0, (short) -2, testcaseTraces);
		if (ret == 2)
		{
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "script interpretation failed"));
			return new CReturnStatus((short) 2, steps);
		}
		else
		{
			
			File resultFile = retrieveHtmlReportFile(testName);	
			if ((resultFile != null) && resultFile.exists())
			{
				traceln((short) 3, "report exists");
				// The report and both trace files are attached before parsing, because postRun
				// deletes the trace files.
				addTestcaseMessageAttachment(resultFile);
				addTestcaseMessageAttachment(proxyTraces);
				addTestcaseMessageAttachment(testcaseTraces);
				return parseResultFile(resultFile, steps);
			}
			else
			{
				traceln((short) 1, "report does not exist!");
				steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "couldn't find Sahi report to parse!"));
				return new CReturnStatus((short) 2, steps);
			}
		}
	}

	
	/**
	 * Called just after each physical test execution
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName) 
	{
		traceln((short) 3, "postRun testId="+testId+" testPath="+testPath+":"+testName+"...");
		
		// Turning off the proxy
		short status = 1;
		// A failing disabling tool only sets status 2; the proxy is still stopped and the trace
		// files are still deleted.
		if (browserProxyDisable.length() > 0)
		{
			CRunner bp = new CRunner("[Proxy disabling tool] ", browserProxyDisable, workingDir);
			short ret = bp.requestAction((short) 0, (short) -2);
			
			if (ret != 1)
			{
				traceln((short) 1, "disabling proxy on browser failed!");
				status = 2;
			}
		}
			
		// Stopping the proxy
		proxyServer.requestAction((short) 1);
		proxyServer.killProcess();

		// Deleting vital traces for the current cycle
		CFileUtils.deleteFile(proxyTraces);
		CFileUtils.deleteFile(testcaseTraces);
		
		return new CReturnStatus(status);
	}

	
	/**
	 * Called on SUT (System Under Test) termination
	 */
	public CReturnStatus terminate() 
	{
		try
		{
			// Any exception is ignored, e.g. when preRun never ran and proxyServer is still null.
			proxyServer.requestAction((short) 1);
			proxyServer.killProcess();
		}
		catch (Exception e)
		{}

		return new CReturnStatus((short) 1);
	}

	/**
	 * Can the launcher support test validation files scanning through physical access ?
	 */
	public boolean canScanPhysicalTests()
	{
		// Returns true, so scanPhysicalTests is the scan that gets used.
		return true;
	}
	
	
	/** 
	 * To be used by the Genesis client in order to scan the physical test tree for user validation
	 */
	public Vector<CScannedTest> scanPhysicalTests()
	{
		Vector tests = new Vector();
		
		File rootDir = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));		
		if ((rootDir == null) || !(rootDir.exists() && rootDir.isDirectory()))
		{
			traceln((short) 1, "Test root path does not exist or is not a directory!");
		}
		else
		{
			// The folder pattern accepts every name, and the file pattern accepts only names
			// ending in ".sah" (\x2e is a literal dot).
			recursivelyScanFolderForTests(tests, rootDir, 	"^.*$", 
															"^.*\\x2esah$",
															true, 
															"/", "");
		}
		
		return tests;
	}
	
	
	/**
	 * Searches the top of the playback folder first, then each immediate subfolder, one level
	 * deep, and returns the first match. Returns null when the folder is missing or nothing
	 * matches. A backup index report found at the top wins before any subfolder is searched.
	 */
	private File retrieveHtmlReportFile(String testName)
	{
		File playbackDir = new File(sahiInstallPath+"/userdata/logs/playback");
		if (!playbackDir.exists())
		{
			traceln((short) 2, "Could not find \""+playbackDir+"\"...");
			return null;
		}
		
		traceln((short) 3, "searching for report file in \""+playbackDir+"\"...");

		File file = retrieveHtmlReportFile(playbackDir, testName);
		
		if (file != null)
		{
			traceln((short) 3, "report found in root folder: \""+file+"\"...");
			return file;
		}

		traceln((short) 3, "searching for sub-folders possibly hosting report file...");
		File[] files = playbackDir.listFiles();
		File testResult = null;

		// Which subfolder's report wins depends on listFiles order, which File does not guarantee.
		for (int i=0; i<files.length; i++)
		{
			File file2 = files[i];
			traceln((short) 3, "> \""+file2+"\"...");
			
			if (file2.isDirectory())
			{
				File file3 = retrieveHtmlReportFile(file2, testName);
				
				if (file3 != null)
				{
					traceln((short) 3, "report found in a subfolder: \""+file3+"\"...");
					return file3;
				}
			}
		}

		traceln((short) 1, "no test report!");
		return testResult;
	}
	
	
	/**
	 * Within one folder, the first .htm or .html file whose name contains testName is returned at
	 * once. Otherwise the last "index…" HTML file in listing order is returned, or null if there
	 * is none. For testName "login", "login_test.htm" wins over "index.html".
	 */
	private File retrieveHtmlReportFile(File folder, String testName)
	{
		File traceFileBackup = null;
		File[] files = folder.listFiles();
		
		for (int i=0; i<files.length; i++)
		{
			File file = files[i];
			if (!file.isFile())
				continue;
			if (!file.getName().endsWith(".htm") && !file.getName().endsWith(".html"))
				continue;

			System.err.println("- - - > "+file);
			
			if (file.getName().indexOf(testName) >= 0)
			{
				traceln((short) 3, "!!!! TEST REPORT FOUND !!! "+file);
				return file;
			}

			System.err.println("- - - > "+file);
			
			if (file.getName().startsWith("index"))
			{
				traceln((short) 3, "!!!! BACKUP TEST REPORT FOUND !!! "+file);
				traceFileBackup = file;
			}
		}
		
		return traceFileBackup;
	}
	
	
	/**
	 * Deletes every entry directly under the playback folder and stops at the first entry that
	 * cannot be deleted, returning false. A missing folder also returns false.
	 */
	private boolean deleteAllHtmlReportFiles()
	{
		System.err.println("- - - > deleting reports...");
		
		File playbackDir = new File(sahiInstallPath+"/userdata/logs/playback");
		if (!playbackDir.exists())
		{
			traceln((short) 2, "Could not find \""+playbackDir+"\"...");
			return false;
		}		

		File[] files = playbackDir.listFiles();
		for (int i=0; i<files.length; i++)
		{
			File file = files[i];
			System.err.println("- - - > deleting reports and potential containers "+file+"...");
			if (!CFileUtils.deleteFile(file))
			{
				traceln((short) 2, "Could not delete \""+file+"\"...");
				return false;
			}
		}
			
		return true;
	}
	
	
	// This methods parses a Sahi HTML report.
	private CReturnStatus parseResultFile(File file, Vector<CExecutionStep> steps)
	{
		short ret = 1;

		// Reading the xml file contents in memory
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Parsing the reports..."));
		String xmlContent = CFileUtils.FileToString(file);
		// Every & is escaped and line breaks are removed, because the XML parser rejects bare
		// ampersands and unclosed <br>.
		xmlContent = xmlContent.replaceAll("<br>", "");
		xmlContent = xmlContent.replaceAll("&", "&amp;");
		// Content with no XML declaration is wrapped in <root>; content that has one must already
		// use a root element named "root", or the "/root/div" query finds nothing.
		if (xmlContent.indexOf("xml version") < 0)
			xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>" + xmlContent + "</root>";
		// Script bodies are wrapped in CDATA so their JavaScript is not parsed as markup.
		xmlContent = xmlContent.replaceAll("<script>", "<script><![CDATA[");
		xmlContent = xmlContent.replaceAll("</script>", "]]></script>");
		System.out.println("report content = " + xmlContent);
		
		// Creating the document object
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(xmlContent);
		System.err.println("xmlDocument = "+xmlDocument);

		// Getting the DIV nodes and analyze them
		NodeList divNodes = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDocument, "/root/div");
		if ((divNodes != null) && (divNodes.getLength() > 0))
		{
			System.out.println("div nodes length = " + divNodes.getLength());
			
			for (int i = 0; i < divNodes.getLength(); i++)
			{
				try
				{
					Node aNode = CXmlDocumentFactory.getNodeFromXPath(divNodes.item(i), "a");
		            String classAttr = aNode.getAttributes().getNamedItem("class").getNodeValue();
		            System.out.println("classAttr  = " + classAttr);

		            String log = aNode.getFirstChild().getNodeValue();
		            System.out.println("log        = " + log);

		            String timeStamp = CXmlDocumentFactory.getNodeStringValueFromXPath(divNodes.item(i), "span");
		            System.out.println("timeStamp  = " + timeStamp);
		            // " at 10:22:31 " becomes "10:22:31"; a missing span gives an empty time.
		            String timeStamp2 = (timeStamp != null) ? timeStamp.trim().replaceAll("at ", "") : "";
		            System.out.println("timeStamp2 = " + timeStamp2);
		            
		            // SUCCESS maps to level 1, ERROR or FAILURE to level 2 with overall status 2,
		            // and any other class to level 6 without changing the status.
		            if (classAttr.equals("SUCCESS"))
		            {
		            	System.out.println(" ===> RESULT_SUCCESS");
		                steps.add(new CExecutionStep(timeStamp2, (short) 1, log));
		            }
		            else if (classAttr.equals("ERROR") || classAttr.equals("FAILURE"))
		            {
		            	System.out.println(" ===> RESULT_FAILURE");
		                steps.add(new CExecutionStep(timeStamp2, (short) 2, log));
		            	ret = 2;
		            }
		            else
		            {
		            	System.out.println(" ===> RESULT_UNKNOWN");
		            	steps.add(new CExecutionStep(timeStamp2, (short) 6, log));
		            }
				}
				catch(Exception e)
				{
					// A div with no "a" child, class attribute or text throws here; that entry is
					// skipped and the loop goes on.
					e.printStackTrace();
				}
			}
		}
		else
		{
        	// No div at all is treated as a failed parse.
        	ret = 2;
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "couldn't parse the results xml"));
		}
		
		
		return new CReturnStatus(ret, steps);
	}
	
	
	public static void main(String[] args)
	{
		// Parses a fixed local report file into a fresh step list and discards the returned
		// status, so only parseResultFile's console output shows the outcome.
		File file = new File("C:/Documents and Settings/someuser/Desktop/Nouveau1.xml");
		Vector steps = new Vector();
		
		CLauncherImpl l = new CLauncherImpl(); 
		l.parseResultFile(file, steps);
		
	}

}
