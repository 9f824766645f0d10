package acme;

import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CPluginConfProperties;
import com.zenrano.xcommon.conf_properties.CRequirementConfProperties;
import com.zenrano.xcommon.conf_properties.CSsoConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.utils.network.CCometRestBackend;
import com.zenrano.xcommon.utils.network.CLocalFileFactory;
import com.zenrano.xcommon.utils.network.CSmbFactory;

import java.awt.Font;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The program's global state, read by every part (under the names AppContext, Globals, GlobalConfig,
 * ApplicationState and TraceConfig in the parts' files).
 */
public class AppContext {

	/** the trace level: a trace is printed when its level is at most this one (1 errors ... 4 debug) */
	public static short traceLevel = 3;

	/** the settings read from xstudio.conf, requirement.conf, bugtracking.conf and sso.conf */
	public static CApplicationConfProperties appConfig;
	public static CRequirementConfProperties requirementConfig;
	public static CBugTrackingConfProperties bugTrackingConfig;
	public static CSsoConfProperties ssoConf;

	/** where attachments are stored: 1 database, 2 SMB share (other values: as set by the settings) */
	public static int attachmentsStorageType;
	public static CSmbFactory smbFactory;
	public static CLocalFileFactory localFileFactory;

	/** 1 MySQL, 2 Oracle, 3 SQL Server, 4 MariaDB */
	public static int databaseType = 1;
	/** 1 Windows, 2 Linux/Unix, 3 Mac OS, 0 unknown */
	public static short osType;
	public static boolean appletMode;
	public static boolean guiMode = true;
	/** debugging on the developer's machine */
	public static boolean localDebug;
	/** the features that are on (a feature is on when get(name) != null) */
	public static Hashtable<String, String> licenseFeatures = new Hashtable<String, String>();
	public static boolean bugTrackingEnabled = true;

	/** connector type of each bug-tracking / requirement connector: 1 integrated, 2 generic, another system (see SettingsChecker) */
	public static int[] bugTrackingType;
	public static int[] requirementConnectorTypes;

	/** colours by status, priority or severity name, read from requirement.conf and bugtracking.conf */
	public static Hashtable<String, String> requirementStatusColors;
	public static Hashtable<String, String> requirementPriorityColors;
	public static Hashtable<String, String> bugStatusColors;
	public static Hashtable<String, String> bugSeverityColors;
	public static Hashtable<String, String> bugPriorityColors;

	/** lookup tables read from the database */
	public static Hashtable<Integer, String> requirementTypeIdRequirementTypeName = new Hashtable<Integer, String>();
	public static Hashtable<String, Integer> requirementTypeNameRequirementTypeId = new Hashtable<String, Integer>();
	public static Hashtable<Integer, String> testTypeIdTestTypeName = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> testTypeIdTestTypeAlias = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> testTypeIdTestTypeColor = new Hashtable<Integer, String>();
	public static Hashtable<Integer, Integer> testTypeIdTestTypeIndex = new Hashtable<Integer, Integer>();
	public static Hashtable<String, Integer> testTypeNameTestTypeId = new Hashtable<String, Integer>();
	public static Hashtable<Integer, String> userIdUserNames = new Hashtable<Integer, String>();

	/** the web front end's base URL, derived from the REST API base URL */
	public static String xstudioWebBaseUrl;
	public static String codebase;
	/** parameter of the SUT report data (none is defined: the SUT data does not depend on it) */
	public static String reportParameter = "";
	/** how a session is named in reports: a String.format pattern given the session name and id */
	public static String sessionNameFormat = "%s";

