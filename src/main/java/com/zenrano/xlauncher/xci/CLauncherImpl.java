/*
 * Runs xci test sessions as a launcher. initialize reads the General, Xci and Promotion
 * configuration once, and builds the engine command prefix and the report flags. For each test,
 * preRun merges SLA thresholds from the test's attributes, clears old results and starts the
 * engine with session arguments taken from those attributes. run then attaches the engine log and
 * the JUnit report that preRun named, and grades that report against the thresholds. Because these
 * fields carry state between calls, initialize must come before preRun, and run reads the files
 * set by the preRun of the same test.
 */
package com.zenrano.xlauncher.xci;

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

/**
 * <b>CLauncherImpl</b>
 * <br>
 *
 * @see CLauncher
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

    // ----------------------------------------------------------------------
    // strings
    // ----------------------------------------------------------------------

    static final String TRACE_HEADER = "{xci        }  ";

    // ----------------------------------------------------------------------
    // launcher configuration parameters
    // ----------------------------------------------------------------------

    // General Category;
    private String windowsCommand;

    // Xci category
    private String xciInstalPath;
    private boolean xciSynchonous;
    private boolean xciGenerateReport;
    private String xciReportTransform;
    private String xciReportStyle;
    private String xciReportOutputPath;
    private String xciEngine;

    // Promotion category
    private int minPctSuccess;
    private int maxPctFailures;
    private int maxPctNotExecuted;
    /**
     * Copies of the configured thresholds. preRun overwrites the three fields above with per-test
     * attribute values, and restores them from these copies whenever a test gives no usable value.
     */
    private int configMinPctSuccess;
    private int configMaxPctFailures;
    private int configMaxPctNotExecuted;
    
    
    // ----------------------------------------------------------------------
    // Session creation variables
    // ----------------------------------------------------------------------

    private String xciInterpreter;
    /**
     * Built once in initialize, together with xciInterpreter, and reused in every engine command
     * that preRun starts.
     */
    private String xciReportArguments;
    
    // ----------------------------------------------------------------------
    // general variables
    // ----------------------------------------------------------------------

    private File workingDir; 
    /**
     * Set by preRun for the current test and read by run and parseResultFile: the engine's log
     * file and the JUnit report the engine is expected to write.
     */
    File xciTraceFile;
    File junitOutputFile;

    // ----------------------------------------------------------------------
    // constructor
    // ----------------------------------------------------------------------

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

    // ----------------------------------------------------------------------
    // 
    // ----------------------------------------------------------------------
    
	public CReturnStatus initialize(int attSutId, String attSutName, String attSutVersion) { 
        setSutDetails(attSutId, attSutName, attSutVersion);
		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
        printConfiguration();
        
        Vector attSteps= new Vector();

        // get configuration parameters
		try {
            // Any CParamParsingException from these reads jumps to the catch below; fields read
            // before it keep their values and the rest stay unset.
            windowsCommand  = getStringParamValue  ("General","Windows command (leave blank if not executing under Windows)");
        	xciInstalPath   = getStringParamValue  ("Xci","xci install path");
        	xciSynchonous = getBooleanParamValue ("Xci", "synchronous");
      	    
        	xciGenerateReport = getBooleanParamValue ("Xci", "generateReport");
        	xciReportTransform = getStringParamValue ("Xci", "reportTransform");
        	xciReportStyle = getStringParamValue ("Xci", "reportStyle");
        	xciReportOutputPath = getStringParamValue ("Xci", "reportOutputPath");
        	// Spaces become underscores, e.g. "/tmp/my out" becomes "/tmp/my_out". The same path
        	// prefixes the log, report directory and JUnit file in preRun, and it is passed to the
        	// engine as --reportOutputPath.
        	xciReportOutputPath = xciReportOutputPath.replace(' ', '_');
        	xciEngine = getStringParamValue ("Xci", "xci Engine");
        	
        	minPctSuccess = getIntegerParamValue("Promotion","Min % of success");
            maxPctFailures = getIntegerParamValue("Promotion","Max % of fails");
            maxPctNotExecuted = getIntegerParamValue("Promotion","Max % of Not Executed");
            // Kept aside because preRun overwrites minPctSuccess and its two siblings per test;
            // without these copies, one test's override would carry into the next test.
            configMinPctSuccess = minPctSuccess;
            configMaxPctFailures = maxPctFailures;
            configMaxPctNotExecuted = maxPctNotExecuted;
            
            // Command prefix: with a Windows command such as "cmd", the result is "cmd /C ", then
            // the quoted path of xciInstalPath/xciEngine, then a space. With a blank Windows
            // command, it is only the quoted path and a space.
            xciInterpreter = (windowsCommand.length()>0? windowsCommand + " /C " : "" ) 
                    + CFileUtils.quoteFilePath(xciInstalPath+"/"+xciEngine) + " ";
            
            // Report flags: "--synchronous " when synchronous is set, then the report options when
            // generateReport is set. With both set, transform T, style S and path P give
            // "--synchronous --generateReport --reportTransform T --reportStyle S
            // --reportOutputPath P"; with both off the string is empty. There is no trailing
            // space, and preRun appends " --reportName" with its own leading space.
            xciReportArguments = ( xciSynchonous ? "--synchronous " : "" ) 
            		+ ( xciGenerateReport ? "--generateReport --reportTransform "+xciReportTransform+" --reportStyle "
            		 		+xciReportStyle+" --reportOutputPath "+xciReportOutputPath : "" ) ;
                    
        } catch(CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
			
            attSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: "+e.getMessage()));
			
			CUtils.showErrorMessage(null,"Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" +
                "This may happen when a launcher is updated and needs new or modified parameters.", 
                "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
                "(and of course select this new configuration)", 0);

            
            // Status 2 marks initialization as failed; the success path below returns 1 with an
            // empty step list.
            return new CReturnStatus((short) 2, attSteps);
        }
        
		return new CReturnStatus((short) 1, attSteps);
	} 
	
	
	public CReturnStatus preRun(int testId, String attTestDir, String attTestName,
			Vector<CTestAttribute> attAttributes, String attRunOptions) {
    
        traceln((short) 3, "preRun testId="+testId+" testPath="+attTestDir+" ["+attTestName+"]...");
        
        
        // prepare return structure
        Vector attSteps= new Vector();
        
        int sessionID = -1;
        int standAlone = -1;
        String resultFolder = "";
        String resultPath = "";
        String resultName = "";
        
        // set working directory and command
        workingDir=new File(CFileUtils.quoteFilePath(xciInstalPath+"/"));

        // get the SLA thresholds from the test attributes
        traceln((short) 3,"Getting promotion for SLA attributes from test");
        // Per-test SLA overrides from the test's attributes: a value over 100 becomes -1, and then
        // any negative value keeps the configured threshold. For example, an attribute of 80
        // replaces the configured minimum, while 150 or -1 leaves it unchanged.
        int myAttMinPctSuccess = getIntegerAttributeValue(attAttributes, "com.zenrano.promotion.minPctSuccess");
        int myAttMaxPctFailures = getIntegerAttributeValue(attAttributes, "com.zenrano.promotion.maxPctFailures");
        int myAttMaxPctNotExecuted = getIntegerAttributeValue(attAttributes, "com.zenrano.promotion.maxPctNotExecuted");
        
                // plausibility check
        myAttMinPctSuccess = (myAttMinPctSuccess > 100 ? -1 : myAttMinPctSuccess);
        myAttMaxPctFailures = (myAttMaxPctFailures > 100 ? -1 : myAttMaxPctFailures);
        myAttMaxPctNotExecuted = (myAttMaxPctNotExecuted > 100 ? -1 : myAttMaxPctNotExecuted);
        
                // if plausible, replace config values by attributes values
        minPctSuccess = (myAttMinPctSuccess > -1 ? myAttMinPctSuccess : configMinPctSuccess);
        // Because each call starts again from the config copies, a threshold overridden for one
        // test is restored for a later test that has no valid attribute.
        maxPctFailures = (myAttMaxPctFailures > -1 ? myAttMaxPctFailures : configMaxPctFailures);
        maxPctNotExecuted = (myAttMaxPctNotExecuted > -1 ? myAttMaxPctNotExecuted : configMaxPctNotExecuted );
        
        // All four session identifiers must be present (ids above -1, id strings non-empty), or
        // preRun fails without starting the engine.
        int myAttsutId  = getIntegerAttributeValue(attAttributes, "com.zenrano.xci.sutId");
        int myAttcampaingId  = getIntegerAttributeValue(attAttributes, "com.zenrano.xci.campaingId");
        String myAttagentIds  = getStringAttributeValue(attAttributes, "com.zenrano.xci.agentIds");
        String myAttconfigurationsIds  = getStringAttributeValue(attAttributes, "com.zenrano.xci.configurationsIds");  	

        if (myAttsutId > -1
        	&& myAttcampaingId > -1
        	&& myAttagentIds.length() > 0
        	&& myAttconfigurationsIds.length() > 0 ) {
        	
            
            // Session arguments sit between the interpreter prefix and the report flags, e.g. "
            // --campaignId 7 --agents A --sutId 3 --configurations C ".
            String sessionCreationArguments = " --campaignId "+myAttcampaingId+" --agents "+myAttagentIds+" --sutId "+myAttsutId
                    + " --configurations "+myAttconfigurationsIds+" ";
            
        	// delete Xci result directory for this check for clean old results
            CFileUtils.deleteFile( new File(xciReportOutputPath+"/"+attTestName.replace(' ', '_')+"/") );
            // Names derive from the test name with spaces turned into underscores. For output path
            // P and test "Smoke Test", the old directory P/Smoke_Test/ was just deleted, the log
            // P/Smoke_Test.log is emptied here, and the report is expected at
            // P/Smoke_Test/Smoke_Test.xml, matching the --reportName passed to the engine.
            xciTraceFile = new File(xciReportOutputPath+"/"+attTestName.replace(' ', '_')+".log");
        	CFileUtils.deleteAndTouchFile(xciTraceFile);
            // prepare the junit file name for later parsing
            junitOutputFile = new File(xciReportOutputPath+"/"+attTestName.replace(' ', '_')+"/"+attTestName.replace(' ', '_')+".xml"); 
            traceln((short) 3,"-#-#-#- creating the junit file handle "+ junitOutputFile.toString() );
            // creating the execution command of engine
            CRunner myRunner = new CRunner("["+testId+"] "+attTestDir+"."+attTestName,
                    xciInterpreter.toString() + sessionCreationArguments.toString()
			        + xciReportArguments.toString() + " --reportName "+attTestName.replace(' ', '_')+"") ;
            // The engine's output goes to xciTraceFile. Only return code 2 is taken as a failed
            // session; every other code counts as success.
            int returnCode = myRunner.requestAction(
                    (short) 0, (short) -2, xciTraceFile);
            
            if (returnCode == 2) {
                attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                            "Session creation failed"));    
                return new CReturnStatus((short) 2,attSteps);
            }

            attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                    "Session creation succeeded"));
            return new CReturnStatus((short) 1,attSteps);
        }
            // Reached when any of the four identifiers is missing; the trace lists all four values
            // so the absent one can be spotted.
            traceln((short) 1,"test attributes do not contain necessary values "
            		+" com.zenrano.xci.sutId = " + myAttsutId
            		+" com.zenrano.xci.campaingId = " + myAttcampaingId
            		+" com.zenrano.xci.agentIds = " + myAttagentIds
            		+" com.zenrano.xci.configurationsIds = " + myAttconfigurationsIds);
            attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                    "Exception during run: test attributes do not contain necessary values "));
            return new CReturnStatus((short) 2,attSteps);
      	    } 	
		// ----------------------------------------------------------------------------
	public CReturnStatus run(int testId, String attTestDir, String attTestName,
			int testcaseId, int testcaseIndex, String attTestcaseName, Vector<CTestcaseParam> attParams,
			String attExtraInfo) {
    
     	traceln((short) 3,"run testId="+testId+ "Session to create "+attTestName+" testcaseIndex="+testcaseIndex+"...");

        Vector attSteps= new Vector();
    
        
        // Both files come from the preceding preRun of this test. run uses its own parameters only
        // in the trace, so the grade depends entirely on the report that preRun named.
        addTestcaseMessageAttachment(xciTraceFile);
        addTestcaseMessageAttachment(junitOutputFile);
        
        
    
	   return parseResultFile(attSteps);
	    }
	// ----------------------------------------------------------------------------
	public CReturnStatus postRun(int testId, String attTestDir,	String attTestName) {
	    
     	traceln((short) 3,"postRun testId="+testId+" testPath="+attTestDir+":"+attTestName+"...");

        
        Vector attSteps= new Vector();    
        // Nothing is cleaned up after a run; postRun reports success with one step.
        attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                        "postRun: succeeded"));
             		
        return new CReturnStatus((short) 1,attSteps);
	    }
	// ----------------------------------------------------------------------------
	public CReturnStatus terminate() {

        Vector attSteps= new Vector();    
        // terminate releases nothing and reports success with one step.
        attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
            "Terminate"));
