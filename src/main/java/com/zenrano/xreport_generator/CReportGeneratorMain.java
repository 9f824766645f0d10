/*
 * Turns command-line options into a session or SUT report by filling the static fields of
 * ReportArguments and the shared AppContext, then handing off to a worker. main parses options,
 * reads xstudio.conf, requirement.conf, bugtracking.conf and sso.conf, and derives storage,
 * database and colour settings before it calls checkSettings. The checks run as a chain of calls
 * in which each stage calls the next. The last stage loads the lookup tables and picks a report
 * branch. Bad input ends the process with status 1 through System.exit, while failed settings
 * checks only log and let main return.
 */
package com.zenrano.xreport_generator;

import acme.ConfigurationChecker;
import acme.DbAccess;
import acme.AppContext;
import acme.RequirementTreeLoader;
import acme.SettingsChecker;
import acme.SpecificationTreeLoader;
import acme.SutTreeLoader;
import acme.TestTreeLoader;

import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CRequirementConfProperties;
import com.zenrano.xcommon.conf_properties.CSsoConfProperties;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xcommon.utils.network.CLocalFileFactory;
import com.zenrano.xcommon.utils.network.CSmbFactory;

import java.util.Hashtable;

/**
 * Command-line entry point. main parses arguments and loads the configuration files.
 * checkSettings, checkRequirementSettings and loadApplication then run in sequence, and
 * loadApplication starts a session or SUT report.
 */
public class CReportGeneratorMain implements IConstants, IConstantsStyle, IConstantsThread, ReportConstants {

    /**
     * Holds no state of its own; every input the chain reads lives in ReportArguments and
     * AppContext.
     */
    public CReportGeneratorMain() {
    }