	/** the program's version and the versions it works with, as the importer fixes them */
	public static String version;
	public static Vector<String> versions = new Vector<String>();
	public static boolean extendedMode;
	/** the report options that are on (GRAPH_IN_REPORTS, RESULTS_AT_SUT_LEVEL, RESULTS_AT_REQUIREMENT_LEVEL) */
	public static Hashtable<String, String> reportOptions = new Hashtable<String, String>();
	/** the time tags read from the database: the name of each by id, and the id of each by name */
	public static Hashtable<Integer, String> timeTagsFirst = new Hashtable<Integer, String>();
	public static Hashtable<String, Integer> timeTagsSecond = new Hashtable<String, Integer>();
	/** the terms of the user interface and of the error messages, in the user's language */
	public static CLocalization terms = new CLocalization("XSTUDIO", "en", "US");
	/** the ids of the nodes selected in a tree (none in the command line programs) */
	public static Vector<String> selectedIds = new Vector<String>();

	/** the trees loaded for the reports: root, nodes by key (EntityKeys.buildKey) and keys in tree order */
	private static final ReportTreeNode reportTestTreeRoot = new ReportTreeNode();
	private static final Hashtable<String, ReportTreeNode> testTreeNodes = new Hashtable<String, ReportTreeNode>();
	private static final Vector<String> testTreeIndex = new Vector<String>();
	private static final ReportTreeNode specificationTreeRoot = new ReportTreeNode();
	private static final Hashtable<String, ReportTreeNode> specificationTreeNodes = new Hashtable<String, ReportTreeNode>();
	private static final Vector<String> specificationTreeIndex = new Vector<String>();
	private static final ReportTreeNode requirementTreeRoot = new ReportTreeNode();
	private static final Hashtable<String, ReportTreeNode> requirementTreeNodes = new Hashtable<String, ReportTreeNode>();
	private static final Vector<String> requirementTreeIndex = new Vector<String>();
	private static final ReportTreeNode reportSutTreeRoot = new ReportTreeNode();
	private static final Hashtable<String, ReportTreeNode> sutTreeNodes = new Hashtable<String, ReportTreeNode>();
	private static final Vector<String> sutTreeIndex = new Vector<String>();
	/** the entities loaded with the trees, by key (EntityKeys.buildKey) */
	private static final Hashtable<String, Object> entityCache = new Hashtable<String, Object>();

	/** the licence keys (plugin.conf), and what loading them found: licences not valid (by plug-in) and the enterprise bundle */
	public static CPluginConfProperties pluginConfig;
	public static Hashtable<String, String> invalidLicenses = new Hashtable<String, String>();
	public static boolean enterpriseLicensed;
	/** number of users, shown in the licence messages */
	public static int userCount;
	/** the actions the logged-in user's profile allows (ids) */
	public static Vector<Integer> actionRights = new Vector<Integer>();
	/** the logged-in user's name and password (connectors that use the login credentials take them) and preferences */
	public static String loginUsername;
	public static String loginPassword;
	public static CUserPreferencesConfProperties userPreferences;
	/** the connector settings as saved, when the running ones were changed */
	public static CRequirementConfProperties savedRequirementConfig;
	public static CBugTrackingConfProperties savedBugTrackingConfig;
	/** what the connectors read from their tracker, reset at each refresh */
	public static Hashtable projectIssueMap = new Hashtable();
	public static Hashtable issueDetailMap = new Hashtable();
	public static Hashtable projectCache = new Hashtable();
	public static Hashtable issueCache = new Hashtable();
	public static Hashtable priorities = new Hashtable();
	public static Hashtable statuses = new Hashtable();
	/** the CI command line (006): whether a session is ready, the mail settings (xstudio.conf) and the agents' status names */
	public static boolean sessionReady;
	public static CMailFactory mailFactory;
	public static String[] agentStatusLabels = {"unknown", "offline", "online and free", "busy"};

	/**
	 * @return true when the logged-in user's profile allows the action
	 */
	public static boolean isFeatureEnabled(int actionId) {
		return actionRights.contains(actionId);
	}

	public static void setTraceLevel(short level) {
		traceLevel = level;
	}

