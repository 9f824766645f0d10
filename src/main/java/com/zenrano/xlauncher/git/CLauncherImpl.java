/*
 * Runs a git clone as a test step. initialize reads the git executable folder, the destination
 * folder and the repository URL from the "git" configuration. preRun reads the credentials,
 * revision and export/checkout mode from the test attributes into fields, and run reads those
 * fields, so the calls must come in that order. run backs up and empties the destination, builds a
 * shallow single-branch clone command with the credentials put into http URLs, runs it through a
 * CRunner with its output in a temporary log file, attaches that log, and in export mode deletes
 * the cloned .git folder. Status 1 marks success and status 2 marks failure.
 */
package com.zenrano.xlauncher.git;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	static final String TRACE_HEADER        = "{git     }  ";

	private boolean synchronous;
	private int timeout = 600;
	
	/**
	 * The three paths are set by initialize. run appends "\\" and ".old\\" to gitExportPath and
	 * "\\git.exe" to gitExePath, so a trailing separator would be doubled.
	 */
	private String gitExePath;
	private String gitExportPath;
	private String gitRepoURL;
	/**
	 * Per-test values that preRun overwrites before each run.
	 */
	private String gitUsername = "";
	private String gitPassword = "";
	private String gitRevision = "HEAD";
	private String gitExportOrCheckout = "export";
	
	/**
	 * Both are set by run. parseResultFile reads logFile, so it needs run to have been called
	 * first.
	 */
	private File   workingDir;
	private File   logFile;
	


	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}

	public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
	{
		setSutDetails(sutId, sutName, sutVersion);
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		printConfiguration();
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		try {
			// If any lookup throws, initialize records the exception message as a status-2 step,
			// shows the outdated-configuration dialog and returns status 2.
			gitExePath        = getStringParamValue(  "git", "GIT executor path (no ending slash)");
			gitExportPath     = getStringParamValue(  "git", "Export destination path (no ending slash)");
			gitRepoURL        = getStringParamValue(  "git", "GIT repo URL (no ending slash)");
		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: "+e.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 2, executionSteps);
		}
		return new CReturnStatus((short) 1, executionSteps);
	}

	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions)
	{
		traceln((short) 3, "preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		// Resetting first means one test's attributes cannot leak into the next test. The revision
		// resets to "" rather than the field default "HEAD", and an empty revision makes run leave
		// out the --branch option.
		gitUsername = ""; gitPassword = ""; gitRevision=""; gitExportOrCheckout = "export";
		// If one lookup throws, the later ones are skipped and the exception is ignored. For
		// example, a failing username lookup leaves the password, revision and mode at their reset
		// values.
		try {
			gitUsername        = getStringAttributeValue(testAttributes, "com.zenrano.git.username");
			gitPassword        = getStringAttributeValue(testAttributes, "com.zenrano.git.password");
			gitRevision        = getStringAttributeValue(testAttributes, "com.zenrano.git.revision");
			gitExportOrCheckout        = getStringAttributeValue(testAttributes, "com.zenrano.git.exportOrCheckout");
		} catch (Exception e) {
			
		}
		// Normalizes the inputs: a null revision becomes "", and a null mode or any mode other
		// than "checkout" (case-insensitive) becomes "export". For example, "Checkout" is kept,
		// while "clone" becomes "export".
		gitRevision        = (gitRevision == null)? "" : gitRevision; 
		gitExportOrCheckout        = (gitExportOrCheckout == null)? "export" : gitExportOrCheckout; 
		gitExportOrCheckout        = (gitExportOrCheckout.equalsIgnoreCase("checkout"))? gitExportOrCheckout : "export"; 
		return new CReturnStatus((short) 1, executionSteps);
	}

	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo)
	{
		traceln((short) 3, "run testId="+testId+" testPath="+gitExportPath+"/"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+"...");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		// Uses Windows separators. For gitExportPath "C:\exp", the backup folder is "C:\exp.old\".
		workingDir = new File(gitExportPath+"\\");
		File exportDirOld = new File(gitExportPath+".old\\");
		try {
			// An existing destination is copied to the backup, replacing any earlier backup, and
			// then emptied so the clone gets an empty target. An IOException here is only printed,
			// and the clone still runs.
			if (workingDir.exists())
			{
				traceln((short) 3, "Export or Checkout destination already exists and we safe it in  "+exportDirOld.getAbsolutePath()+"...");
				if (exportDirOld.exists()) { CFileUtils.deleteFile(exportDirOld); }
				CFileUtils.copyFiles(workingDir, exportDirOld, false);
				traceln((short) 3, "Export or Checkout destination has been safed is in "+exportDirOld.getAbsolutePath()+"...");
				CFileUtils.emptyFolder(workingDir);
			}
			else
			{
				workingDir.mkdirs();
			}
		} catch (IOException e) {
			System.out.println("io exception: "+e);
		}

		traceln((short) 3, "before gitURLWithCredentials=...");
		String gitURLWithCredentials = "";
		// same URL as gitURLWithCredentials but with the password masked, for tracing only
		String gitURLForTrace = "";
		// The check looks for "http" anywhere in the URL. When it is absent, gitURLWithCredentials
		// stays "".
		if (gitRepoURL.indexOf("http")>-1) {
			traceln((short) 3, "there's http ...");
			String gitURLHeader = gitRepoURL.substring(0, gitRepoURL.indexOf(":")+3);
			traceln((short) 3, "we extracted http "+gitURLHeader+"...");
			traceln((short) 3, "the username is  "+gitUsername+"...");
			traceln((short) 3, "the password is  "+((gitPassword == null)? "null" : "********")+"...");
			String gitURLWithUsername = gitURLHeader + ((gitUsername == null)? "" : encodeUserInfo(gitUsername) + ((gitPassword == null)? "" : ":" + encodeUserInfo(gitPassword)) + "@");
			// Same prefix with the password replaced by asterisks, so traces never show it.
			String gitURLWithUsernameForTrace = gitURLHeader + ((gitUsername == null)? "" : encodeUserInfo(gitUsername) + ((gitPassword == null)? "" : ":********") + "@");
			traceln((short) 3, "we added username and password http "+gitURLWithUsernameForTrace+"...");
			gitURLWithCredentials = gitURLWithUsername + gitRepoURL.substring(gitRepoURL.indexOf(":")+3, gitRepoURL.length());
			gitURLForTrace = gitURLWithUsernameForTrace + gitRepoURL.substring(gitRepoURL.indexOf(":")+3, gitRepoURL.length());
		}
		traceln((short) 3, "gitURLWithCredentials="+gitURLForTrace+"...");
        // The --depth 1 and --single-branch options fetch only the tip of one branch. --branch is
        // added only when the revision is non-empty. The clone goes into the absolute path of
        // workingDir.
        String cmd = CFileUtils.quoteFilePath(gitExePath+"\\git.exe")
        		+" clone "
        		+ (("".equals(gitRevision))? "" : " --branch "+CFileUtils.quoteFilePath(gitRevision))
        		+" "+CFileUtils.quoteFilePath(gitURLWithCredentials)
        		+" "+CFileUtils.quoteFilePath(workingDir.getAbsolutePath())
        		+" --verbose --progress --single-branch --depth 1 ";

        // Any file already at the temp path is deleted before the path is handed to the runner as
        // its log file.
        logFile = CFileUtils.createTmpFile("gitLogFile.txt");
        if (logFile.exists()) { CFileUtils.deleteFile(logFile); }
        CRunner runner = new CRunner(
        		"[ git "+testId+"] "+testPath+":"+testName+"."+testcaseIndex,
        		cmd,
        		workingDir
        );
		// Only a return value of 2 is treated as failure. Any other value continues down the
		// success path.
		int ret = runner.requestAction((short) 0, (short) -2, logFile);
		// On failure the log is still attached, if it exists, before status 2 is returned.
		if (ret == 2)
		{
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "execution failed"));
			if (logFile.exists()) {
				addTestcaseMessageAttachment(logFile); // add file as attachment
			}
	 		return new CReturnStatus((short) 2, executionSteps);
		}
		if (logFile.exists()) {
			addTestcaseMessageAttachment(logFile); // add file as attachment
		}
		traceln((short) 3, "git succeeded to clone and we look if we need to get rid of .git. Value of gitExportOrCheckout is : " + gitExportOrCheckout +"...");
		// Export mode removes the .git folder so the destination holds only the working files.
		// Checkout mode keeps it as a repository.
		if (gitExportOrCheckout.equalsIgnoreCase("export")) {
			traceln((short) 3, "this is an export , not a checkout "+gitExportOrCheckout+"...");
			File dotGitFile = new File(workingDir, ".git");
			traceln((short) 3, "the hiden .git file is "+" here : "+dotGitFile.getAbsolutePath()+"...");
			if (dotGitFile.exists()) {
				traceln((short) 3, "it exists so we delete it ! ...");
				CFileUtils.deleteFile(dotGitFile);
				traceln((short) 3, "the .git doesn't exist anymore ...");
			}
		}
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "execution succeeded"));
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * Only records a success step. It does no cleanup.
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName)
	{
		traceln((short) 3, "postRun testId="+testId+" testPath="+testPath+":"+testName+"...");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * Reports success with a single step and releases nothing.
	 */
	public CReturnStatus terminate()
	{
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * Returns false even though scanPhysicalTests below is implemented.
	 */
	public boolean canScanPhysicalTests()
	{
		return false;
	}
	
	public Vector<CScannedTest> scanPhysicalTests()
	{
		Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
		// Scans the clone destination. A missing path or a path that is not a folder gives an
		// empty result.
		File testRootPath = new File(CFileUtils.getFilePathWithValidSeparator(gitExportPath));
		if (testRootPath==null || !testRootPath.exists() || !testRootPath.isDirectory()) {
			traceln((short) 1, "Test root path does not exist or is not a directory!");
			return scannedTests;
		}
		// In the regex, \x2e is an escaped literal dot, so the second pattern matches names ending
		// in ".exe".
		recursivelyScanFolderForTests(scannedTests, testRootPath, "^.*$", "^.*\\x2eexe$", true, "/", "");
		return scannedTests;
	}

	
	/****************************** private stuff ******************************/
	private static String encodeUserInfo(String value)
	{
		// Percent-encodes user info for a URL. Java platforms are required to support UTF-8, so
		// the wrapped exception is not expected in practice.
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the run log line by line. Lines containing "[Success]", "[Failure]" or "[Log]" become
	 * steps with status 1, 2 or 8, and any failure line makes the overall result status 2.
	 */
	private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps)
	{
		// A missing log gives status 2 straight away, before any step is parsed.
		if (!logFile.exists()) {
			traceln((short) 1, "Result file not found!");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, executionSteps);
		}
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found"));
		boolean shouldReturnFAIL = false;
		String msg = "";
		addTestcaseMessageAttachment(logFile); // add file as attachment
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(logFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
		    String strLine;
		    while ((strLine = br.readLine()) != null) {
		    	// trim also removes leading and trailing spaces, so the offsets below count from
		    	// the first non-blank character.
		    	strLine = strLine.trim(); // remove any \r
		    	System.out.println(">"+strLine);
		    	if (strLine.indexOf("[Success]") >= 0) {
		    		try{
		    			// Offset 10 skips "[Success] ", which is the 9-character tag plus one
		    			// space. When the line is shorter, msg is empty.
		    			msg = strLine.substring(10, strLine.length());
		    		} catch (Exception e){
		    			// ignored: line shorter than 10 chars
		    			msg = "";
		    		}
		    		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, msg));
		    	}
		    	else if (strLine.indexOf("[Failure]") >= 0) {
		    		try{
		    			// Offset 10 skips "[Failure] ", the 9-character tag plus one space.
		    			msg = strLine.substring(10, strLine.length());
		    		} catch (Exception e){
		    			// ignored: line shorter than 10 chars
		    			msg = "";
		    		}
		    		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, msg));
		    		// The flag only ever goes from false to true, so a later success line cannot
		    		// clear an earlier failure.
		    		shouldReturnFAIL = true;
		    	}
		    	else if (strLine.indexOf("[Log]") >= 0) {
		    		try{
		    			// Offset 6 skips "[Log] ", the 5-character tag plus one space.
		    			msg = strLine.substring(6, strLine.length());
		    		} catch (Exception e){
		    			// ignored: line shorter than 6 chars
		    			msg = "";
		    		}
		    		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, msg));
		    	}
		    }
		    br.close();
		    fstream.close();
		}catch(Exception e) {
			traceln((short) 1, "exception whle parsing the result file: " + e);
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception whle parsing the result file: "+e));
			shouldReturnFAIL = true;
		}
		finally {
			// Closes the stream on the error path too. A second close after the normal close is
			// harmless.
			if (fstream != null) {
				try { fstream.close(); } catch (Exception e) {}
			}
		}
		if (shouldReturnFAIL) {
			return new CReturnStatus((short) 2, executionSteps);
		}
		return new CReturnStatus((short) 1, executionSteps);
	}
}
