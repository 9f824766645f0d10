/*
 * Turns command-line options into a continuous-integration run that ContinuousIntegrationRunner
 * carries out. main walks the arguments and writes each value into static fields of
 * ContinuousIntegrationConfig, building two JSON list strings for overloaded test attributes and
 * params through appendAttributes and appendParams. It then rejects missing or inconsistent
 * values, fills defaults, and loads xstudio.conf into AppContext, which also receives the
 * attachment storage, database type and mail factory. Last, it calls loadApplication, which checks
 * the settings, optionally checks that every requested agent is available, and calls initialize to
 * start the runner. All state passes through the static fields of AppContext and
 * ContinuousIntegrationConfig, so the order of these steps matters.
 */
package com.zenrano.xcontinuous_integration;

import acme.ActionParser;
import acme.AgentStatusNames;
import acme.ApiClient;
import acme.AppContext;
import acme.SettingsChecker;

import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xcommon.utils.network.CLocalFileFactory;
import com.zenrano.xcommon.utils.network.CSmbFactory;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Command-line entry point for continuous integration runs. main parses arguments into
 * ContinuousIntegrationConfig, loads xstudio.conf into AppContext, then loadApplication
 * checks settings and agents before starting the runner.
 */
public class CContinuousIntegrationMain implements
IConstants
,IConstantsStyle
,IConstantsThread
,ContinuousIntegrationLogConstants
{

    /*****************************************************************
     * Checks the settings and loads the application
     *****************************************************************
     */
    public void loadApplication()
    {

        // The status is compared with three SettingsChecker constants. A value that matches none
        // of them skips every branch, so the method returns without tracing anything and without
        // starting the runner.
        final short status = SettingsChecker.checkApplicationSettings();

        // These two failure branches only trace and return, without calling System.exit. main does
        // nothing after loadApplication returns, so in either case no runner is created.
        if (status == SettingsChecker.FATAL_ERROR)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ", "Fatal error while reading the settings!!!");
            return;
        }
        
        if (status == SettingsChecker.INCORRECT_SETTINGS)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ", "Incorrect settings!!! please check xstudio.conf.");
            return;
        }
        
        // Only this branch goes on to the user lookup, the agent check and initialize.
        if (status == SettingsChecker.OK)
        {
            
            
            // This reads AppContext.appConfig, which main assigns before calling this
            // method. loadApplication must therefore run only after main has loaded xstudio.conf.
            AppContext.setTraceLevel(AppContext.appConfig.getServletTraceLevel());
            
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", ">>> loading application...");
            
            AppContext.xstudioWebBaseUrl = AppContext.appConfig.getRestApiBaseUrl().replaceFirst("(?<!/)/api", "/xstudio.web");
            
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "| XStudio.web base URL: " + AppContext.xstudioWebBaseUrl);
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
       
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "retrieving userIdUserName hashtable...");
            // Builds an id-to-name table from the user objects the REST API returns and keeps it
            // in AppContext. The whole table is then written to the trace at level 3.
            AppContext.userIdUserNames = CConversionUtils.jsonObjectsToIdNameHashtable(ApiClient.getUserObjects());
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  AppContext.userIdUserNames.toString());
            

            // This flag is set only by the "--checkAgentOnline" option; by default no agent status
            // is requested.
            if (ContinuousIntegrationConfig.checkAgentOnline)
            {
                CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "checking if the selected agents are online...");
                
                boolean isAnyAgentOffline = false;
                // agentIds is the comma-joined id list that main built from "--agents", for
                // example "3,5". main already rejected an empty list.
                String[] agents = ContinuousIntegrationConfig.agentIds.split(",");
                
                for(int i=0;i<agents.length;i++)
                {
                    
                    // An id that is not an integer throws NumberFormatException here. This method
                    // does not catch it, so it propagates out of loadApplication.
                    final int agentId = Integer.parseInt(agents[i]);

                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "checking if agent [AG_" + agentId + "] is online and free to execute some tests...");

                    // Every agent is queried and traced, even after one has been found offline, so
                    // the log shows the status of all of them before the run stops.
                    final short agentStatus = ApiClient.getAgentStatus("" + agentId);
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> Status [AG_" + agentId + "]: " + AgentStatusNames.describe(agentStatus,-1L,AppContext.agentStatusLabels));
                    
                    // Any status other than 2 counts as offline for this check. One such agent is
                    // enough to stop the whole run.
                    if (agentStatus != 2)
                        isAnyAgentOffline = true;
                }
                
                if (isAnyAgentOffline)
                {
                
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "----------------------------------------------");
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "At least one of the agents selected is offline");
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "Stopping execution....");
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "----------------------------------------------");
                    // The process exits with code 1 before initialize, so no runner is started and
                    // no session is created.
                    System.exit(1);
                }
            }

            // Only runner creation and start are wrapped. An exception there is traced and its
            // stack printed, and the method then returns normally.
            try
            {
                initialize();
            }
            catch (Exception e)
            {
                CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","Fatal error while creating the session!!!");
                e.printStackTrace();
            }
        }
    }




    /**************************************
     * Initialize the application
     **************************************
     */
    public void initialize()
    {
        

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","Initializing...");
        
        // initialize is called only from the OK branch of loadApplication, so one runner is
        // created per run, after all the checks above have passed.
        ContinuousIntegrationRunner runner = new ContinuousIntegrationRunner();
        runner.start();
        
    }


    /**************************************
     * Main method
     **************************************
     */
    public static void main(String[] args)
    {
        
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","starting XContinuousIntegration 11sp5 build#14666-187...");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","parsing arguments...");
        
        // Kept outside the loop so the catch blocks below can name the option whose value failed
        // to parse.
        String argument = "";

        // Both buffers open the same JSON wrapper. Every object that appendAttributes or
        // appendParams adds ends with a comma, and after the loop the last comma is removed and
        // the wrapper is closed.
        StringBuffer jsonAttributesBuffer = new StringBuffer();
        jsonAttributesBuffer.append("{\"list\":{\"object\": [");

        StringBuffer jsonParamsBuffer = new StringBuffer();
        jsonParamsBuffer.append("{\"list\":{\"object\": [");

        try
        {

            // Options that take a value advance i by 2 and flags advance it by 1. Every branch
            // must advance i or end the process, otherwise the loop would never finish.
            int i = 0;

            while (i < args.length)
            {

                argument = args[i];

                if (argument.equals("--campaignId"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading campaignId...");
                    // If this option is the last argument, args[i + 1] throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric value throws
                    // NumberFormatException. Both are handled after the loop.
                    ContinuousIntegrationConfig.campaignId = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--agents"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading agents...");

                    StringBuffer ids = new StringBuffer();
                    StringBuffer instances = new StringBuffer();
                    StringBuffer syncs = new StringBuffer();

                    // Each entry is id:instances:sync. For example, "3:2:1,5:1:2" gives ids "3,5",
                    // instances "2,1" and syncs "1,0": the second entry has one instance, so its
                    // sync of "2" is replaced by "0".
                    String[] agents = args[i + 1].split(",");

                    for (int j = 0; j < agents.length; j++)
                    {
                        String[] agent = agents[j].split(":");

                        // Exactly three parts are required. String.split drops trailing empty
                        // strings, so "3:2:" gives two parts and ends the process, as do "3:2" and
                        // "3:2:1:0".
                        if (agent.length != 3)
                        {
                            CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid agents format (should be \"a:b:c,d:e:f,...\"");
                            System.exit(1);
                        }

                        String id = agent[0];
                        String instance = agent[1];
                        String sync = agent[2];

                        // This is an exact string comparison, so "01" does not count as one
                        // instance and keeps its sync value.
                        if (instance.equals("1"))
                            sync = "0";

                        ids.append(id);
                        instances.append(instance);
                        syncs.append(sync);

                        // A separator is added only between entries, so the three lists never end
                        // with a comma and stay aligned by position.
                        if (j < agents.length - 1)
                        {
                            ids.append(",");
                            instances.append(",");
                            syncs.append(",");
                        }
                    }

                    // Giving "--agents" again replaces all three lists; entries do not accumulate.
                    ContinuousIntegrationConfig.agentIds = ids.toString();
                    ContinuousIntegrationConfig.nbInstances = instances.toString();
                    ContinuousIntegrationConfig.synchronizations = syncs.toString();

                    i += 2;

                }
                else if (argument.equals("--sutId"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading sutId...");
                    ContinuousIntegrationConfig.sutId = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--configurations"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading configurations...");

                    StringBuffer categories = new StringBuffer();
                    StringBuffer configurations = new StringBuffer();

                    // For example, "1:10,2:20" gives categories "1,2" and configurations "10,20",
                    // aligned by position.
                    String[] confs = args[i + 1].split(",");

                    for (int j = 0; j < confs.length; j++)
                    {
                        String[] conf = confs[j].split(":");

                        // Exactly two non-empty-trailing parts are required. "1:" splits to a
                        // single part and ends the process.
                        if (conf.length != 2)
                        {
                        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid conf format (should be \"a:b,c:d,...\"");
                            System.exit(1);
                        }

                        String category = conf[0];
                        String configuration = conf[1];

                        categories.append(category);
                        configurations.append(configuration);

                        if (j < confs.length - 1)
                        {
                            categories.append(",");
                            configurations.append(",");
                        }
                    }

                    ContinuousIntegrationConfig.categories = categories.toString();
                    ContinuousIntegrationConfig.configurations = configurations.toString();

                    i += 2;

                }
                else if (argument.equals("--sessionName"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading sessionName...");
                    // Stored as given. If the field is still null after parsing, a default name is
                    // generated further down.
                    ContinuousIntegrationConfig.sessionName = args[i + 1];
                    i += 2;

                }
                else if (argument.equals("--operatorId"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading operatorId...");
                    ContinuousIntegrationConfig.operatorId = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--agentsPick"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading agentsPick...");
                    // Stored without a range check; the usage text lists 0, 1 and 2 as its values.
                    ContinuousIntegrationConfig.agentsPick = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--ccEmailUserIds"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading ccEmailUserIds...");
                    // Kept as the raw comma-separated string; main does not check the ids.
                    ContinuousIntegrationConfig.ccEmailUserIds = args[i + 1];
                    i += 2;

                }
                else if (argument.equals("--monitoringAgentId"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading monitoringAgentId...");
                    ContinuousIntegrationConfig.monitoringAgentId = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--monitoringConfId"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading monitoringConfId...");
                    ContinuousIntegrationConfig.monitoringConfId = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--ifParentFailed"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading ifParentFailed...");
                    // The parsed action must be positive. Any value of zero or below is rejected
                    // after the loop.
                    ContinuousIntegrationConfig.ifParentFailed = ActionParser.parse(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--ifParentUnknown"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading ifParentUnknown...");
                    ContinuousIntegrationConfig.ifParentUnknown = ActionParser.parse(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--checkAgentOnline"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading checkAgentOnline...");
                    // Flag options take no value and consume only their own argument.
                    ContinuousIntegrationConfig.checkAgentOnline = true;
                    i++;

                }
                else if (argument.equals("--synchronous"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading synchronous...");
                    ContinuousIntegrationConfig.synchronous = true;
                    i++;

                }
                else if (argument.equals("--synchronousTimeout"))
                {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading synchronousTimeout...");
                    // A non-numeric timeout is reported through the NumberFormatException handler
                    // below. This value is not checked against "--synchronous" here.
                    ContinuousIntegrationConfig.synchronousTimeout = Integer.parseInt(args[i + 1]);
                    i += 2;

                }
                else if (argument.equals("--generateReport"))
                {
                	CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading generateReport...");
                    // The report only goes through the checks after the loop if synchronous mode
                    // and a non-empty output path are also given.
                    ContinuousIntegrationConfig.generateReport = true;
                    i++;

                }
                else if (argument.equals("--reportTransform"))
                {
                	CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading reportTransform...");
                    ContinuousIntegrationConfig.reportTransform = args[i + 1];
                    i += 2;

                }
                else if (argument.equals("--reportStyle"))
                {
                	CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading reportStyle...");
                    ContinuousIntegrationConfig.reportStyle = args[i + 1];
                    i += 2;

                }
                else if (argument.equals("--reportOutputPath"))
                {
                	CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading reportOutputPath...");
                    ContinuousIntegrationConfig.reportOutputPath = args[i + 1];
                    i += 2;

                }
                else if (argument.equals("--reportName"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading reportName...");
                    
                    ContinuousIntegrationConfig.reportName = args[i + 1];
                    
                    i += 2;

                }
                else if (argument.equals("--reportIncludesAttachments"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading reportIncludesAttachments...");
                    
                    ContinuousIntegrationConfig.reportIncludesAttachments = true;
                    
                    // Advances by one like the other flag options.
                    i +=1;

                }
                else if (argument.equals("--overloadBooleanAttributes"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadBooleanAttributes...");
                    
                    // Every overload option appends to the same buffer, so boolean, integer and
                    // string attributes from repeated options all end up in one list, each object
                    // tagged with its own type.
                    appendAttributes(jsonAttributesBuffer,args[i + 1],"boolean");
                    
                    i += 2;
                    
                    // Printed straight to standard output instead of through CTraceUtils, so it
                    // appears whatever the trace level.
                    System.out.println("- - ->>> temporary jsonAttributesBuffer = " + jsonAttributesBuffer);

                }
                else if (argument.equals("--overloadIntegerAttributes"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadIntegerAttributes...");
                    
                    appendAttributes(jsonAttributesBuffer,args[i + 1],"integer");
                    
                    i += 2;
                    
                    System.out.println("- - ->>> temporary jsonAttributesBuffer = " + jsonAttributesBuffer);

                }
                else if (argument.equals("--overloadStringAttributes"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadStringAttributes...");
                    
                    appendAttributes(jsonAttributesBuffer,args[i + 1],"string");
                    
                    i += 2;
                    
                    System.out.println("- - ->>> temporary jsonAttributesBuffer = " + jsonAttributesBuffer);

                }
                else if (argument.equals("--overloadBooleanParams"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadBooleanParams...");
                    
                    // Params get a buffer separate from attributes, and boolean, integer and
                    // string params all accumulate in it.
                    appendParams(jsonParamsBuffer,args[i + 1],"boolean");
                    
                    i += 2;
                    
                    System.out.println("- - ->>> temporary jsonParamsBuffer = " + jsonParamsBuffer);

                }
                else if (argument.equals("--overloadIntegerParams"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadIntegerParams...");
                    
                    appendParams(jsonParamsBuffer,args[i + 1],"integer");
                    
                    i += 2;
                    
                    System.out.println("- - ->>> temporary jsonParamsBuffer = " + jsonParamsBuffer);

                }
                else if (argument.equals("--overloadStringParams"))
                {
                    
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ","> reading overloadStringParams...");
                    
                    appendParams(jsonParamsBuffer,args[i + 1],"string");
                    
                    i += 2;
                    
                    System.out.println("- - ->>> temporary jsonParamsBuffer = " + jsonParamsBuffer);

                }
                else
                {
                	// Any token that is not a known option ends the process with code 1. This
                	// includes a stray value, or a value given to a flag option.
                	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","incorrect argument: " + argument);
                    printUsage();
                    System.exit(1);
                }
            }
        }
        catch (NumberFormatException e)
        {
            // Reached from any Integer.parseInt in the loop. argument still holds the option being
            // handled, so the message names it.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","value of " + argument + " is not an integer");
            e.printStackTrace();
            printUsage();
            System.exit(1);

        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        	// Raised when a value-taking option is the last argument and args[i + 1] is past the
        	// end.
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","incorrect number of arguments");
            e.printStackTrace();
            printUsage();
            System.exit(1);
        }


        /* Erase last character before for instance: {"typeAttr":"integer","id":"37","value":"","testId":"692"},] */
        if (jsonAttributesBuffer.charAt(jsonAttributesBuffer.length()-1) == ',')
            jsonAttributesBuffer.deleteCharAt(jsonAttributesBuffer.length()-1);
        
        
        // With no overload options the buffer still ends with '[', so nothing is removed and the
        // result is {"list":{"object": []}}, an empty list.
        jsonAttributesBuffer.append("]}}");
        ContinuousIntegrationConfig.jsonAttributes = jsonAttributesBuffer.toString();
        
        
        /* Erase last character before for instance: {"typeAttr":"integer","id":"37","value":"","testId":"692"},] */
        if (jsonParamsBuffer.charAt(jsonParamsBuffer.length()-1) == ',')
            jsonParamsBuffer.deleteCharAt(jsonParamsBuffer.length()-1);
        
        
        // Same closing step as for attributes, so jsonParams is an empty list when no param was
        // overloaded.
        jsonParamsBuffer.append("]}}");
        ContinuousIntegrationConfig.jsonParams = jsonParamsBuffer.toString();
        

        // Any value of zero or below counts as missing, including an explicit "--campaignId 0".
        if (ContinuousIntegrationConfig.campaignId <= 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","missing mandatory campaignId parameter!");
            printUsage();
            System.exit(1);
        }

        // Same rule as campaignId: zero or below is treated as missing.
        if (ContinuousIntegrationConfig.sutId <= 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","missing mandatory sutId parameter!");
            printUsage();
            System.exit(1);
        }

        // Checks categories although the message says configurations, because both lists come only
        // from the "--configurations" option.
        if (ContinuousIntegrationConfig.categories.trim().length() == 0)
		{
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","missing mandatory configurations parameter!");
		    printUsage();
		    System.exit(1);
        }

        // The agent list is mandatory even when "--checkAgentOnline" is not given.
        if (ContinuousIntegrationConfig.agentIds.trim().length() == 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","missing mandatory agents parameter!");
            printUsage();
            System.exit(1);
        }

        // Both actions must end up positive, so they must be given with a value that ActionParser
        // maps to a positive number.
        if (ContinuousIntegrationConfig.ifParentFailed <= 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid value for ifParentFailed parameter!");
            printUsage();
            System.exit(1);
        }

        if (ContinuousIntegrationConfig.ifParentUnknown <= 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid value for ifParentUnknown parameter!");
            printUsage();
            System.exit(1);
        }
        
        // A report can only be generated when the run is synchronous; without "--synchronous" the
        // process exits.
        if (ContinuousIntegrationConfig.generateReport && !ContinuousIntegrationConfig.synchronous)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","cannot generate a report in asynchronous mode!");
            printUsage();
            System.exit(1);
        }
        
        // Only the path length is checked; whether the folder exists is not checked here.
        if (ContinuousIntegrationConfig.generateReport && ContinuousIntegrationConfig.reportOutputPath.length() == 0)
        {
        	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","cannot generate a report without specifying an output path!");
            printUsage();
            System.exit(1);
        }

        
        if (ContinuousIntegrationConfig.sessionName == null)
        {
            // The default name is "ci_" followed by CCalendarUtils' text form of the calendar from
            // getTimezonedInstance.
            final Calendar cal = CCalendarUtils.getTimezonedInstance();
            ContinuousIntegrationConfig.sessionName = "ci_" + CCalendarUtils.calendarToString(cal);
        }

        if (ContinuousIntegrationConfig.operatorId <= 0)
        {
            // A missing or non-positive operator id is replaced with 10.
            ContinuousIntegrationConfig.operatorId = 10;
        }
        
        // Echoes the effective configuration after defaults are applied, so the log shows the
        // values the run will use.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "------------------------------------------------");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "campaignId               : " + ContinuousIntegrationConfig.campaignId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "agents");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "- ids                    : " + ContinuousIntegrationConfig.agentIds);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "- nbInstances            : " + ContinuousIntegrationConfig.nbInstances);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "- synchronizations       : " + ContinuousIntegrationConfig.synchronizations);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "sutId                    : " + ContinuousIntegrationConfig.sutId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "configurations");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "- categories             : " + ContinuousIntegrationConfig.categories);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "- configurations         : " + ContinuousIntegrationConfig.configurations);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "sessionName              : " + ContinuousIntegrationConfig.sessionName);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "operatorId               : " + ContinuousIntegrationConfig.operatorId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "agentsPick               : " + ContinuousIntegrationConfig.agentsPick);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "ccEmailUserIds           : " + ContinuousIntegrationConfig.ccEmailUserIds);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "monitoringAgentId        : " + ContinuousIntegrationConfig.monitoringAgentId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "monitoringConfId         : " + ContinuousIntegrationConfig.monitoringConfId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "ifParentFailed           : " + ContinuousIntegrationConfig.ifParentFailed);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "ifParentUnknown          : " + ContinuousIntegrationConfig.ifParentUnknown);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "checkAgentOnline         : " + ContinuousIntegrationConfig.checkAgentOnline);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "synchronous              : " + ContinuousIntegrationConfig.synchronous);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "synchronousTimeout       : " + ContinuousIntegrationConfig.synchronousTimeout);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "generateReport           : " + ContinuousIntegrationConfig.generateReport);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "reportTransform          : " + ContinuousIntegrationConfig.reportTransform);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "reportStyle              : " + ContinuousIntegrationConfig.reportStyle);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "reportOutputPath         : " + ContinuousIntegrationConfig.reportOutputPath);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "reportName               : " + ContinuousIntegrationConfig.reportName);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "reportIncludesattachments: " + ContinuousIntegrationConfig.reportIncludesAttachments);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "------------------------------------------------");
        
        
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ", "");

		// Environment details are traced to help diagnose where the process runs and which
		// configuration it finds.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "java.library.path        : " + System.getProperty("java.library.path"));
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "current location         : " + CUtils.getCurrentLocation());
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "user home dir            : " + System.getProperty("user.home"));
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "Mode                     : " + ("Standard"));

		// The OS type is computed once and kept in AppContext for the rest of the process.
		AppContext.osType = new CNetworkInfo().getOsType();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "OS type          : " + AppContext.osType);

		// Cleared before the configuration is loaded.
		AppContext.sessionReady = false;

		// Replaces any previous options table with one holding a single key mapped to an empty
		// string.
		AppContext.reportOptions = new Hashtable<String,String>();
		AppContext.reportOptions.put("GRAPH_IN_REPORTS", "");

		// Runs before the properties object reads the file, so any change updateConf makes is
		// included in what is loaded.
		CUtils.updateConf("xstudio.conf");

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "Application configuration properties: " + "xstudio.conf");

		// The relative name is resolved against the working directory; the absolute path printed
		// below shows which file that is.
		CApplicationConfProperties properties = new CApplicationConfProperties("xstudio.conf");

		System.out.println("-------------------------------------------------------------------------");
		System.out.println(new File("xstudio.conf").getAbsolutePath());
		System.out.println("-------------------------------------------------------------------------");

		// From here on AppContext.appConfig is the only place the rest of the application
		// reads the configuration from.
		AppContext.appConfig = properties;

		// attachments storage kind
		if (AppContext.appConfig.getAttachmentsStorageType().equals("Database"))
			AppContext.attachmentsStorageType = 1;

		else if (AppContext.appConfig.getAttachmentsStorageType().equals("Samba file system (SMB)"))
			AppContext.attachmentsStorageType = 2;
		
		// At most one file factory is created: SMB or local. The "Database" type creates neither.
		// attachmentsStorageType above is set only for "Database" (1) and SMB (2), so "Local file
		// system" leaves it unchanged.
		if (AppContext.appConfig.getAttachmentsStorageType().equals("Samba file system (SMB)"))
			AppContext.smbFactory = new CSmbFactory(AppContext.appConfig.getAttachmentsFileSystemPath(),AppContext.appConfig.getAttachmentsFileSystemUsername(),AppContext.appConfig.getAttachmentsFileSystemPassword());
		else if (AppContext.appConfig.getAttachmentsStorageType().equals("Local file system"))
			AppContext.localFileFactory = new CLocalFileFactory(AppContext.appConfig.getAttachmentsFileSystemPath());


		// Starts at 1 and is changed only for the three exact names below. Any other string,
		// including a different capitalisation, leaves 1.
		AppContext.databaseType = 1;

		if (AppContext.appConfig.getDatabaseType().equals("Oracle"))
            AppContext.databaseType = 2;

		else if (AppContext.appConfig.getDatabaseType().equals("SQLServer"))
			AppContext.databaseType = 3;

		else if (AppContext.appConfig.getDatabaseType().equals("MariaDB"))
		       AppContext.databaseType = 4;

		// The trace states which database each code stands for.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "Database type: " + AppContext.databaseType + " (1=MySql, 2=Oracle, 3=SQLServer, 4=MariaDB)");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true,"[main          ]  ",  "*** If the service stops there it is because you're using a wrong version of Java (only Java 7, 8, or 9 are supported)!");
		
        /***************************************
         * Loading the MailFactory
         ***************************************
         */
        
        String smtpHost = properties.getSmtpServer();
        // These are read from the same properties object that was just put into
        // AppContext.appConfig.
        String smtpPort = properties.getSmtpPort();
        String smtpUsername = properties.getSmtpUsername();
        String smtpPassword = properties.getSmtpPassword();
        String smtpFrom = properties.getSmtpSender();
        String smtpSecureConnection = properties.getSmtpSecureConnection();
        
        // The SSL and TLS flags come from exact string matches and cannot both be true. Any other
        // value, such as an empty one, enables neither. The last argument turns on the factory's
        // verbose mode when traceLevel is 4 or more.
        AppContext.mailFactory = new CMailFactory(null,smtpHost,smtpPort,smtpFrom,smtpUsername,smtpPassword,smtpSecureConnection.equals("SSL"),smtpSecureConnection.equals("TLS"),AppContext.traceLevel >= 4);
		
		// The instance is created only after every static field above has been set.
		// loadApplication relies on that state, including appConfig.
		CContinuousIntegrationMain instance = new CContinuousIntegrationMain();
		
		instance.loadApplication();
		
    }


	/**************************************************
	 * Prints out an explanation of the parameters expected when running the app from command line
	 ***************************************************
	 */
	private static void printUsage()
	{
		// printUsage only traces the usage lines at level 3 and never exits. Every caller exits
		// with code 1 right after it.
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","Usage: xcontinuousintegration.exe --campaignId <campaignId>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                  --agents <agentId>:<nbInstances>:<sync>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                  --sutId <sutId>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                  --configurations <categoryId>:<configurationId>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","Option:");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --sessionName               <sessionName>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --operatorId                <userId>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --agentsPick                <agentsPick>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --ccEmailUserIds            <userId>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --monitoringAgentId         <agentId>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --monitoringConfId          <monitoringConfId>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --ifParentFailed            <action>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --ifParentUnknown           <action>");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --checkAgentOnline");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --synchronous");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --synchronousTimeout        <timeout>    (only with '--synchronous')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --generateReport                         (only with '--synchronous')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --reportTransform           <xsltName>   (only with '--generateReport')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --reportStyle               <styleName>  (only with '--generateReport')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --reportOutputPath          <path>       (only with '--generateReport')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --reportName                <reportName> (only with '--generateReport')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --reportIncludesAttachments              (only with '--generateReport')");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadBooleanAttributes <testId>[<attributeId>:<attributeValue>;...],...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadIntegerAttributes <testId>[<attributeId>:<attributeValue>;...],...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadStringAttributes  <testId>[<attributeId>:<attributeValue>;...],...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadBooleanParams     <paramId>:<paramValue>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadIntegerParams     <paramId>:<paramValue>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  --overloadStringParams      <paramId>:<paramValue>,...");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","Where:");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  <sync> can take the following values: 0=None,");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                        1=Synchronization on tests,");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                        2=Synchronization on test cases,");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                        3=In a row");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  <agentsPick> can take the following values: 0=Any agent in the pool,");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                              1=All agents in the pool (default value),");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","                                              2=first available agent in the pool");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  <action> can take the following values: 'EXECUTE', 'SET_AS_FAILED' or 'DO_NOT_EXECUTE'");
		CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  <timeout> is a timeout given in seconds");
        CTraceUtils.trace((short) 3,AppContext.traceLevel,true,"[main          ]  ","  <path> is a local path to an existing folder (i.e. 'C:/Users/public')");
	}

	
	   
    /*****************************************************************
     * Appends one JSON object per overloaded test attribute to the buffer
     *****************************************************************
     */
    private static void appendAttributes(StringBuffer jsonAttributesBuffer,String attributes,String typeAttribute)
    {
        
        // Each comma-separated entry has the form testId[id:value;...]. For example,
        // "692[37:5;38:7],700[12:1]" yields three objects: two with testId 692 and one with testId
        // 700. Because ',', '[', ';' and ':' are separators, a value cannot contain any of them.
        String[] allAttributes = attributes.split(",");
        
        for(int i=0;i<allAttributes.length;i++)
        {
            
            final String[] attribute = allAttributes[i].split("\\[");
            
            // The entry must contain exactly one '['; none, or more than one, ends the process
            // with code 1.
            if (attribute.length != 2)
            {
            	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid conf format (should be \"a:b,c:d,...\"");
                System.exit(1);
            }
            
            // In "692[37:5;38:7]", testId is "692" and attributePairs is "37:5;38:7]".
            final String testId = attribute[0];
            final String attributePairs = attribute[1];
            
            // Only the text between '[' and the first ']' is read, and anything after the ']' is
            // ignored. An entry without a ']' ends the process.
            if (attributePairs.indexOf("]") < 0)
            {
                CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid conf format (should be \"a:b,c:d,...\"");
                printUsage();
                System.exit(1);
            }
            final String[] attrs = attributePairs.substring(0,attributePairs.indexOf("]")).split(";");

            for(int j=0;j<attrs.length;j++)
            {
                
                // An empty value fails this check, because "37:" splits to a single part, and so
                // does a value that contains ':'.
                final String parts[] = attrs[j].split(":");
                
                if (parts.length != 2)
                {
                    CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid conf format (should be \"a:b,c:d,...\"");
                    System.exit(1);
                }
                
                final String attributeId = parts[0];
                final String attributeValue = parts[1];
                

                // Only the value goes through escapeJsonValue; testId and the attribute id are
                // inserted as typed. The trailing comma after each object is removed by main once,
                // after all options have been read.
                jsonAttributesBuffer.append("{");
                jsonAttributesBuffer.append("   \"type\":\"attribute\",");
                jsonAttributesBuffer.append("   \"typeAttr\":\"" + typeAttribute + "\",");
                jsonAttributesBuffer.append("   \"id\":\"" + attributeId + "\",");
                jsonAttributesBuffer.append("   \"value\":\"" + CTextUtils.escapeJsonValue(attributeValue) + "\",");
                jsonAttributesBuffer.append("   \"testId\":\"" + testId + "\"");
                jsonAttributesBuffer.append("},");
                
                // Counts one per object across all calls and all attribute types, so it equals the
                // number of objects in jsonAttributes.
                ContinuousIntegrationConfig.attributeCount++;
                
            }           
            
        }
        
    }
    
   
    /*****************************************************************
     * Appends one JSON object per overloaded param to the buffer
     *****************************************************************
     */
    private static void appendParams(StringBuffer jsonParamsBuffer,String params,String typeAttribute)
    {
        
        // Each comma-separated entry is id:value, for example "12:true,13:false", giving two param
        // objects. Unlike attributes, params carry no testId.
        String[] allParams = params.split(",");
        
        for(int i=0;i<allParams.length;i++)
        {
            
            // As with attributes, exactly two parts are required, so an empty value or a value
            // containing ':' or ',' ends the process.
            final String[] param = allParams[i].split(":");
            
            if (param.length != 2)
            {
            	CTraceUtils.trace((short) 1, AppContext.traceLevel, true,"[main          ]  ","invalid conf format (should be \"a:b,c:d,...\"");
                System.exit(1);
            }
            
            final String paramId = param[0];
            final String paramValue = param[1];
            

            // Same object layout as for attributes, minus testId; only the value is escaped.
            jsonParamsBuffer.append("{");
            jsonParamsBuffer.append("   \"type\":\"param\",");
            jsonParamsBuffer.append("   \"typeAttr\":\"" + typeAttribute + "\",");
            jsonParamsBuffer.append("   \"id\":\"" + paramId + "\",");
            jsonParamsBuffer.append("   \"value\":\"" + CTextUtils.escapeJsonValue(paramValue) + "\"");
            jsonParamsBuffer.append("},");
            
            // Counts one per param object across all calls, so it equals the number of objects in
            // jsonParams.
            ContinuousIntegrationConfig.paramCount++;
            
        }
        
    }
    
    
}