	public static ReportTreeNode getTestTreeRoot() { return reportTestTreeRoot; }
	public static Hashtable<String, ReportTreeNode> getTestTreeNodes() { return testTreeNodes; }
	public static Vector<String> getTestTreeIndex() { return testTreeIndex; }
	public static ReportTreeNode getSpecificationTreeRoot() { return specificationTreeRoot; }
	public static Hashtable<String, ReportTreeNode> getSpecificationTreeNodes() { return specificationTreeNodes; }
	public static Vector<String> getSpecificationTreeIndex() { return specificationTreeIndex; }
	public static ReportTreeNode getRequirementTreeRoot() { return requirementTreeRoot; }
	public static Hashtable<String, ReportTreeNode> getRequirementTreeNodes() { return requirementTreeNodes; }
	public static Vector<String> getRequirementTreeIndex() { return requirementTreeIndex; }
	public static ReportTreeNode getSutTreeRoot() { return reportSutTreeRoot; }
	public static Hashtable<String, ReportTreeNode> getSutTreeNodes() { return sutTreeNodes; }
	public static Vector<String> getSutTreeIndex() { return sutTreeIndex; }

	public static Hashtable<String, Object> getEntityCache() {
		return entityCache;
	}

	/** the Comet server, to which test results are sent when its integration is on (none before it is set) */
	public static CCometRestBackend cometBackend;

	// --- h3: triggers and manual launchers ---
	/** the trigger (a plug-in told of the events on the client's objects) named by the settings, null for none */
	public static com.zenrano.xtrigger.CTrigger trigger;
	public static String triggerImplementation;
	/** the trigger's constructor argument: the client's database connection */
	public static com.zenrano.xtrigger.CDatabaseConnectionProperties triggerArgs;

	// --- h2: the client's widgets ---
	/** the scale of the client's sizes (CDimension): 1 on a screen of ordinary resolution */
	public static float scale = 1.0F;
	/** the font of the values that the user types in the client's forms */
	public static Font userInputFont = new Font(Font.DIALOG, Font.PLAIN, 12);

