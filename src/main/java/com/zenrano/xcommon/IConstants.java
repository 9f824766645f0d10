package com.zenrano.xcommon;

/**
 * Constants used by many classes of the XStudio project
 *    - You can view it as a database model configuration file
 */
public interface IConstants extends IConstantsLogSettings {
    /**
     * This is the identification string used in version numbers and identification tags
     */
    public static final String  XSTUDIO_APPLICATION_VERSION             = "11sp5 build#14666-187";
    /**
     * This is the identification string used in version numbers and identification tags
     */
    public static final String  XSTUDIO_APPLICATION_ID                  = "11sp5";
    /**
     * This is the application version on which the database login was completed
     * IMPORTANT : should be modified each time a change is performed into the code
     */
    public final static int     DATABASE_VERSION                        = 96;
    /**
     * This is the configuration file for installation-specific properties
     */
    public static final String  APPLICATION_CONF_PROPERTIES_FILENAME    = "xstudio.conf";
    /**
     * This is the configuration file for installation-specific properties
     */
    public static final String  BUGTRACKING_CONF_PROPERTIES_FILENAME    = "bugtracking.conf";

    /**
     * This is the configuration file for installation-specific properties
     */
    public static final String  REQUIREMENT_CONF_PROPERTIES_FILENAME    = "requirement.conf";
    /**
     * This is the configuration file for installation-specific properties
     */
    public static final String  SSO_CONF_PROPERTIES_FILENAME            = "sso.conf";
    /**
     * This is the configuration file for installation-specific properties
     */
    public static final String  PLUGIN_CONF_PROPERTIES_FILENAME         = "plugin.conf";

    /**
     * This is the current model number
     * It will be compared with the value from the database in order to determine model update
     * (The model version shouldn't be modified anymore - new mechanism with freedom to modify drops and arrays in a random way)
     */
    public final static int     MODEL_VERSION                           = 1;
    /**
     * This is the index of the first connector (used in arrays)
     */
    public final static int     FIRST_CONNECTOR_INDEX                   = 0;
    /**
     * This is the the size of an array containing only one element
     */
    public final static int     ONE_CONNECTOR_LENGTH                    = 1;
    /**
     * This is the base URL used for web tracking
     */
    public static final String  NORMAL_WEB_TRACKING_BASEURL             = "http://www.vendor.example/update/";
    /**
     * This is the normal agent declaration string to be used in web tracking for web client (only Access Tracking System)
     */
    public static final String  DEFAULT_WEB_CLIENT_AGENT                = "[Web Client]";
    /**
     * This is the number of points above which we try to invite user to perform support purchase
     */
    public static final int     MAX_POINT_WITHOUT_SUPPORT_INVITE        = 280;
    /**
     * This is the value of minimum time interval between two support invites
     */
    public static final int     MIN_TIME_BETWEEN_SUPPORT_INVITE         = 60 * 60 * 1000;
                                                                                                            /*************************
                                                                                                             * = 1 Hour
                                                                                                             *************************/
    /**
     * XML Extension Type File Value
     */
    public static final short   FILE_EXTENSION_XML                      = 1;
    /**
     * PDF Extension Type File Value
     */
    public static final short   FILE_EXTENSION_PDF                      = 2;

    /**
     * Zipped HTML Extension Type File Value
     */
    public static final short   FILE_EXTENSION_ZIPPEDHTML               = 3;

    /**
     * Microsoft Excel file type Value
     */
    public static final short   FILE_EXTENSION_EXCEL                    = 4;

    /**
     * Microsoft Word file type Value
     */
    public static final short   FILE_EXTENSION_WORD                     = 5;

    /**
     * Very Short Timer delay used to launch "Flicker" for some components
     */
    public static final int     VERY_SHORT_TIMER_DELAY                  = 50;

    /**
     * Delay for short timers. It is four times VERY_SHORT_TIMER_DELAY (50), so keep the two in
     * that order if either changes.
     */
    public static final int     SHORT_TIMER_DELAY                       = 200;

    /**
     * Delay for large timers. It is five times SHORT_TIMER_DELAY (200) and uses the same unit as
     * the other timer delays.
     */
    public static final int     LARGE_TIMER_DELAY                       = 1000;

