package com.zenrano.xlauncher.gitlab_ci_cd;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Vector;

/**
 * This class is the launcher for GitLab CI/CD pipelines. It triggers the automated execution via the Gitlab API.
 * 
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    /** trace header for the launcher (will prefix all trace lines) */
    static final String TRACE_HEADER = "{Gitlab CI/CD  }  ";

    /** the config parameter for the server (should be overwritten by the value returned by the configuration application) */
    private String restBaseUrl;

    /** the config parameter for the application (should be overwritten by the value returned by the configuration application) */
    private String restApiKey;

    /** the config parameter for the additional arguments (should be overwritten by the value returned by the configuration application) */
    private String additionalArguments;
    
    /** the testcase IDs to send to the pipeline */
    private final Vector<String> testcaseIds = new Vector<String>();
    
    /** the rest backend used for communication with the the Gitlab CI/CD server */
    private CLauncherRestBackend restBackend;

    /** the json report in raw text mode */
    private String jsonReport;

    /**********************************************************************************************
     * constructor
     * 
     **/
    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**********************************************************************************************
     * initialize
     * 
     **/
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
    {
        // save SUT details
        setSutDetails(sutId, sutName, sutVersion);
        
        // initial trace
        traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");

        printConfiguration();

        Vector<CExecutionStep> vectorExecutionSteps = new Vector<CExecutionStep>();

        try
        {
            // get the server base URL config parameter
            restBaseUrl = getStringParamValue("REST Connection", "Base URL");

            // get the key config parameter
            restApiKey = getStringParamValue("REST Connection", "API Key");

            // get the additional arguments config parameter
            additionalArguments = getStringParamValue("REST Connection", "Additional Arguments");
        }
        catch(CParamParsingException e)
        {
            // Note: the user must create a new configuration for the categories indicated in the Exception
            traceln((short) 1, "parsing error during initialization");
            vectorExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(null,
                    "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                    0);
            // exit by reporting the error... the process will fail
            return new CReturnStatus((short) 2, vectorExecutionSteps);
        }

        CLauncherRestConnectionManager restConnectionManager = new CLauncherRestConnectionManager(restBaseUrl, restApiKey);
        restBackend = new CLauncherRestBackend(restConnectionManager);

        return new CReturnStatus((short) 1, vectorExecutionSteps);
    }

    /**********************************************************************************************
     * preRun
     * 
     **/
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions)
    {
        traceln((short) 3, "preRun" + " testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

        Vector<CExecutionStep> vectorExecutionSteps = new Vector<CExecutionStep>();
        vectorExecutionSteps.add(new CExecutionStep((short) 8, "Test T_" + testId + " ready to be executed by Gitlab CI/CD"));

        return new CReturnStatus((short) 1, vectorExecutionSteps);
    }

    /**********************************************************************************************
     * run
     * 
     **/
    public CReturnStatus run(
            int testId, String testPath, String testName,
            int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> vectorTestcaseParam, String extraInfo)
    {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");

        Vector<CExecutionStep> vectorExecutionSteps = new Vector<CExecutionStep>();
        vectorExecutionSteps.add(new CExecutionStep((short) 8, "Testcase TC_" + testcaseId + " armed to be executed by Gitlab CI/CD..."));

        testcaseIds.add("TC_" + testcaseId);

        return new CReturnStatus((short) 3, vectorExecutionSteps);
    }

    /**********************************************************************************************
     * postRun
     * 
     **/
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        // show some trace
        traceln((short) 3, "postRun" + " testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

        Vector<CExecutionStep> vectorExecutionSteps = new Vector<CExecutionStep>();

        return new CReturnStatus((short) 1, vectorExecutionSteps);
    }

    /**********************************************************************************************
     * terminate: fills the placeholders of the additional arguments and starts the Gitlab pipeline
     * with the collected testcase IDs
     * 
     **/
    public CReturnStatus terminate()
    {
        Vector<CExecutionStep> vectorExecutionSteps = new Vector<CExecutionStep>();
        
        vectorExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 8, "Terminate"));

        String formData =
                additionalArguments
                        .replaceAll("#testcase_ids#", CConversionUtils.vectorToDelimitedString(testcaseIds, " "))
                        .replaceAll("#token#", restApiKey)
                        .replaceAll("#session_id#", "" + campaignSessionId)
                        .replaceAll("#instance_id#", "" + instanceId);
        // the token is masked in the trace
        System.out.println("- - -  formData = " + (restApiKey.isEmpty() ? formData : formData.replace(restApiKey, "********")));
        
        String jsonContent = restBackend.startPipeline(formData);
        System.out.println("- - -  jsonContent = " + jsonContent);

        restBackend = null;

        if (jsonContent == null)
        {
            vectorExecutionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Gitlab CI/CD pipeline could not be started"));
            return new CReturnStatus((short) 2, vectorExecutionSteps);
        }

        return new CReturnStatus((short) 1, vectorExecutionSteps);
    }

    /**********************************************************************************************
     * canScanPhysicalTests (tells the client we are software-only and does not manage physical testcases)
     * 
     **/
    public boolean canScanPhysicalTests()
    {
        return false;
    }

    /**********************************************************************************************
     * scanPhysicalTests
     * 
     **/
    public Vector<CScannedTest> scanPhysicalTests()
    {
        // because canScanPhysicalTests() returns false => we don't need to implement much here...
        return new Vector<CScannedTest>();
    }
}
