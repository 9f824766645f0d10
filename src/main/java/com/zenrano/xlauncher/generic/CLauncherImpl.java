package com.zenrano.xlauncher.generic;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults {

	
	static final String TRACE_HEADER = "{generic         }  ";
	

	//Some internal launcher variables
	private String intrpRootPath;
	private String intrpFileName;
	private String testRootPath;
	private String extension;
	private File	workingDir;

	private String logfilename = "";
	

	

	
	/**
	 * Constructor<br>
	 */
	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

    
//****************************************************************
//           L A U N C H E R    I N T E R F A C E
//(see also CLauncher class)
//****************************************************************

    /**
     * Initialize method<br>
     * Reads the launcher configuration parameters.
     * 
     * @param sutId the SUT id.
     * @param sutName the SUT name.
     * @param sutVersion the SUT version.
     * @return a return status (see {@link com.zenrano.xagent.launcher.CReturnStatus} for more details.
     */
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
    	setSutDetails(sutId, sutName, sutVersion);
    
    	traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");

		printConfiguration();

		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		try {
			//Associate the field to the local launcher attributes
			intrpRootPath			= getStringParamValue("General", "Interpreter root path");
			intrpFileName			= getStringParamValue("General", "Interpreter file name");
			testRootPath			= getStringParamValue("General", "Test root name");
			extension				= getStringParamValue("General", "extension");
		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			steps.add(new CExecutionStep((short) 2, "Exception during initialize: "+e.getMessage()));
			CUtils.showErrorMessage(null, 
					"Error: Outdated configuration", 
					"At least one launcher is requiring some missing configuration parameters.<br/>"+
					"This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create (don't copy) a new configuration for the indicated category<br/>(and of course select this brand new configuration)", 
					0);
			return new CReturnStatus((short) 2, steps);
			
		}
		
		return new CReturnStatus((short) 1, steps);
    }







    
    
    /**
     * PreRun method<br>
     * Called before starting the run() method.
     * 
     * @param tid the testId to run.
     * @param testPath the test path to run.
     * @param testName the test name to run.
     * @param testAttributes the test attributes.
     * @param runOptions the run options to be passed to the test.
     * @return a return status (see {@link com.zenrano.xagent.launcher.CReturnStatus} for more details.
     */
    public CReturnStatus preRun(int tid, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
    	traceln((short) 3, "preRun testId="+tid+" testPath="+testPath+" ["+testName+"]...");
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		return new CReturnStatus((short) 1, steps);
    }







    
    
    /**
     * Run method<br>
     * Runs the test through the interpreter and parses its result file.
     * 
     * @param tid the testId to run.
     * @param testPath the test path to run.
     * @param testName the test name to run.
     * @param testcaseIndex the index of the testcase to run.
     * @param testParams the testcase parameters.
     * @return a return status (see {@link com.zenrano.xagent.launcher.CReturnStatus} for more details.
     */
    public CReturnStatus run(int tid, String testPath, String testName, int reserved1, int testcaseIndex, String spare, Vector<CTestcaseParam> testParams, String spareText) {
    	//log properties for testcaseIndex, useless ones are not supported here
    	traceln((short) 3, "run testId="+tid+" Interpreter path="+intrpRootPath+" Interpreter filename="+intrpFileName+" testPath="+testRootPath+"/"+testPath+"/"+testName+" testcaseIndex="+testcaseIndex+" params="+testParams+"...");

    	// A vector holding execution steps generated during execution
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		String testPathCompleted = testRootPath + "/" + testPath + "/";
		String cmdline;
		workingDir = new File(testPathCompleted);
		
        logfilename = String.format("%s%s_%s.txt", testName, extension, testcaseIndex);
		cmdline = intrpRootPath + "/" + intrpFileName + " " + testRootPath + ((testPath.length() > 0)? "/" + testPath:"") + "/" + testName + extension + " " + "/" + "testcaseIndex" + 
				"=" + testcaseIndex; 
		CRunner runner = new CRunner("[" + tid + "] " +
				testPath + ":" + testName + "." + testcaseIndex, cmdline, workingDir);
    	// start the command and wait for its completion
    	short status = runner.requestAction((short) 0, (short) -2);
	    	
    	if (status == 2) {
    		steps.add(new CExecutionStep((short) 2, "execution failed"));
			return new CReturnStatus((short) 2, steps);
		}
		
		//check if the result file exists
										
		File resultFile = new File(workingDir + "/" + logfilename);
		
		if (!resultFile.exists()) {
			traceln((short) 1, "Result file not found!");
			steps.add(new CExecutionStep((short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, steps);
		}
		
		steps.add(new CExecutionStep((short) 1, "run: result file found"));
		return parseResultFile(resultFile, steps);
    }
    



    
    /**
     * PostRun method<br>
     * Called after the run method.
     * 
     * @param tid the testId that was run.
     * @param testPath the test path that was run.
     * @param testName the test name that was run.
     * @return a return status (see {@link com.zenrano.xagent.launcher.CReturnStatus} for more details.
     */
    public CReturnStatus postRun(int tid, String testPath, String testName) {
    	traceln((short) 3, "postRun testId="+tid+" testPath="+testPath+":"+testName+"...");

		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		steps.add(new CExecutionStep((short) 1, "postRun: succeeded"));
	
		return new CReturnStatus((short) 1, steps);
    }






    

    /**
     * Terminate method<br>
     * 
     * @return a return status (see {@link com.zenrano.xagent.launcher.CReturnStatus} for more details.
     */
    public CReturnStatus terminate() {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		steps.add(new CExecutionStep((short) 1, "Terminate"));

		return new CReturnStatus((short) 1, steps);
    }







    /**
   	 * Indicates if the launcher supports physical tests scanning (in test root path)
   	 * 
   	 * @return true if launcher supports physical tests scanning<br>
   	 * false otherwise
   	 */
   	public boolean canScanPhysicalTests() {
   		return true;
   	}
   	
    
    /**
	 * Performs a physical tests scanning
	 * 
	 * @return a vector of physical tests (see {@link com.zenrano.xagent.CScannedTest} for more details)
	 */
	public Vector<CScannedTest> scanPhysicalTests() {
		
		Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
		File testRootPathFile = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
		
		if ((testRootPathFile==null) || (!testRootPathFile.exists()) || (!testRootPathFile.isDirectory())) {
			traceln((short) 1, "Test root path does not exist or is not a directory!");
			return scannedTests;
		}

		recursivelyScanFolderForTests(scannedTests, testRootPathFile, "^.*$", "^.*\\x2e"+extension.replaceAll("\\x2e", "")+"$", true, "/", "");
		
		return scannedTests;
	}





    
    
//****************************************************************
//                        SPECIFIC METHODS
//****************************************************************

    private CReturnStatus parseResultFile(File resultFile, Vector<CExecutionStep> steps)
    {
        boolean error = false;
        String line = null;
        String logMessage="";
        FileInputStream fstream = null;
        BufferedReader br = null;
        CExecutionStep execStep = null;

        try {
            fstream = new FileInputStream(resultFile);
            br = new BufferedReader(new InputStreamReader(fstream));
            while ((line = br.readLine()) != null) {
                line = line.trim();
                logMessage = "";
                System.out.println(">" + line);
                if (line.indexOf("[Success]") >= 0) {
                    try {
                        logMessage = line.substring(10, line.length());
                    } catch (Exception e) {
                    }
                    execStep = new CExecutionStep((short) 1, logMessage);
                    steps.add(execStep);
                } else if (line.indexOf("[Failure]") >= 0) {
                    try {
                        logMessage = line.substring(10, line.length());
                    } catch (Exception e) {
                    }
                    execStep = new CExecutionStep((short) 2, logMessage);
                    steps.add(execStep);
                    error = true;
                } else if (line.indexOf("[Log]") >= 0) {
                    try {
                        logMessage = line.substring(6, line.length());
                    } catch (Exception e) {
                    }
                    execStep = new CExecutionStep((short) 8, logMessage);
                    steps.add(execStep);
                }
            }
            br.close();
            br = null;
            fstream.close();
            fstream = null;
        } catch (Exception ex) {
            traceln((short) 1, "exception while parsing the result file: "+ex);
			steps.add(new CExecutionStep((short) 2, "Exception whle parsing the result file: "+ex));
            error = true;
        } finally {
            try {
                if (br != null) {
                    br.close();
                } else if (fstream != null) {
                    fstream.close();
                }
            } catch (Exception e) {
            }
        }
        if (error) {
            return new CReturnStatus((short) 2, steps);
        }
        return new CReturnStatus((short) 1, steps);
   }
  
 }