    /**
     * Delay for very large timers. It is thirty times LARGE_TIMER_DELAY (1000), the longest delay
     * of the four.
     */
    public static final int     VERY_LARGE_TIMER_DELAY                  = 30000;
    /**
     * Optional Column Default Preferred Width through QTableOptionalColumn Class.
     */
    public static final int     OPTIONAL_COLUMN_PREFERRED_WIDTH         = 100;
    /**
     * Optional Column Default Minimum Width through QTableOptionalColumn Class.
     */
    public static final int     OPTIONAL_COLUMN_MINIMUM_WIDTH           = 5;
    /**
     * Optional Column Default Maximum Width through QTableOptionalColumn Class.
     */
    public static final int     OPTIONAL_COLUMN_MAXIMUM_WIDTH           = 2000;

    /**
     * Masked password for no change on password
     */
    public static final String  MASKED_PASSWORD                         = "********************";

    /**
     * void plugin name
     */
    public static final String  PLUGIN_NAME_VOID                        = "";
    /**
     * Without advertising plugin name
     */
    public static final String  PLUGIN_NAME_NO_AD                       = "NO_AD";
    /**
     * With support silver plugin name
     */
    public static final String  PLUGIN_NAME_SUPPORT_SILVER              = "SUPPORT_SILVER";
    /**
     * With support gold plugin name
     */
    public static final String  PLUGIN_NAME_SUPPORT_GOLD                = "SUPPORT_GOLD";
    /**
     * With support platinum plugin name
     */
    public static final String  PLUGIN_NAME_SUPPORT_PLATINUM            = "SUPPORT_PLATINUM";
    /**
     * Plugin name, matched as a string. Unlike most plugin names here, the value has a _LICENSE
     * suffix that the constant name lacks, so use the constant rather than building the string
     * from its name.
     */
    public static final String  PLUGIN_NAME_QALMED                      = "QALMED_LICENSE";
    /**
     * Allows usage of custom fields (Requirements/TestCases/Campaigns)
     */
    public static final String  PLUGIN_NAME_CUSTOM_FIELDS               = "CUSTOM_FIELDS";
    /**
     * Allows usage of graph in reports (for instance Campaign Report with Graph)
     */
    public static final String  PLUGIN_NAME_GRAPH_IN_REPORTS            = "GRAPH_IN_REPORTS";
    /**
     * Allows usage of automatic purge for objects
     */
    public static final String  PLUGIN_NAME_AUTOPURGE                   = "AUTO_PURGE";

    /**
     * Allows usage of stress and load tests
     */
    public static final String  PLUGIN_NAME_LOAD_AND_STRESS             = "LOAD_AND_STRESS";

    /**
     * Allows usage of monitors (in "Tests", "Requirements" and "Campaigns" views
     */
    public static final String  PLUGIN_NAME_MONITORING                  = "MONITORING";

    /**
     * Allows integration with kalistick mechanism
     */
    public static final String  PLUGIN_NAME_KALISTICK_INTEGRATION       = "KALISTICK_INTEGRATION";

    /**
     * Allows usage of oracle connector in administration Server Manager (Oracle support needs also a different driver)
     */
    public static final String  PLUGIN_NAME_ORACLE_SUPPORT              = "ORACLE_SUPPORT";

    /**
     * Allows usage of Progress connection in Xstudio Launcher
     */
    public static final String  PLUGIN_NAME_PROGRESS                    = "PROGRESS";

    /**
     * Allows usage of Quality insured in Xstudio Launcher
     */
    public static final String  PLUGIN_NAME_QUALITY                     = "QUALITY";

    /**
     * Allows usage of residual campaigns mechanism ("Campaigns (keywords)" view)
     */
    public static final String  PLUGIN_NAME_RESIDUAL_CAMPAIGNS          = "RESIDUAL_CAMPAIGNS";

    /**
     * Allows usage of public search filters in views that supports recent searches
     */
    public static final String  PLUGIN_NAME_PUBLIC_SEARCH_FILTERS       = "PUBLIC_SEARCH_FILTERS";

    /**
     * Allows usage of agents pool division
     */
    public static final String  PLUGIN_NAME_AGENTS_POOL                 = "AGENTS_POOL";