    /**
     * Each stage calls the next only when its checks pass. On failure it only logs, main returns,
     * and no report is produced.
     */
    public void checkSettings()
    {
        // Both checks run before either result is examined, and fatal wins over incorrect: apprc
        // INCORRECT_SETTINGS with resultCode FATAL_ERROR logs only the fatal message.
        short apprc = SettingsChecker.checkApplicationSettings();
        short resultCode = ConfigurationChecker.check();

        if ((apprc == SettingsChecker.FATAL_ERROR) || (resultCode == SettingsChecker.FATAL_ERROR))
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the application settings!!!");
        }
        else if ((apprc == SettingsChecker.INCORRECT_SETTINGS) || (resultCode == SettingsChecker.INCORRECT_SETTINGS))
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check xstudio.conf.");
        }
        else
        {
            // The chain continues only when both codes are exactly OK. A code that is none of
            // FATAL_ERROR, INCORRECT_SETTINGS or OK ends it without a message.
            if ( (apprc== SettingsChecker.OK) &&
                 (resultCode == SettingsChecker.OK) )
            {
                CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking requirements settings...");
                checkRequirementSettings();
            }
        }
    }

    /**
     * Continues to loadApplication only when the requirement settings are neither fatal nor
     * incorrect.
     */
    private void checkRequirementSettings()
    {
        // Unlike checkSettings, this stage does not require OK. Any code other than FATAL_ERROR or
        // INCORRECT_SETTINGS goes on to loadApplication.
        short resultCode = SettingsChecker.checkRequirementSettings();

        if (resultCode == SettingsChecker.FATAL_ERROR)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the requirements settings!!!");
        }
        else if (resultCode == SettingsChecker.INCORRECT_SETTINGS)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check requirement.conf.");
        }
        else
        {
            CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking bug-tracking settings...");
            loadApplication();
        }
    }

    /**
     * Runs the bug-tracking check, sets the bug-tracking flag, trace level and web base URL, and
     * fills the lookup tables. It then starts exactly one report: the session report when
     * campaignSessionId is positive, otherwise the SUT report.
     */
    private void loadApplication()
    {
        short resultCode = SettingsChecker.checkBugTrackingSettings();
        // As in checkRequirementSettings, only fatal and incorrect codes stop here. They return
        // early, so no tables are loaded and no report starts.
        if (resultCode == SettingsChecker.FATAL_ERROR)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while reading the bug-tracking settings!!!");
            return;
        }
        else if (resultCode == SettingsChecker.INCORRECT_SETTINGS)
        {
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Incorrect settings!!! please check bugtracking.conf.");
            return;
        }
        else
        {
            // Bug tracking is off only when exactly one connector is configured and it is "None"
            // (case-insensitive). Several connectors always enable it.
            if (AppContext.bugTrackingConfig.nbConnectors == 1 && AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("None"))
            {
                // For example, one connector named "NONE" gives false, while two connectors with
                // "None" first give true.
                AppContext.bugTrackingEnabled = false;
            }
            else {
                AppContext.bugTrackingEnabled = true;
            }
        }

        // From here on, traces use the servlet trace level from xstudio.conf, and earlier messages
        // used the previous level.
        AppContext.setTraceLevel(AppContext.appConfig.getServletTraceLevel());

        // This and every later trace in the chain is filtered by the level just set from the
        // servlet setting.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> loading application...");

        // Only the first "/api" outside the host is replaced, and the pattern is a regex. For
        // example, "/srv/api/v2" becomes "/srv/xstudio.web/v2".
        AppContext.xstudioWebBaseUrl = AppContext.appConfig.getRestApiBaseUrl().replaceFirst("(?<!/)/api", "/xstudio.web");

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
        // Shows the derived URL so a wrong replacement is visible in the log before any report
        // work starts.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "| XStudio.web base URL: " + AppContext.xstudioWebBaseUrl);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");


        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving requirementTypeIdRequirementTypeName hashtable...");
        // These lookup tables are loaded before either report branch starts.
        DbAccess.getCommonQueries().loadRequirementTypes();
        // The type tables are read back from AppContext after the load call, so the load call is
        // what fills them.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.requirementTypeIdRequirementTypeName.toString());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.requirementTypeNameRequirementTypeId.toString());

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving testTypeIdTestTypeName/Alias/Color/IndexHashtable hashtable...");
        // Five test-type tables are traced after this single load call, so all five come from it.
        DbAccess.getCommonQueries().loadTestTypes();
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.testTypeIdTestTypeName.toString());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.testTypeIdTestTypeAlias.toString());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.testTypeIdTestTypeColor.toString());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.testTypeIdTestTypeIndex.toString());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.testTypeNameTestTypeId.toString());

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving userIdUserName hashtable...");
        // Unlike the type tables, the user table is assigned from the return value here.
        AppContext.userIdUserNames = DbAccess.getCommonQueries().getUserIdUserName();
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.userIdUserNames.toString());



        // Set before either branch starts, so the workers and tree loaders see non-GUI mode.
        AppContext.guiMode = false;

        // The try covers both branches, so an exception from the count queries or the SUT tree
        // loading ends up in the catch below.
        try {
            /////////////////////////////////////////////
            //          SESSION REPORT
            /////////////////////////////////////////////
            if (ReportArguments.campaignSessionId>0) {
                // countRows takes the id as text, so the int is concatenated onto an empty string.
                String campaignSessionId = "" + ReportArguments.campaignSessionId;
                // Counts rows of table_sess whose campaign_session_id equals the id; zero means
                // the session is unknown.
                int sessionCount = DbAccess.getCommonQueries().countRows("table_sess", "campaign_session_id", campaignSessionId);

                // An unknown session ends the process with status 1 before any worker is started.
                if (sessionCount < 1) {
                    System.err.println("The session " + ReportArguments.campaignSessionId + " does NOT exist!");
                    System.exit(1);
                }

                // Checked first, so when both ids are given, for example --campaignSessionId 5
                // --sutId 9, only the session report is produced.
                generateSessionReport();
            }


            /////////////////////////////////////////////
            //          SUT REPORT
            /////////////////////////////////////////////
            else if (ReportArguments.sutId>0) {
                String sutId = "" + ReportArguments.sutId;
                // Same existence test as for sessions, against table_sut and its sut_id column.
                int sutCount = DbAccess.getCommonQueries().countRows("table_sut", "sut_id", sutId);

                if (sutCount < 1) {
                    System.err.println("The SUT " + ReportArguments.sutId + " does NOT exist!");
                    // Status 1 here matches the unknown-session case, so a caller cannot tell the
                    // two apart by exit code.
                    System.exit(1);
                }

                // The four trees are loaded inside this call, so exceptions from those loaders are
                // caught by the handler below.
                generateSutReport();
            }
            else {
                // Reached only when both ids are zero or less. No exit code is set here, so the
                // process ends normally.
                System.err.println("no target determined!");
            }
        }
        catch (Exception e) {
            // Logs and prints the stack trace, then loadApplication returns normally and main ends
            // without System.exit.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Fatal error while generating the report!!!");
            e.printStackTrace();
        }
    }

    /**
     * Returns as soon as the worker has started; the worker's construct() ends the process.
     */
    public void generateSessionReport() {
        // Needs no tree loading here, because the session worker builds its own small node chain.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Initializing session report...");

        // The worker gets no arguments; it reads the session id, transform, style and output path
        // from ReportArguments.
        final SessionReportWorker repWorker = new SessionReportWorker();
        repWorker.start();
    }

    /**
     * All four trees are loaded in this order on the calling thread before the worker thread
     * starts.
     */
    public void generateSutReport() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Initializing SUT report...");

        // Each prepare call runs just before its matching loader, and each loader fills the root,
        // node table and index that AppContext hands it.
        DbAccess.getTreeQueries().prepareTestTree();
        new TestTreeLoader(null).load((short)1, (short)7, (short)7, AppContext.getTestTreeRoot(), AppContext.getTestTreeNodes(), AppContext.getTestTreeIndex());

        // Logging the node count after each load gives a quick check that a tree came back
        // non-empty.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "test tree node hashtable = "+AppContext.getTestTreeNodes().size());

        DbAccess.getTreeQueries().prepareSpecificationTree();
        new SpecificationTreeLoader(null).load((short)6, AppContext.getSpecificationTreeRoot(), AppContext.getSpecificationTreeNodes(), AppContext.getSpecificationTreeIndex());

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "specification tree node hashtable = "+AppContext.getSpecificationTreeNodes().size());

        DbAccess.getTreeQueries().prepareRequirementTree();
        new RequirementTreeLoader(null).load((short)6, AppContext.getRequirementTreeRoot(), AppContext.getRequirementTreeNodes(), AppContext.getRequirementTreeIndex());

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "requirement tree node hashtable = " + AppContext.getRequirementTreeNodes().size());

        DbAccess.getTreeQueries().prepareSutTree();
        new SutTreeLoader(null).load((short)7, AppContext.getSutTreeRoot(), AppContext.getSutTreeNodes(), AppContext.getSutTreeIndex());

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "sut tree node hashtable = "+AppContext.getSutTreeNodes().size());

        // Started only after all four trees are in AppContext, so the worker can read them.
        final ReportGenerationWorker repWorker = new ReportGenerationWorker();
        repWorker.start();
    }

    /**
     * Runs on the launching thread. It parses options, validates ids, logs the environment and
     * reads configuration, then starts the checking chain.
     */
    public static void main(String[] args) {
        // Traces before configuration loading use whatever AppContext.traceLevel holds at startup.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "starting XReportGenerator 11sp5 build#14666-187...");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "parsing arguments...");

        // Created before parsing but used only by the final checkSettings call.
        CReportGeneratorMain clMain=new CReportGeneratorMain();

        // Holds the current option so the error messages below can name it, e.g. "value of --sutId
        // is not an integer".
        String arg = "";
        try {
            // Each option consumes the next element via ++i. A trailing option with no value
            // raises ArrayIndexOutOfBoundsException, caught below. A repeated option keeps its
            // last value, and any unknown argument exits with status 1.
            for (int i = 0; i < args.length; i++) {
                arg = args[i];

                if (arg.equals("--campaignSessionId")) {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading campaignSessionId...");
                    // "--campaignSessionId 42" stores 42 and moves i past the value. A negative
                    // value is accepted here and rejected only by the positivity check below.
                    ReportArguments.campaignSessionId = Integer.parseInt(args[++i]);
                    continue;
                }

                if (arg.equals("--sutId")) {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading sutId...");
                    // Parsed in the same way as the session id. Giving both options is allowed,
                    // and loadApplication then prefers the session.
                    ReportArguments.sutId = Integer.parseInt(args[++i]);
                    continue;
                }

                if (arg.equals("--reportTransform")) {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading reportTransform...");
                    // Stored unchecked. The session worker later splits it at its first underscore
                    // and exits when there is none.
                    ReportArguments.reportTransform = args[++i];
                    continue;
                }

                if (arg.equals("--reportStyle")) {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading reportStyle...");
                    // Passed as given to report generation, so an unknown style name is not caught
                    // here.
                    ReportArguments.reportStyle = args[++i];
                    continue;
                }

                if (arg.equals("--reportOutputPath")) {
                    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "> reading reportOutputPath...");
                    // Used by the session worker as the destination folder. A folder that does not
                    // exist is only logged there.
                    ReportArguments.reportOutputPath = args[++i];
                    continue;
                }

                // Matching is exact and case-sensitive, so "--sutid" or a stray value such as "42"
                // lands here.
                CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "incorrect argument: " + arg);
                printUsage();
                System.exit(1);
            }

        }
        catch (NumberFormatException nfe) {
            // arg still holds the option name rather than its value, so the message names the
            // option.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "value of " + arg + " is not an integer");
            printUsage();
            System.exit(1);
        }
        catch (ArrayIndexOutOfBoundsException aioe) {
            // Only a trailing option without a value raises this exception in the loop above.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "incorrect number of arguments");
            printUsage();
            System.exit(1);
        }

        // At least one id must be positive. Zero, the default for both, or a negative value counts
        // as missing.
        if (ReportArguments.campaignSessionId<=0 && ReportArguments.sutId<=0) {
            // For example, running with no arguments at all ends here with status 1.
            CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "missing mandatory campaignSessionId or sutId parameter!");
            printUsage();
            System.exit(1);
        }

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");
        // Echoes the parsed arguments before any configuration is read, so bad values can be
        // traced even if loading fails later.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "campaignSessionId : " + ReportArguments.campaignSessionId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "sutId             : " + ReportArguments.sutId);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportTransform   : " + ReportArguments.reportTransform);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportStyle       : " + ReportArguments.reportStyle);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "reportOutputPath  : " + ReportArguments.reportOutputPath);
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "java.library.path : " + System.getProperty("java.library.path"));

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "current location  : " + CUtils.getCurrentLocation());
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "user home dir     : " + System.getProperty("user.home"));
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Mode              : Standard");

        // Used only to fill AppContext.osType.
        CNetworkInfo cni = new CNetworkInfo();
        AppContext.osType = cni.getOsType();
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "OS type          : " + AppContext.osType);

        /////////////////////////////
        // Applet parameters
        /////////////////////////////
        AppContext.appletMode = false;

         /////////////////////
        /// FEATURES
        /////////////////////
        AppContext.licenseFeatures = new Hashtable<String, String>();
        // The table is replaced, not merged, so only these three keys are present, each mapped to
        // an empty string.
        AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", "");
        AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", "");
        AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", "");

        String confFileName ="xstudio.conf";
        // updateConf runs on each file before its properties object reads it. applicationConf must
        // be set before the storage and database checks below and before checkSettings().
        CUtils.updateConf(confFileName);

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Application configuration properties: "+confFileName);
        // The properties object is built from the file name after updateConf has run on it.
        AppContext.appConfig = new CApplicationConfProperties(confFileName);

        // Storage types are matched by exact, case-sensitive text. "Local file system" creates a
        // factory but leaves attachmentsStorageType unchanged, as does any unmatched value.
        if (AppContext.appConfig.getAttachmentsStorageType().equals("Database")) {
            // Matching is exact, so "database" in lower case leaves attachmentsStorageType
            // unchanged.
            AppContext.attachmentsStorageType = 1;
        }
        else if (AppContext.appConfig.getAttachmentsStorageType().equals("Samba file system (SMB)")) {
            AppContext.attachmentsStorageType = 2;
        }

        if (AppContext.appConfig.getAttachmentsStorageType().equals("Samba file system (SMB)")) {
            // The SMB factory takes the path, user name and password straight from xstudio.conf.
            AppContext.smbFactory = new CSmbFactory (AppContext.appConfig.getAttachmentsFileSystemPath(),
                                      AppContext.appConfig.getAttachmentsFileSystemUsername(),
                                      AppContext.appConfig.getAttachmentsFileSystemPassword());
        }
        else if (AppContext.appConfig.getAttachmentsStorageType().equals("Local file system")) {
            // Only the path is needed for local storage.
            AppContext.localFileFactory = new CLocalFileFactory(AppContext.appConfig.getAttachmentsFileSystemPath());
        }

        // Any database name other than the three exact strings below stays 1.
        AppContext.databaseType = 1;
        if (AppContext.appConfig.getDatabaseType().equals("Oracle")) {
            // "oracle" in lower case falls through and keeps 1.
            AppContext.databaseType = 2;
        }
        else if (AppContext.appConfig.getDatabaseType().equals("SQLServer")) {
            AppContext.databaseType = 3;
        }
        else if (AppContext.appConfig.getDatabaseType().equals("MariaDB")) {
            AppContext.databaseType = 4;
        }
        // The trace spells out the numeric mapping so the chosen value can be read from the log.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Database type: " + AppContext.databaseType + " (1=MySql, 2=Oracle, 3=SQLServer, 4=MariaDB)");

        confFileName = "requirement.conf";
        // The same updateConf-then-read order is repeated for each of the other three files.
        CUtils.updateConf(confFileName);

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Requirement configuration properties: "+confFileName);
        // checkRequirementSettings later validates these settings through SettingsChecker.
        AppContext.requirementConfig = new CRequirementConfProperties(confFileName);

        confFileName =  "bugtracking.conf";
        CUtils.updateConf(confFileName);

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Bug-tracking configuration properties: "+confFileName);
        // loadApplication reads nbConnectors and bugTrackingSelection from this object to set
        // bugTrackingEnabled.
        AppContext.bugTrackingConfig = new CBugTrackingConfProperties(confFileName);

        confFileName =  "sso.conf";
        CUtils.updateConf(confFileName);

        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "SSO configuration properties: "+confFileName);
        // Loaded in the same way as the others, though no code in this class reads it afterwards.
        AppContext.ssoConf = new CSsoConfProperties(confFileName);

        // These colour tables can only be read after requirement.conf and bugtracking.conf have
        // been loaded above.
        AppContext.requirementStatusColors = AppContext.requirementConfig.getStatusColorHashtable(0);
        // The same argument is passed to every colour-table getter on both config objects.
        AppContext.requirementPriorityColors = AppContext.requirementConfig.getPriorityColorHashtable(0);

        // Three bug colour tables come from bugtracking.conf, against two requirement tables from
        // requirement.conf.
        AppContext.bugStatusColors = AppContext.bugTrackingConfig.getStatusColorHashtable(0);
        AppContext.bugSeverityColors = AppContext.bugTrackingConfig.getSeverityColorHashtable(0);
        AppContext.bugPriorityColors = AppContext.bugTrackingConfig.getPriorityColorHashtable(0);

        // This must run last, because the whole checking and report chain reads the configuration
        // loaded above.
        clMain.checkSettings();
    }

    /**
     * Called before every status-1 exit in main, so each argument error is followed by the usage
     * text.
     */
    private static void printUsage() {
        // The usage text goes through the trace utility at level 3 rather than to standard error.
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Usage: XReportGenerator.exe --campaignSessionId <campaignSessionId> | --sutId <sutId>");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                            --reportTransform   <xsltName>");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                            --reportStyle       <styleName>");
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "                            --reportOutputPath  <path>");
    }
}
