/*
 * Runs sequence files (.seq) for test cases and turns the XML report that each run writes into
 * execution steps. initialize reads the configuration into fields that run, parseResultFile and
 * scanPhysicalTests then use, so it must succeed first. For each test case, run may write an
 * archive path into a flag file, then starts the configured runner on the sequence and waits. It
 * then picks the newest recent report from two folders, waits for that report to hold data and
 * passes it to parseResultFile. parseResultFile reads summary values by XPath and calls
 * recursivelyParseTEResultNode, which writes nested sequence calls as markup tables, with
 * colorResult highlighting statuses.
 */
package com.zenrano.xlauncher.teststand;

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
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.CTimeoutListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	/**
	 * Prefix handed to the CLauncher constructor in the no-argument constructor below.
	 */
	static final String TRACE_HEADER = "{teststand     }  ";
        
        /**
        * Maximum delay to take account of the previous logs to retrieve the current execution logs.
        * If the most recent result file is older than this value, it is assumed that it is not the one from current execution.
        */
        static final int MAX_DELAY_IN_SECONDS = 30;
        
        /**
         * Accepts the report files of one test case. It is used by getTheMostRecentResultFile,
         * which runs it once for the Reports subfolder and once for the test folder.
         */
        public class CResultFileFilter implements FilenameFilter
        {
                private final String testcaseName;
          
                public CResultFileFilter(String testcaseName)
                {
                        this.testcaseName = testcaseName;
                }
                
                @Override
                public boolean accept(File dir, String name)
                {
                        // The name must start with the test case name followed by "_Report", so a
                        // test case named "Seq1" does not accept "Seq10_Report.xml". The ".xml"
                        // check is case-sensitive, so ".XML" is not matched.
                        return name.startsWith(testcaseName + "_Report") && name.endsWith(".xml");
                }
        }

	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}

	/**
	 * Root folder of the test sequences. It is set by initialize and used to build the sequence
	 * path, the flag file path and the report folders, and as the starting point of
	 * scanPhysicalTests.
	 */
	private String testRootPath;
	private String NITestStandInstallPath;
	/**
	 * Holds the configured runner name after CUtils.getExecutableName has processed it. run joins
	 * it to the install path with a backslash to form the command.
	 */
	private String NITestStandRunner;
	private String entryPoint;
	private String options;
        /**
         * When empty or whitespace-only, run writes no flag file and parseResultFile adds no
         * archived report link. Otherwise it is a template whose placeholders run fills for each
         * test case.
         */
        private String archiveReportPath;
	/**
	 * Limit in seconds passed to CTimeoutListener.waitForFileWithData in run, and quoted in the
	 * timeout message when that wait does not return 1.
	 */
	private int timeout;
	/**
	 * Seconds to wait after the runner is started before looking for reports; run multiplies it by
	 * 1000 before calling CUtils.sleep, so 3 becomes 3000.
	 */
	private int initDelay;
	
	private File teststandHtmlReportFile;

	/**
	 * Stores the system details and reads every configuration value into the fields in one try
	 * block. If any parameter fails to parse, it traces the error, records a step with the
	 * exception message, shows a dialog asking for a new configuration and returns status 6 with
	 * that step. Otherwise it returns status 1 with an empty step list. Fields read before the
	 * failing parameter keep their new values.
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
	{
		setSutDetails(sutId, sutName, sutVersion);

		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");

		printConfiguration();

		// Declaration des instructions :
		Vector<CExecutionStep> instructions = new Vector<CExecutionStep>();

		try
		{
			testRootPath = getStringParamValue("General", "Test root path");

			NITestStandInstallPath = getStringParamValue("TestStand", "Test runner path");
			NITestStandRunner = getStringParamValue("TestStand", "Test runner");
			entryPoint = getStringParamValue("TestStand", "Default entry point");
			options = getStringParamValue("TestStand", "Default options");
                        archiveReportPath = getStringParamValue("TestStand", "Archive report path (Opt.)");
			timeout = getIntegerParamValue("TestStand", "Timeout (in seconds)");
			initDelay = getIntegerParamValue("TestStand", "Initial delay to search for .xml (in seconds)");
			
                        // Applied after all values are read, so the runner name used in run is
                        // this processed form and not the raw configuration text.
                        NITestStandRunner = CUtils.getExecutableName(NITestStandRunner);
                        
                        System.err.println("- - - archiveReportPath = "+archiveReportPath);
                }
		catch(CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");

			instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));

			CUtils.showErrorMessage(
				null,
				"Error: Outdated configuration",
				"At least one launcher is requiring some missing configuration parameters.<br/>"
						+ "This may happen when a launcher is updated and needs new or modified parameters.",
				"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"
						+ "(and of course select this new configuration)",
				0
			);

			return new CReturnStatus((short) 6, instructions);
		}

		return new CReturnStatus((short) 1, instructions);
	}

	/**
	 * Only traces the call and returns status 1; each test case is prepared in run.
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions)
	{
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

		return new CReturnStatus((short) 1);
	}
        
        /** Archive report path resolved for the current test case */
        String currentTestcaseArchivePath;

	/**
	 * Runs one test case and reports on it. The run writes the optional flag file, applies
	 * per-test-case overrides, starts the runner and stops with status 2 if starting fails. It
	 * then sleeps for initDelay, selects a report, waits for that report to contain data, and
	 * returns whatever parseResultFile returns. Each exit before parsing returns status 2 with one
	 * step naming the cause: runner failure, no report found, the wait timing out or the file
	 * having gone.
	 */
	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> paramsToOverride, String extraInfo)
	{
		traceln((short) 3, "run testId=" + testId + " Test:" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

		// Declaration des instructions :
		Vector<CExecutionStep> instructions = new Vector<CExecutionStep>();

                // Write the archive path of the current test case into a flag file
                if(archiveReportPath.trim().length() > 0)
                {
                        // The flag file is named after the test case and placed directly in the
                        // test root. Because it is deleted, recreated and written before the
                        // runner starts, it holds this test case's path and not a path left over
                        // from an earlier run.
                        File flagFile = new File(testRootPath+"/"+testcaseName+".txt");
                        CFileUtils.deleteAndTouchFile(flagFile);
                        System.err.println("- - - flagFile = "+flagFile);
                        
                        currentTestcaseArchivePath = archiveReportPath;
                        // replaceAll treats its first argument as a regex; the name placeholders
                        // use replace, so testName and testcaseName are inserted literally.
                        // Example: "R/#session_id#/#test_id#" with session 7 and
                        // test 42 becomes "R/CS_7/T_42".
                        currentTestcaseArchivePath = currentTestcaseArchivePath.replaceAll("#session_id#", "CS_"+getCampaignSessionId());
                        currentTestcaseArchivePath = currentTestcaseArchivePath.replaceAll("#test_id#", "T_"+testId);
                        currentTestcaseArchivePath = currentTestcaseArchivePath.replace("#test_name#", testName);
                        currentTestcaseArchivePath = currentTestcaseArchivePath.replaceAll("#testcase_id#", "TC_"+testcaseId);
                        currentTestcaseArchivePath = currentTestcaseArchivePath.replace("#testcase_name#", testcaseName);
                        System.err.println("- - - currentTestcaseArchivePath = "+currentTestcaseArchivePath);
                        
                        CFileWriter.write(flagFile, currentTestcaseArchivePath);
                }

		File NITestStandInstallDir = new File(NITestStandInstallPath);
		String entryPoint = this.entryPoint;
		String options = this.options;

		// Recherche d'un paramètre personalisé :
		for(CTestcaseParam param : paramsToOverride)
		{

			String paramName = param.getName();
			// The first matching parameter wins because of the break. The value is stored in a
			// local, so later test cases start again from the configured default.
			if(paramName.equalsIgnoreCase("teststand.entrypoint"))
			{
				entryPoint = param.getStringValue();
				break;
			}
		}
		for(CTestcaseParam param : paramsToOverride)
		{
			String paramName = param.getName();
			// Same rule as the entry point: the first match wins and the value applies only to
			// this test case.
			if(paramName.equalsIgnoreCase("teststand.options"))
			{
				options = param.getStringValue();
				break;
			}
		}

		// Example: install path "C:\R" and runner "run.exe" give "C:\R\run.exe".
		String fullCommand = NITestStandInstallPath + "\\" + NITestStandRunner;

		// The replacement string "\\\\" is one literal backslash in a regex replacement, so
		// forward slashes in testPath become backslashes. Example: root "C:\T", testPath "a/b" and
		// test case "Seq1" give "C:\T\a\b\Seq1.seq".
		String seqName = testRootPath + "\\" + testPath.replaceAll("/", "\\\\") + "\\" + testcaseName + ".seq";

		// The first argument labels the run as "[testId] testPath:testName.testcaseIndex", for
		// example "[42] a/b:T.0". The command passes the runner path, entry point and sequence
		// path through CFileUtils.quoteFilePath and appends options unchanged at the end.
		CRunner executer = new CRunner("[" + testId + "] " + testPath + ":" + testName + "." + testcaseIndex, CFileUtils.quoteFilePath(fullCommand)
				+ " -runEntryPoint " + CFileUtils.quoteFilePath(entryPoint) + " " + CFileUtils.quoteFilePath(seqName) + " " + options, NITestStandInstallDir);

		// stop here if the sequence could not be executed
		int executerStatus = executer.requestAction((short) 0, (short) -1);
		// A status of 2 is the only result treated as a start failure; any other value goes on to
		// the report search.
		if(executerStatus == 2)
		{
			instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "TestStand sequence execution failed"));
			return new CReturnStatus((short) 2, instructions);
		}
		

		CUtils.sleep(1000 * initDelay);
		
		long timeoutCheLastResults = 0;
		long timeoutCheLastResultsSubFolder = 0;
		// Reports are searched in two places: the Reports subfolder of the test folder and the
		// test folder itself. Each search returns null when the folder is missing, holds no
		// matching file, or its newest match is older than MAX_DELAY_IN_SECONDS.
		File mostRecentFile1 = getTheMostRecentResultFile(testRootPath + "\\" + testPath + "\\Reports", testcaseName);
		traceln((short) 3, "Most recent result file in " + testRootPath + "\\" + testPath + "\\Reports\\: " + mostRecentFile1);
		File mostRecentFile2 = getTheMostRecentResultFile(testRootPath + "\\" + testPath, testcaseName);
		traceln((short) 3, "Most recent result file in " + testRootPath + "\\" + testPath + "\\: " + mostRecentFile2);
		
		if (mostRecentFile1 != null && mostRecentFile1.exists())
		{
			// The timestamps stay 0 when a search returns null, so the comparison below falls back
			// to whichever folder produced a file.
			timeoutCheLastResults = mostRecentFile1.lastModified();
		}
		if (mostRecentFile2 != null && mostRecentFile2.exists())
		{
			timeoutCheLastResultsSubFolder = mostRecentFile2.lastModified();
		}
		
		// Use most recent result file
		File resultFile = (timeoutCheLastResults > timeoutCheLastResultsSubFolder)
					? mostRecentFile1
					: mostRecentFile2;
		traceln((short) 3, "Most recent result file = " + resultFile);

		// Attend que le fichier attendu retournent des données.
                if(timeoutCheLastResults + timeoutCheLastResultsSubFolder == 0 || resultFile == null)
                {
                        instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No result file found!"));
			return new CReturnStatus((short) 2, instructions);
                }
                else
		{
			traceln((short) 3, "looking for result file to contain actual data: " + resultFile.getAbsolutePath() + "...");
			// Le XML n'est pas attendu immédiatement car des résultats précédents sont possiblement encore présents.
			
			int waiterStatus = CTimeoutListener.waitForFileWithData(resultFile, 50, 1500, timeout);
                    
			if(waiterStatus != 1)
			{
				instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "timeout of "+timeout+" seconds to execute the test case expired"));
				return new CReturnStatus((short) 2, instructions);
			}

			// The file is checked again after the wait, so a report that has disappeared or turned
			// into a directory gives "Results file not found!" and is never parsed.
			if(resultFile != null && resultFile.exists() && resultFile.isFile())
			{
				return parseResultFile(resultFile, instructions, testcaseName);
			}
			else
			{
				instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Results file not found!"));
				return new CReturnStatus((short) 2, instructions);
			}
		}
	}
        
        private File getTheMostRecentResultFile(String folderPath, String testcaseName)
        {
                // Always applies the age limit; only the three-argument form can turn it off.
                return getTheMostRecentResultFile(folderPath, testcaseName, false);
        }
        
        /**
         * Lists the files accepted by CResultFileFilter in folderPath and returns the one with the
         * largest lastModified. It returns null when the folder is missing or not a directory,
         * when there are no candidates, or when the newest candidate is older than
         * MAX_DELAY_IN_SECONDS, unless noLimitModeForDebugging is true.
         */
        private File getTheMostRecentResultFile(String folderPath, String testcaseName, boolean noLimitModeForDebugging)
        {
                traceln((short) 3, "searching for the result file in " + folderPath + "...");
                
                File folder = new File(folderPath);
          
                if(folder == null || !folder.exists() ||! folder.isDirectory())
                {
                        return null;
                }
                File[] files = folder.listFiles(new CResultFileFilter(testcaseName));
                
                traceln((short) 3, "number of candidates: " + files.length + "...");
                
                // No file has been selected.
                if(files.length == 0)
                {
                        return null;
                }
                
                long lastModifiedTs = 0;
                File mostRecentFile = null;
          
                // Search the most recent file among candidates.
                for(File candidate : files)
                {
                        // Is it more recent?
                        if(candidate.lastModified() > lastModifiedTs)
                        {
                                // Yes. Let's remember it
                                mostRecentFile = candidate;
                      
                                lastModifiedTs = candidate.lastModified();
                        }
                }
          
                if(mostRecentFile == null)
                {
                        return null;
                }
                
                traceln((short) 3, "most recent candidate: " + mostRecentFile);
                
                // Verify that the most recent candidate is not too old.
                if(!noLimitModeForDebugging && mostRecentFile.lastModified() < System.currentTimeMillis() - MAX_DELAY_IN_SECONDS * 1000)
                {
                        traceln((short) 3, "most recent candidate is too old!");
                  
                        return null;
                }
          
                return mostRecentFile;
        }

	/**
	 * Nothing to clean up after a test; always returns status 1.
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName)
	{
		return new CReturnStatus((short) 1);
	}

	public CReturnStatus terminate()
	{

		return new CReturnStatus((short) 1);
	}

	public boolean canScanPhysicalTests()
	{
		return true;
	}

	/**
	 * Returns an empty list, after tracing, when the test root is missing or is not a directory.
	 * Otherwise it walks the whole tree and gathers each matching sequence file into results.
	 */
	public Vector<CScannedTest> scanPhysicalTests()
	{
		Vector<CScannedTest> results = new Vector<CScannedTest>();

		File testRootDir = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
		if(testRootDir == null || ! testRootDir.exists() || ! testRootDir.isDirectory())
		{
			traceln((short) 1, "Test root path does not exist or is not a directory!");
			return results;
		}

		// only .seq files are considered as tests
		recursivelyScanFolderForTests(results, testRootDir, "^.*$", "^.*\\x2eseq$", true, "/", "");

		return results;
	}
        
        /**
         * Reads the whole report into a DOM document and takes its /Reports element; without that
         * element it returns status 2 with one error step. The result status starts at 1 and
         * becomes 2 when either the overall unit result or the top sequence call status is
         * "Failed", in any case. It reads currentTestcaseArchivePath, which only run sets, so it
         * must follow run for the same test case to link the right archive.
         */
        private CReturnStatus parseResultFile(File resultFile, Vector<CExecutionStep> instructions, String testcaseName)
        {
                int exitStatus = 1;

                Node reportsNode = CXmlDocumentFactory.getNodeFromXPath(CXmlDocumentFactory.createXMLDoc(CFileUtils.FileToString(resultFile)), "/Reports");

                if (null == reportsNode)
                {
                        traceln((short) 1, "Invalid result file!");
                        instructions.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: Invalid result file!"));
                        return new CReturnStatus((short) 2, instructions);
                }

                String reportTitle = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/@Title");
                String uutResult = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/@UUTResult");
                String stepCount = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/@StepCount");
                String startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='StartDate']/Prop[@Name='Text']/Value");
                String startTime = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='StartTime']/Prop[@Name='Text']/Value");
                String stationId = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='StationInfo']/Prop[@Name='StationID']/Value");
                String operator = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='StationInfo']/Prop[@Name='LoginName']/Value");
                String batchSerialNumber = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='UUT']/Prop[@Name='BatchSerialNumber']/Value");
                // Only the batch serial number and the test socket index are given "-" when
                // missing; any other header value that comes back null prints as "null" in its
                // step.
                if(batchSerialNumber == null) batchSerialNumber = "-";
                String testSocketIndex = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='UUT']/Prop[@Name='TestSocketIndex']/Value");
                if(testSocketIndex == null) testSocketIndex = "-";
                String serialNumber = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop[@Name='UUT']/Prop[@Name='SerialNumber']/Value");
                String executionTime = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode, "Report/Prop/Prop[@Name='TS']/Prop[@Name='TotalTime']/Value");

                // Each header value becomes its own step in the order of these calls; the report
                // title goes first because it is written as a heading.
                instructions.add(new CExecutionStep((short) 8, "[h1][b][u]"+reportTitle+"[/u][/b][/h1]"));
                instructions.add(new CExecutionStep((short) 8, "Station Id: [b]"+stationId+"[/b]"));
                instructions.add(new CExecutionStep((short) 8, "Batch Serial Number: "+batchSerialNumber));
                instructions.add(new CExecutionStep((short) 8, "Test Socket Index: "+testSocketIndex));
                instructions.add(new CExecutionStep((short) 8, "Serial Number: "+serialNumber));
                instructions.add(new CExecutionStep((short) 8, "operator: [b]"+operator+"[/b]"));
                instructions.add(new CExecutionStep((short) 8, "Start: [b]"+startDate+" "+startTime+"[/b]"));
                instructions.add(new CExecutionStep((short) 8, "Execution Time: [b]"+executionTime+" seconds[/b]"));
                instructions.add(new CExecutionStep((short) 8, "Number of results: [b]"+stepCount+"[/b]"));
                instructions.add(new CExecutionStep((short) 8, "UUT Result: "+colorResult(uutResult)));

                // Example: a UUTResult of "failed" sets the status to 2 here even if the sequence
                // call status checked further down is "Passed".
                if(uutResult.equalsIgnoreCase("Failed"))
                {
                        exitStatus = 2;
                }

                Node criticalFailures = CXmlDocumentFactory.getNodeFromXPath(reportsNode, "Report/Prop[@Name='UUT']/Prop[@Name='CriticalFailureStack']/Value");

                // The single-node lookup only tests whether a failure stack exists; the rows come
                // from the full node list below, one row per matching Value element.
                if(null != criticalFailures)
                {
                        StringBuffer criticalFailuresBuffer = new StringBuffer();
                  
                        criticalFailuresBuffer.append("[h1][u]Failure Chain:[/u][/h1]");
                        criticalFailuresBuffer.append("[table]");
                        criticalFailuresBuffer.append("[tr][th]Step[/th][th]Sequence[/th][th]Sequence File[/th][th]Result Id[/th][/tr]\n");
                        
                        NodeList criticalFailureStack = CXmlDocumentFactory.getNodeObjListFromXPath(reportsNode, "Report/Prop[@Name='UUT']/Prop[@Name='CriticalFailureStack']"
                                        + "/Value");

                        for(int i = 0; i < criticalFailureStack.getLength(); i++)
                        {
                                Node item = criticalFailureStack.item(i);

                                // The step name is the value of the first child Prop, whatever its
                                // name; the other three columns are looked up by name relative to
                                // the same item.
                                String stepName = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop/Prop[1]/Value");
                                String SequenceName = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop/Prop[@Name='SequenceName']/Value");
                                String SequenceFileName = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop/Prop[@Name='SequenceFileName']/Value");
                                String ResultId = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop/Prop[@Name='ResultId']/Value");

                                criticalFailuresBuffer.append("[tr][td]"+stepName+"[/td][td]"+SequenceName+"[/td][td]"+SequenceFileName+"[/td][td]"+ResultId+"[/td][/tr]");
                        }
                        
                        criticalFailuresBuffer.append("[/table]");
                  
                        instructions.add(new CExecutionStep((short) 8, criticalFailuresBuffer.toString()));
                }

                String TEResult_TS_SequenceFile = CXmlDocumentFactory
                                .getNodeStringValueFromXPath(reportsNode,
                                                "Report/Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='SequenceFile']/Value");
                String TEResult_TS_Sequence = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode,
                                "Report/Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='Sequence']/Value");
                String TEResult_TS_Status = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode,
                                "Report/Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='Status']/Value");
                String TEResult_TS_ThreadId = CXmlDocumentFactory.getNodeStringValueFromXPath(reportsNode,
                                "Report/Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='ThreadId']/Value");

                instructions.add(new CExecutionStep((short) 8, "ThreadId: [b]"+TEResult_TS_ThreadId+"[/b]"));
                
                // Uses the same emptiness test as run, so the link appears exactly when run wrote
                // a flag file. The path is escaped with CTextUtils.escapeURLString before it goes
                // between the link tags.
                if(archiveReportPath.trim().length() > 0)
                {
                        System.err.println("- - - currentTestcaseArchivePath = "+currentTestcaseArchivePath);
                        System.err.println("- - - escaped currentTestcaseArchivePath = "+CTextUtils.escapeURLString(currentTestcaseArchivePath));
                        // Add the "Archived Report" file.
                        instructions.add(new CExecutionStep((short) 8, "Archived Report: [a]"+CTextUtils.escapeURLString(currentTestcaseArchivePath)+"[/a]"));
                }

                // The status line gets step type 2 when the sequence call failed and type 1
                // otherwise, and a failure here also sets the result status to 2.
                if(TEResult_TS_Status.equalsIgnoreCase("Failed"))
                {
                        instructions.add(new CExecutionStep((short) 2, "Status: "+colorResult(TEResult_TS_Status)));
                        exitStatus = 2;
                }
                else
                {
                        instructions.add(new CExecutionStep((short) 1, "Status: "+colorResult(TEResult_TS_Status)));
                }

                Node TEResultNode = CXmlDocumentFactory.getNodeFromXPath(reportsNode, "Report/Prop[@Type='TEResult']");

                // All nested step tables go into this one buffer and are added as a single step
                // after the recursion returns.
                StringBuffer stepsBuffer = new StringBuffer();

                recursivelyParseTEResultNode(TEResultNode, stepsBuffer);
                
                instructions.add(new CExecutionStep((short) 8, stepsBuffer.toString()));

		return new CReturnStatus((short) exitStatus, instructions);
        }

	/**
	 * Appends the sequence name in bold and the sequence file path in italics for parentNode, then
	 * a table with one row per entry of its ResultList. For each row it recurses into that entry's
	 * own result node inside the Step cell, so a nested sequence call appears as a table within
	 * its parent's row. The recursion stops at entries that have no ResultList values, since those
	 * add no table.
	 */
	private void recursivelyParseTEResultNode(Node parentNode, StringBuffer stepsBuffer)
	{
		
		String Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_SequenceFile_Value = CXmlDocumentFactory.getNodeStringValueFromXPath(parentNode,
				"Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='SequenceFile']/Value");
		String Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_Sequence_Value = CXmlDocumentFactory.getNodeStringValueFromXPath(parentNode,
				"Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='Sequence']/Value");

		if(Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_Sequence_Value != null)
		{
			stepsBuffer.append("[b]"+Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_Sequence_Value+"[/b]\n");
		}
		if(Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_SequenceFile_Value != null)
		{
			// The regex "\\\\" matches one backslash, so "C:\seq\a.seq" is shown as
			// "C:/seq/a.seq".
			stepsBuffer.append("[i]"+Prop_Name_TS_Prop_Name_SequenceCall_Prop_Name_SequenceFile_Value.replaceAll("\\\\", "/")+"[/i]\n");
		}

		NodeList resultsList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "Prop[@Name='TS']/Prop[@Name='SequenceCall']/Prop[@Name='ResultList']/Value");

		int resultsListLength = resultsList.getLength();
		
		// The table tags are opened here and closed at the end only when there is at least one
		// result, so a call with no results adds just its name and path.
		if(resultsListLength > 0)
		{
			stepsBuffer.append("[table]");
			stepsBuffer.append("[tr][th]Group[/th][th]Step[/th][th]Status[/th][th]Measurement[/th][th]Units[/th][th]Low Limit[/th][th]High Limit[/th][th]Comparison Type[/th][/tr]\n");
		}

		for(int i = 0; i < resultsList.getLength(); i++)
		{
			Node item = resultsList.item(i);

			String Prop_Name_Error_code = CXmlDocumentFactory.getNodeStringValueFromXPath(item, "Prop[@Type='TEResult']/Prop[@Name='Error']/Prop[@Name='Code']/Value");
			String Prop_Name_Error_msg = CXmlDocumentFactory.getNodeStringValueFromXPath(item, "Prop[@Type='TEResult']/Prop[@Name='Error']/Prop[@Name='Msg']/Value");
			if(Prop_Name_Error_msg == null) Prop_Name_Error_msg = "-";
			String Prop_Name_Status = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='Status']/Value");
			String Prop_Name_ExitCode = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='ExitCode']/Value");
			if(Prop_Name_Status == null) Prop_Name_Status = "-";
			if(Prop_Name_ExitCode == null) Prop_Name_ExitCode = "-";

			String Prop_Name_ReportText = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='ReportText']/Value");
			if(Prop_Name_ReportText == null) Prop_Name_ReportText = "";

			String Prop_Name_TS_StepName = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='StepName']/Value");
			// The step name and group are trimmed before escaping with
			// CTextUtils.escapeAttributeString, so surrounding whitespace in the report never
			// reaches the table.
			Prop_Name_TS_StepName = CTextUtils.escapeAttributeString(Prop_Name_TS_StepName.trim());

			String Prop_Name_TS_StepGroup = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='StepGroup']/Value");
			Prop_Name_TS_StepGroup = CTextUtils.escapeAttributeString(Prop_Name_TS_StepGroup.trim());

			String Prop_Name_TS_StepId = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='StepId']/Value");
			String Prop_Name_TS_StepType = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='TS']/Prop[@Name='StepType']/Value");

			String Measurement_1 = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='String' and @Flags='0x2400']/Value");
			if(Measurement_1 == null) Measurement_1 = "";

			String Group_1 = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='TOTO']/Value");
			if(Group_1 == null) Group_1 = "";

			// Low and high limits are taken by position, the first and second child Prop under
			// Limits, not by name; a missing limit leaves the cell empty.
			String Low_Limit = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='Limits']/Prop[1]/Value");
			if(Low_Limit == null) Low_Limit = "";

			String High_Limit = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='Limits']/Prop[2]/Value");
			if(High_Limit == null) High_Limit = "";
			
			String Comparison_Type = CXmlDocumentFactory.getNodeTextOrCDataContent(item, "Prop[@Type='TEResult']/Prop[@Name='Comp']/Value");
			if(Comparison_Type == null) Comparison_Type = "";

			stepsBuffer.append("[tr]");
			stepsBuffer.append("[td]"+Prop_Name_TS_StepGroup+"[/td]");
			stepsBuffer.append("[td]");
			stepsBuffer.append(Prop_Name_TS_StepName+"\n");
			// Report text is written only when it is not empty, under the step name, with
			// backslashes turned into slashes before escaping.
			if(Prop_Name_ReportText.length() > 0) stepsBuffer.append("[chocolate]"+CTextUtils.escapeAttributeString(Prop_Name_ReportText.replaceAll("\\\\", "/"))+"[/chocolate]\n");
			// The recursion runs before the Step cell is closed, so a child sequence's table is
			// written inside that cell and the remaining cells of this row follow it.
			recursivelyParseTEResultNode(CXmlDocumentFactory.getNodeFromXPath(item, "Prop[@Type='TEResult']"), stepsBuffer);
			stepsBuffer.append("[/td]");
			stepsBuffer.append("[td]"+colorResult(Prop_Name_Status)+"[/td]");
			stepsBuffer.append("[td]"+Measurement_1+"[/td]");
			stepsBuffer.append("[td]"+Group_1+"[/td]");
			stepsBuffer.append("[td]"+Low_Limit+"[/td]");
			stepsBuffer.append("[td]"+High_Limit+"[/td]");
			stepsBuffer.append("[td]"+Comparison_Type+"[/td]");
			stepsBuffer.append("[/tr]\n");
		}
		
		if(resultsListLength > 0)
		{
			stepsBuffer.append("[/table]");
		}
	}
	
	/**
	 * Wraps "Failed", "Skipped" and "Passed", matched without regard to case, in color, bold and
	 * underline tags and keeps the original spelling; for example "passed" becomes
	 * "[darkseagreen][b][u]passed[/u][/b][/darkseagreen]". Any other text is returned unchanged.
	 */
	private String colorResult(String resultString)
	{
		if(resultString.equalsIgnoreCase("Failed"))
		{
			return "[firebrick][b][u]"+resultString+"[/u][/b][/firebrick]";
		}
		else if(resultString.equalsIgnoreCase("Skipped"))
		{
			return "[dimgray][b][u]"+resultString+"[/u][/b][/dimgray]";
		}
		else if(resultString.equalsIgnoreCase("Passed"))
		{
			return "[darkseagreen][b][u]"+resultString+"[/u][/b][/darkseagreen]";
		}
		return resultString;
	}

	/**
	 * Parses one report file directly without calling initialize or run: only archiveReportPath is
	 * set, so the archive link shows currentTestcaseArchivePath as run left it, which is unset
	 * here. The resulting steps are printed to standard error.
	 */
	public static void main(String[] args)
	{
		Vector<CExecutionStep> instructions = new Vector<CExecutionStep>();

		Object unused = null;
                
		CLauncherImpl launcher = new CLauncherImpl();
                
                launcher.archiveReportPath = "file://///shared_server/folder/";

                launcher.parseResultFile(new File("Y:/XStudio/src/com/zenrano/xlauncher/teststand/sample3/GS Beatup Base_Report[4 16 25 PM][7 7 2016].xml"), instructions, "TestSequence1");
		System.err.println(instructions);

	}

}