    /**
     * Allows usage of MSSQL support
     */
    public static final String  PLUGIN_NAME_MSSQL_SUPPORT               = "MSSQL_SUPPORT";

    /**
     * Allows Requirement and Testcase interactive editing with graphical representation.
     */
    public static final String  PLUGIN_NAME_TESTCASE_PROCEDURE_GRID_EDITOR = "TESTCASE_PROCEDURE_GRID_EDITOR";

    /**
     * Allows usage of power reports using Sql request.
     */
    public static final String  PLUGIN_NAME_SQL_REPORT                  = "SQL_REPORT";

    /**
     * Allows usage of power audit Logs.
     */
    public static final String  PLUGIN_NAME_AUDIT_LOG                   = "AUDIT_LOG";

    /**
     * Allows usage of suggest linked test functionality on requirements manic panel.
     */
    public static final String  PLUGIN_NAME_SUGGEST_LINKED_TESTS        = "SUGGEST_LINKED_TESTS";

    /**
     * Allows usage of LDAP integration functionality.
     */
    public static final String  PLUGIN_NAME_LDAP_INTEGRATION            = "LDAP_INTEGRATION";

    /**
     * Allows usage of exploratory session functionality.
     */
    public static final String  PLUGIN_NAME_EXPLORATORY_SESSIONS       = "EXPLORATORY_SESSIONS";
	
	/**
     * Allows conversion of exploratory sessions to scripted tests.
     */
    public static final String  PLUGIN_NAME_EXPLORATORY_TO_SCRIPTED    = "EXPLORATORY_TO_SCRIPTED";	
	
    /**
     * Allows usage of advanced visual aids
     */
    public static final String  PLUGIN_NAME_CUSTOM_VISUALS        = "CUSTOM_VISUALS";	
		
    /**
     * Allows usage of report issued as Docx
     */
    public static final String  PLUGIN_NAME_REPORT_DOCX        = "REPORT_DOCX";	
	
    /**
     * Allows usage of report issued as Pdf
     */
    public static final String  PLUGIN_NAME_REPORT_PDF        = "REPORT_PDF";	
	
    /**
     * Allows usage of manul Results management of all objects.
     */
    public static final String  PLUGIN_NAME_RESULTS_MANUAL_UPDATE            =   "RESULTS_MANUAL_UPDATE"; 

    /**
     * Allows Management of manual results at SUT level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_SUT_LEVEL             =   "RESULTS_AT_SUT_LEVEL";

    /**
     * Allows Management of manual results at Category level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_CATEGORY_LEVEL        =   "RESULTS_AT_CATEGORY_LEVEL";

    /**
     * Allows Management of manual results at Requirement level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_REQUIREMENT_LEVEL     =   "RESULTS_AT_REQUIREMENT_LEVEL";

    /**
     * Allows Management of manual results at test folder level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_TEST_FOLDER_LEVEL     =   "RESULTS_AT_TEST_FOLDER_LEVEL";
 
	/**
     * Allows Management of manual results at campaign folder level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_CAMPAIGN_FOLDER_LEVEL =   "RESULTS_AT_CAMPAIGN_FOLDER_LEVEL";

    /**
     * Allows Management of manual results at campaign level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_CAMPAIGN_LEVEL        =   "RESULTS_AT_CAMPAIGN_LEVEL";

    /**
     * Allows Management of manual results at session level and results tracking at this level.
     */
    public static final String  PLUGIN_NAME_RESULTS_AT_SESSION_LEVEL         =   "RESULTS_AT_SESSION_LEVEL";

    /**
     * Allows Results analysis per configuration in comparison matrix views below campaigns, test folders and requirement folders/.
     */
    public static final String  PLUGIN_NAME_RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX         =   "RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX";   

    /**
     * Allows Results analysis per agent in comparison matrix views below campaigns, test folders, requirement folders, operators, and advanced searches.
     */
    public static final String  PLUGIN_NAME_RESULTS_PER_AGENT_COMPARISON_MATRIX                  =   "RESULTS_PER_AGENT_COMPARISON_MATRIX";