	// --- wg: the client's tools ---
	/** the folder of the last file chosen (imports, attachments): the next file chooser opens there */
	public static java.io.File lastDirectory;
	// --- wd: test execution from the client ---
	/** the settings of the server of the sessions that the client runs (none: the client's own database) */
	public static Object serverSettings;
	// --- h1: the client's trees and their loaders ---
	/** the logged-in user (the client) */
	public static String currentUserId;
	public static String currentUserName;
	/** the time tag (revision) whose data the trees show */
	public static int currentRevision;
	/** what the client's session holds, by name ("USER_PREFERENCES" once the user's preferences are loaded) */
	public static Hashtable sessionData = new Hashtable();
	/** the database connections of the client */
	public static ConnectionPool connectionPool = new ConnectionPool();
	/** the folders, companies and test categories the user may see, unless the user has full access (all of them) */
	public static Vector<Integer> allowedFolderIds = new Vector<Integer>();
	public static Vector<Integer> allowedCompanyIds = new Vector<Integer>();
	public static Vector<Integer> allowedTestSetIds = new Vector<Integer>();
	public static boolean fullAccess;
	/** the requirement tree is shown (its kind: requirementConnectorTypes[0]) */
	public static boolean requirementTreeEnabled = true;
	/** the test types, in the order of the test tree's type statistics */
	public static Vector<Integer> testTypeIds = new Vector<Integer>();
	/** the key with which the agents' statuses are computed (AgentStatusCalculator) */
	public static String agentStatusKey = "";
	/** the sentences of the test procedures (steps, parameters, checks), by label */
	public static TreeMap stepSentences = new TreeMap();
	public static TreeMap parameterSentences = new TreeMap();
	public static TreeMap checkSentences = new TreeMap();
	/** the roots of the trees, by tree: users (1), SUTs (2), agents (3), requirements (4), specifications (5), projects (6),
	 *  tests (7), campaigns (8), defects (9), documents (10), SQL reports (11), assets (12), calendars (16), dashboard (17) */
	public static AppTreeNode userTreeRoot, sutTreeRoot, agentRoot, requirementRoot, specRoot, projectTreeRoot, testTreeRoot, campaignTreeRoot,
			defectTreeRoot, documentRoot, sqlReportRoot, assetRoot, calendarTreeRoot, rootNode;
	/** the nodes of each tree by key, and by name (a Vector of the nodes of that name); named after each tree's node data */
	public static Hashtable requirementNodeTable = new Hashtable(), requirementSearchTable = new Hashtable(); // users
	public static Hashtable folderNodeTable = new Hashtable(), folderSearchTable = new Hashtable(); // SUTs
	public static Hashtable agentNodeTable = new Hashtable(), agentSearchTable = new Hashtable();
	public static Hashtable testNodeTable = new Hashtable(), testSearchTable = new Hashtable(); // requirements
	public static Hashtable releaseNodeTable = new Hashtable(), releaseSearchTable = new Hashtable(); // specifications
	public static Hashtable buildNodeTable = new Hashtable(), buildSearchTable = new Hashtable(); // projects
	public static Hashtable sprintNodeTable = new Hashtable(), sprintSearchTable = new Hashtable(); // tests
	public static Hashtable campaignNodeTable = new Hashtable(), campaignSearchTable = new Hashtable();
	public static Hashtable defectNodeTable = new Hashtable(), defectSearchTable = new Hashtable();
	public static Hashtable documentNodeTable = new Hashtable(), documentSearchTable = new Hashtable();
	public static Hashtable calendarNodeTable = new Hashtable(), calendarSearchTable = new Hashtable(); // SQL reports
	public static Hashtable assetNodeTable = new Hashtable(), assetSearchTable = new Hashtable();
	public static Hashtable calendarRootNodeTable = new Hashtable(), calendarRootSearchTable = new Hashtable(); // calendars
	public static Hashtable categoryNodeTable = new Hashtable(), categorySearchTable = new Hashtable(); // dashboard
	/** how each tree sorts its nodes: 1 by id, otherwise by name */
	public static int userSortMode, sutSortMode, agentSortMode, requirementSortMode, specificationSortMode, projectSortOrder, testSortOrder,
			treeSortOrder, defectSortMode, documentSortMode, sqlReportSortMode, assetSortMode;
	/** the trees' selection events: whether they are sent, and where (a listener registered: see TreeEventBus) */
	public static boolean eventsEnabled = true;
	public static boolean listenerRegistered;
	public static TreeEventBus eventBus = new TreeEventBus();
	/** when the user last acted in the client (milliseconds) */
	public static long lastActivityTime;
	/**
	 * the client's main window as its panels use it (its trees), its defect tree (where a defect created shows), and
	 * what refreshes its trees
	 */
	public static MainWindow mainWindow;
	public static FactTreeBase mainTree;
	public static RefreshHandler refreshHandler;
	/** the state of the client's session (1: connected) */
	public static com.zenrano.xcommon.thread.CThreadState session = new com.zenrano.xcommon.thread.CThreadState("session", (short) 0);
	/** how the test tree shows its tests' defects (1: their numbers) */
	public static int defectNumberMode;
	/** the fonts and borders of the client's panels */
	public static java.awt.Font font = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
	public static java.awt.Font labelFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
	public static java.awt.Font textAreaFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12);
	public static javax.swing.border.Border panelBorder = javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4);
	public static javax.swing.border.Border tabBorder = javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);
	/** the message a thread prints when it starts its work (EmailBuilderThread) */
	public static String startMessage = "";
	/** the export folder of the web server, when the client runs beside it (EmailBuilderThread) */
	public static String webRoot;

	public static boolean hasFullAccess() {
		return fullAccess;
	}

	public static Hashtable getCampaignNodes() {
		return campaignNodeTable;
	}

	public static Hashtable getRequirementNodes() {
		return testNodeTable;
	}

	public static Hashtable getSpecificationNodes() {
		return releaseNodeTable;
	}

	public static Hashtable getTestNodes() {
		return sprintNodeTable;
	}

	public static Hashtable getNodeTable() {
		return sprintNodeTable;
	}
	// --- wa: the main window, its trees and the item panels of their nodes ---
	/** the client's main window as the actions and panels use it: its trees, the item panel of the node selected, the
	 *  split panes its preferences save (MainFrameContext.getFrame: the window itself, the parent of the dialogs) */
	public static MainFrameContext mainFrame;
	/** the nodes the user selected in the main window's trees, for going back and forward */
	public static TreeSelection.History selectionHistory = new TreeSelection.History();
	/** how the item panels show the rows of a tree (Actions.applyTreeModeOne/Two): 1 the whole tree, 2 its leaves; a
	 *  user's panel (deleteTreeMode) and the root's panel (reportTreeMode) each keep their own */
	public static int deleteTreeMode = 1;
	public static int reportTreeMode = 1;
	// --- wf: reports, dashboards, charts and statistics ---
	/** the fonts and border of the report panels' headings, tabs and forms */
	public static Font headerFont = new Font(Font.DIALOG, Font.BOLD, 14);
	public static Font defaultFont = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static javax.swing.border.Border defaultBorder = javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);
	/** how the defect statistics are drawn: 1 bars (coloured by status, severity, priority), otherwise pies */
	public static int[] chartModes = { 0 };
	/** the gap between two tracks of a dashboard */
	public static int INTERSTICE_BETWEEN_PANELS_DASHBOARD = 2;
	/** the debug points switched on (122: the dashboards' track editing buttons) */
	public static Vector<Integer> debugPoints = new Vector<Integer>();
	/** the columns of the results tables: the fixed, the parameters' (primary) and the custom fields' (secondary) columns shown, the
	 *  parameters' names, labels, types, defaults and options, and the results columns' names and filter values (by column index) */
	public static Vector fixedColumns = new Vector(), primaryColumns = new Vector(), secondaryColumns = new Vector();
	public static Vector paramNames = new Vector(), paramLabels = new Vector(), paramTypes = new Vector(), paramDefaults = new Vector(), paramOptions = new Vector();
	public static Vector resultNames = new Vector(), resultLabels = new Vector();
	/** the display-group sidebar: the tab last chosen, and its tabs' look (colours and sizes by name; none: the defaults) */
	public static int selectedSidebarTab;
	public static Hashtable<String, Object> sidebarTabSettings = new Hashtable<String, Object>();
	/** the data of the tabs loaded one at a time (emptied when the trees are rebuilt at once) */
	public static java.util.HashMap tabCache = new java.util.HashMap();
	/** the reports can be stored in the documents tree (with the REPORT_STORE licence) */
	public static boolean storeFeatureEnabled;
	/** the argument of the notices of the features the licence does not give */
	public static String adsParameter = "";
	/** the main window's toolbar, which shows the buttons of the tree chosen */
	public static StudioContext toolbarManager = StudioContext.getInstance();

	public static boolean isDebugPointEnabled(int point) {
		return debugPoints.contains(point);
	}

	/** @return the user's rights allow the action (AppContext.actionRights) */
	public static boolean isActionAllowed(int actionId) {
		return actionRights.contains(actionId);
	}

	// --- wh: the client's start (settings, login, licences, main window, background threads, icons) ---
	/** the object to show once the main window is up (the client's argument, e.g. T_5), none when null */
	public static String startupObject;
	/** the instance the client works on, named in the main window's title: its database's name and server */
	public static String instanceName;
	public static String instanceCode;
	/** the application's name and subtitle (a licensed custom title replaces them) */
	public static String appName = "XStudio";
	public static String appSubtitle = "(c) copyright Example Software";
	/** the machine the client runs on, registered as an agent */
	public static String currentAgentId;
	public static String currentAgentName;
	/** the trees are loaded tab by tab, when shown (else all at the start) */
	public static boolean loadPerTab;
	/** what the licence check counted (enabled users, users, tests), and whether it is within the free tier's limits */
	public static long enabledUsers;
	public static long totalUsers;
	public static long totalTests;
	public static boolean withinCommunityLimits = true;
	/** the modules the logged-in user's profile opens (300 SUTs, 400 requirements, 500 specifications, 600 tests, 700 campaigns, 800 defects...) */
	public static Vector<Integer> moduleRights = new Vector<Integer>();
	/** lookup tables read when the main window opens: users' countries and weekend days, platforms, operating
	 *  systems, countries, consents and titles (the name of each by id, and the id of each by name) */
	public static Hashtable<Integer, String> userCountries;
	public static Hashtable<Integer, Vector<Integer>> userWeekendDays;
	public static Hashtable<Integer, String> platformNames, osNames, countryNames, consentNames, titleNames;
	public static Hashtable<String, Integer> platformIndexes, osIndexes, countryIndexes, consentIndexes, titleIndexes;
	/** the asset types: name and icon name, by id */
	public static Hashtable<Integer, String> assetTypeNames = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> assetIconNames = new Hashtable<Integer, String>();
	/** the main window's helpers, started once */
	public static BackgroundRefreshManager backgroundRefresh;
	public static FreeConnectionsThread freeConnectionsThread;
	public static DbKeepaliveThread dbKeepaliveThread;
	public static ExternalRequirementKeepaliveThread[] requirementKeepaliveThreads;
	public static ExternalBugKeepaliveThread[] bugKeepaliveThreads;
	public static ProtocolHandlerThread protocolHandlerThread;
	public static LogoutTimerThread logoutThread;
	/** notes the time of each key or mouse event (lastActivityTime), for the automatic logout */
	public static java.awt.event.AWTEventListener activityListener = event -> lastActivityTime = System.currentTimeMillis();
	/** when the start ended (milliseconds) */
	public static long loadFinishedTime;
	/** the folder of the PDF converter (wkhtmltopdf), null without one */
	public static String wkhtmlToPdfFolder;
	/** the scale of the icons, 1 on a screen of ordinary resolution */
	public static float iconScale = 1;
	/** the client runs (until its exit), without a screen (no windows to close at the exit) */
	public static boolean running = true;
	public static boolean headless = java.awt.GraphicsEnvironment.isHeadless();
	/** the trust store of the certificates registered for this run, deleted at the exit (none: null) */
	public static java.io.File privateTrustStoreFile;
	/** when the server's usage rate was last found high (Actions.checkUsageRate: at most one support invite an hour) */
	public static long lastUsageCheckTime;
	/** an edition's notice is shown one time in noticeFactor (ProfileNoticeLabel), in its font */
	public static int noticeFactor = 10;
	public static Font noticeFont = new Font(Font.DIALOG, Font.BOLD, 11);

	/**
	 * @return true when the logged-in user's profile opens the module
	 */
	public static boolean checkLevel(int module) {
		return moduleRights.contains(module);
	}

	// --- integration (Actions' jobs, the searches) ---
	/** the tabs of the main window's requirement and defect trees (MainFrameContext: users, SUTs, dashboard, agents, requirements ...) */
	public static int requirementsTabIndex = 4;
	public static int defectsTabIndex = 9;
	/** the labels of the tests' priorities, by code (the search of the tests) */
	public static Hashtable<Short, String> testLabelTable = new Hashtable<Short, String>();
	static {
		for (short priority : new short[] { 10, 20, 30 }) {
			testLabelTable.put(priority, HtmlFormatter.getPriorityLabel(priority));
		}
	}

	/** the nodes of the defect tree, by key */
	public static Hashtable getDefectNodes() {
		return defectNodeTable;
	}
	// --- lead: the flags of the trees' filters (Actions.setFirstFilterFlag, setSecondFilterFlag, applyContainerFilter) ---
	public static boolean firstFilterFlag, secondFilterFlag, containerFilterFlag;
}