return new CReturnStatus((short) 1,attSteps);
	}

	public boolean canScanPhysicalTests() {
		return false;
	}

    // ----------------------------------------------------------------------
    // physical test scanning.
    // note: scanning is not implemented. This method returns an empty list.
    // ----------------------------------------------------------------------

    public Vector<CScannedTest> scanPhysicalTests() {
        return new Vector<CScannedTest>();    
    }
    
    // ----------------------------------------------------------------------
    // Parse the Junit file resulting from the execution of the session
    // ----------------------------------------------------------------------
        
    private CReturnStatus parseResultFile(Vector<CExecutionStep> attSteps) {
                    
        // stays true until a summary line has been parsed
        boolean noSummary = true;
        String line= ""; 
        int iTestcaseErrors = 0;                
        int iNbOfTC =0;
        int iNbOfSkips =0; 
        int iNbOfErrors=0;
        boolean SLAmeet = true;
        
        // A missing report fails the test at once with status 2, before any SLA check.
        if(!junitOutputFile.exists()) {
            traceln((short) 1,"Junit file from session execution not found!");
            attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
            "Junit file from session execution not found!"));    
            return new CReturnStatus((short) 2,attSteps);
        } 
        attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                "Found the Junit file from session execution : " + junitOutputFile.toString()));    
       
            
            FileInputStream fis = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(junitOutputFile);
                br = new BufferedReader(new InputStreamReader(fis));
    
                // scan the junit file for the summary line
                while((line = br.readLine()) != null) {
                    line = line.trim();
                    
                    // Each line containing "<testsuite" counts as a summary, and a later match
                    // overwrites the counts of an earlier one. The four counts rely on attribute
                    // order: errors before time, tests before skipped, skipped before failures,
                    // failures before name.
                    if(line.indexOf("<testsuite")>-1) {
                        System.out.println("Found the summary line " + line);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
	                            "Summary line is : " + line));
                        noSummary = false;
                        iTestcaseErrors = extractCountsFromResultLine ( line, "errors=",  "time=");
                        System.out.println("Test case errors --> "+ iTestcaseErrors);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
	                            "Test case errors --> " + iTestcaseErrors));
                        iNbOfTC = extractCountsFromResultLine ( line, "tests=",  "skipped=");
                        System.out.println("Test case tried  --> "+ iNbOfTC);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
	                            "Test case tried  --> " + iNbOfTC));

                        iNbOfSkips = extractCountsFromResultLine ( line, "skipped=",  "failures=");
                        System.out.println("Test case skipped  --> "+ iNbOfSkips);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
	                            "Test case skipped  --> " + iNbOfSkips));

                        iNbOfErrors = extractCountsFromResultLine ( line, "failures=",  "name=");
                        System.out.println("Test case failed  --> "+ iNbOfErrors);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8,
	                            "Test case failed  --> " + iNbOfErrors));
                    }
                }  // end of the while loop 
                
                // close file and terminate reading
                br.close();
                fis.close();
                    
                // With no tests counted, the SLA checks are skipped and SLAmeet stays true, so a
                // summary reporting tests="0" passes. The percentages use truncating integer
                // division. For example, tests=10, skipped=2, failures=3 and errors=1 give success
                // (10-2-3-1)*100/10 = 40, failures (3+1)*100/10 = 40, and skipped 2*100/10 = 20.
                if(iNbOfTC >0 ) {
                    System.out.println("Entering SLA analyis for these tried tests cases --> "+ iNbOfTC);
                    // A success percentage equal to the minimum passes; against a minimum of 50,
                    // the 40 above fails.
                    if((iNbOfTC-iNbOfSkips-iNbOfErrors-iTestcaseErrors)*100/iNbOfTC < minPctSuccess ) {
                        SLAmeet = false;
                        System.out.println("SLA failed on minPctSuccess   --> " + minPctSuccess);
                	    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                        "Need at least  " + minPctSuccess + "% successes"));
                    }
                    else
                    {
                        System.out.println("SLA succeeded on minPctSuccess   --> " + minPctSuccess);
	                    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
	                            "Got over  " + minPctSuccess + "% successes"));
                    }
                    // Errors and failures count together, and a value equal to the maximum passes:
                    // 40 passes against a maximum of 40 but fails against 30.
                    if((iNbOfErrors+iTestcaseErrors)*100/iNbOfTC > maxPctFailures ) {
                        SLAmeet = false;
	                    System.out.println("SLA failed on maxPctFailures   --> " + maxPctFailures);
	            	    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
	                    "Need no more than " + maxPctFailures + "% failures"));
	                }
                    else
                    {
	                    System.out.println("SLA succeeded on maxPctFailures   --> " + maxPctFailures);
	            	    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
		                        "Got less than   " + maxPctFailures + "% failures"));
                    }
                    // Only skipped tests count as not executed; against a maximum of 25, the 20
                    // above passes.
                    if((iNbOfSkips)*100/iNbOfTC > maxPctNotExecuted ) {
                        SLAmeet = false;
                    	System.out.println("SLA failed on maxPctNotExecuted   --> " + maxPctNotExecuted);
                	    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
                        "Need no more than " + maxPctNotExecuted + "% skipped test cases"));
                    }
                    else
                    {
                    	System.out.println("SLA succeeded on maxPctNotExecuted   --> " + maxPctNotExecuted);
                	    attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                        "Got less than   " + maxPctNotExecuted + "% skipped test cases"));
                    }
                }
            }
            catch(Exception ex) {
               traceln((short) 1, "exception while parsing the result file: " + ex);
               attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
               "Exception while parsing the result file: " + ex));    
               // Any exception, including one from extractCountsFromResultLine on a malformed
               // summary line, is treated like a missing summary, so the test fails.
               noSummary = true;
            }
            finally {
                // The streams are closed again here so they are released when an exception
                // interrupts the read. Any error from closing is swallowed.
                try {
                    if (br != null) br.close();
                } catch (Exception e) { }
                try {
                    if (fis != null) fis.close();
                } catch (Exception e) { }
            }
            
            // Success needs both a parsed summary and all three SLA checks passing; a file with no
            // "<testsuite" line also lands in the else branch with the SLA failure message.
            if(!noSummary && SLAmeet)
            {
                attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1,
                "The session was executed and matches the SLA "));    
                return new CReturnStatus((short) 1,attSteps);
            }
            else
            {
            	
                attSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2,
	                   "The session was executed but does not match the SLA "));   

	           	return new CReturnStatus((short) 2,attSteps);
            }
    }

    // reads the number between the quotes following substring1, up to substring2
    private int extractCountsFromResultLine (final String  currentLine,
                                        final String substring1,
                                        final String substring2) {
    
        int index1= -1,index2= -1 ,index= 0; 
        index = currentLine.indexOf(substring1);
        // index1 skips the attribute name and its opening quote, and index2 backs over the closing
        // quote and the single space before substring2. For example, in errors="3" time=, index1
        // lands on 3 and index2 on the closing quote, giving "3". Any other layout gives a wrong
        // slice; when substring or parseInt then throws, parseResultFile catches it and fails the
        // test.
        index1 = index+substring1.length()+1;
        index2 = currentLine.indexOf(substring2)-2;
        String countText = currentLine.substring(index1, index2);
        int count = Integer.parseInt(countText);
    
        return count;
    }
	    // ----------------------------------------------------------------------
}