    /**
     * Allows Results analysis per operator in comparison matrix views below campaigns, test folders and requirement folders.
     */
    public static final String  PLUGIN_NAME_RESULTS_PER_OPERATOR_COMPARISON_MATRIX               =   "RESULTS_PER_OPERATOR_COMPARISON_MATRIX";    

    /**
     * Allows Results analysis per session in comparison matrix views below campaigns, test folders and requirement folders.
     */
    public static final String  PLUGIN_NAME_RESULTS_PER_SESSION_COMPARISON_MATRIX                =   "RESULTS_PER_SESSION_COMPARISON_MATRIX";   

    /**
	* Validates rich text editors when we want access to the next wizard.
	*/
    public static final String PLUGIN_NAME_FORMATTED_TEXT_CHECKER       =   "FORMATTED_TEXT_CHECKER"; 

    /**
	* Allows to add rich text on test case procedure as well as requirement procedure.
	*/
    public static final String PLUGIN_NAME_RICH_TEXT_ON_TESTCASE_PROCEDURE              =   "RICH_TEXT_ON_TESTCASE_PROCEDURE";

    /**
     * Allows to shift objects in time.
     */
    public static final String PLUGIN_NAME_TIME_SHIFTING                =   "TIME_SHIFTING";

    /**
     * Allows Screenshot to be grabbed from XStudio and attach them to bugs.
     */
    public static final String PLUGIN_NAME_INTEGRATED_SCREENSHOT        =   "INTEGRATED_SCREENSHOT";

    /**
     * Allows Management of testcase params grid.
     */
    public static final String PLUGIN_NAME_TESTCASE_PARAMS_GRID         =   "TESTCASE_PARAMS_GRID";

    /**
     * Allows ClearQuest Integration.
     */
    public static final String PLUGIN_NAME_CLEARQUEST_INTEGRATION       =   "CLEARQUEST_INTEGRATION";

    /**
     * Allows VersionOne Integration.
     */
    public static final String PLUGIN_NAME_VERSIONONE_INTEGRATION       =   "VERSIONONE_INTEGRATION";
    
    /**
     * Allows a possibility to undo Redo action on Jtext Field and Rich Text Field.
     */
    public static final String PLUGIN_NAME_UNDO_REDO_IN_RICH_TEXT       =   "UNDO_REDO_IN_RICH_TEXT";

    /**
     * Allows tables to be scrolled horizontally.
     */
    public static final String PLUGIN_NAME_HORIZONTALLY_SCROLLABLE_TABLES =  "HORIZONTALLY_SCROLLABLE_TABLES";

    /**
     * Allows asset management to be displayed
     */
    public static final String PLUGIN_NAME_ASSET_MANAGEMENT             =   "ASSET_MANAGEMENT";
    
    /**
     * Allows operator to have a Tabular Step Manual launchers.
     */
    public static final String PLUGIN_NAME_LAUNCHER_TABULAR_STEP_MANUAL =   "LAUNCHER_TABULAR_STEP_MANUAL";

    /**
     * Allows operator to have a Reusable Objects.
     */
    public static final String PLUGIN_NAME_REUSABLE_OBJECTS             =   "REUSABLE_OBJECTS";

    /**
     * Allows operator to import links when importing testlogs from QC.
     */
    public static final String PLUGIN_NAME_IMPORT_LINKS                 =   "IMPORT_LINKS";

    /**
     * Allows operator to import testlogs from QC.
     */
    public static final String PLUGIN_NAME_IMPORT_FROM_QC               =   "IMPORT_FROM_QC";

    /**
     * Allows operator to have a Tree Step Manual launchers.
     */
    public static final String PLUGIN_NAME_LAUNCHER_TREE_STEP_MANUAL    =   "LAUNCHER_TREE_STEP_MANUAL";

    /**
     * Allows main operator to use Risk Analysis and to have appropriate columns in requirement grid at campaign level.
     */
    public static final String PLUGIN_NAME_RISK_ANALYSIS                =   "RISK_ANALYSIS";

    /**
     * Allows user to change is HomePage default Windows , Artifact , button layout...
     */
    public static final String PLUGIN_NAME_USER_PREFERENCES             =   "USER_PREFERENCES";

    /**
     * Allows user usage of enhanced statistics reports.
     */
    public static final String PLUGIN_NAME_STATISTICS                          =   "STATISTICS";
    
    /**
     * Allows to force launcher to be used in a particular mode
     */
    public static final String PLUGIN_NAME_FORCED_LAUNCHER              =   "FORCED_LAUNCHER";
    
    /**
     * Allows usage of ALM integration mechanism
     */
    public static final String PLUGIN_NAME_QC_INTEGRATION               =   "QC_INTEGRATION";
    
	/**
     * Allows to accept  SSL certificate automatically
     */
    public static final String PLUGIN_NAME_SSL_CERTIFICATE_REGISTRATION =   "SSL_CERTIFICATE_REGISTRATION";

    /**
     * Allows to scan tests in managed framework
     */
    public static final String PLUGIN_NAME_TEST_SCANNER                =   "TEST_SCANNER";
    

    /**
     * Allows Delete orphan attchements 
     */
    public static final String PLUGIN_NAME_DELETE_ORPHAN_ATTACHMENTS                =   "DELETE_ORPHAN_ATTACHMENTS";
    
	
    /**
     * Allows to share views/filters with other users
     */
    public static final String PLUGIN_NAME_PUBLIC_TRACKS                =   "PUBLIC_TRACKS";
    
	
    /**
     * Allows to enable private views/filters
     */
    public static final String PLUGIN_NAME_PRIVATE_TRACKS                =   "PRIVATE_TRACKS";
    
	
	/**
     * Allows to enable lock object
     */
    public static final String PLUGIN_NAME_FREEZE_OBJECTS                =   "FREEZE_OBJECTS";
	
	/**
     * Allows to enable digital signature
     */
    public static final String PLUGIN_NAME_DIGITAL_SIGNATURE                =   "DIGITAL_SIGNATURE";
	
    /**
     * Allows Redmine Integration.
     */
    public static final String PLUGIN_NAME_REDMINE_INTEGRATION = "REDMINE_INTEGRATION";

    /**
     * Allows to enable discussion
     */
    public static final String PLUGIN_NAME_DISCUSSION                =   "DISCUSSION";
	
	/**
     * Allows to enable report store
     */
    public static final String PLUGIN_NAME_REPORT_STORE                =   "REPORT_STORE";

    /**
     * Allows to enable document management
     */
    public static final String PLUGIN_NAME_DOCUMENT_MANAGEMENT = "DOCUMENT_MANAGEMENT";
	
	/**
     * Allows to enable GitLab integration
     */
    public static final String PLUGIN_NAME_GITLAB_INTEGRATION = "GITLAB_INTEGRATION";

    /**
     * Launcher Jar file Name for manual mode
     */
    public static final String  LAUNCHER_JAR_NAME_MANUAL            =   "manual.jar";

    /**
     * Launcher Jar file Name for manual mode
     */
    public static final String  LAUNCHER_JAR_NAME_SIMPLE_MANUAL            =   "simple_manual.jar";
    
    /**
     * Launcher Jar file Name for manual mode
     */
    public static final String  LAUNCHER_JAR_NAME_TABULAR_MANUAL            =   "tabular_manual.jar";

    /**
     * Launcher Jar file Name for manual mode
     */
    public static final String  LAUNCHER_JAR_NAME_TABULAR_STEP_MANUAL            =   "tabular_step_manual.jar";

    /**
     * Launcher Jar file Name for manual mode
     */
    public static final String  LAUNCHER_JAR_NAME_TREE_STEP_MANUAL            =   "tree_step_manual.jar";

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_XSTUDIO           =   1;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_XSTUDIO_WEB       =   2;
	
	/**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_REST_API       =   3;
    
	/**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_JIRA_APP       =   4;
	
    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_COMMON           =   5;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_DOMAIN_OTHERS           =   100;    

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_FUNCTIONALITY      =   1;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_BUGFIX             =   2;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_ERGONOMICS         =   3;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_PERFORMANCES       =   4;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_RELIABILITY        =   5;

    /**
     * New type of features used in what's new information
     */
    public static final short   NEW_FEATURE_TYPE_OTHERS             =   100;    

	/**
     * Id of the Xstudio that has been used to introduce first in this version
     */
    public static final String XSTUDIO_INTRO_ID                     =    "11";
}
