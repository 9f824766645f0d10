/*
 * Drives the desktop client's startup from configuration checks to a visible main window.
 * checkApplicationSettings runs the database and server checks. When both pass, it hands on to
 * checkRequirementSettings, which hands on to checkBugTrackingSettings, which ends by building the
 * login screen. A check that reports incorrect settings opens the settings screen instead and
 * stops the chain there. After login, initializeApplication loads licenses through checkLicenses,
 * gates features on them and builds the main frame. showMainWindow then lays the frame out, starts
 * background refresh and helper threads and loads lookup tables, with all steps sharing the static
 * fields below and the global state in AppContext.
 */
package acme;

import com.zenrano.xcommon.CGlobals;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xcommon.utils.network.CCometRestBackend;
import com.zenrano.xcommon.utils.network.CCometRestConnectionManager;
import com.zenrano.xcommon.utils.network.CLocalFileFactory;
import com.zenrano.xcommon.utils.network.CSmbFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Every member is static, so the screen references and the main frame are shared across the whole
 * process and no instance is needed to run any step.
 */
public class ApplicationLoader implements ApplicationConstants, ApiCampaignOperations, ApiScheduleOperations, IConstants, IConstantsStyle, IConstantsThread {

	/**
	 * Assigned outside this class; checkApplicationSettings disposes its frame and clears the
	 * reference as soon as the two checks have run, whatever they report.
	 */
	public static ServerSettingsScreen serverSettingsScreen;
	/**
	 * The one settings screen shared by the three check methods: each builds it only while it is
	 * null, so repeated incorrect results reuse the same window, and passing branches dispose it
	 * and reset it to null.
	 */
	public static ProcessHandler settingsScreen;
	/**
	 * Disposed and cleared by checkUserPreferencesSettings just before a fresh login screen is
	 * built.
	 */
	public static StepHandler userPreferencesScreen;
	/**
	 * Replaced on every showLoginScreen call and disposed by initializeApplication once
	 * checkLicenses has run.
	 */
	public static LoginScreen loginScreen;

	/**
	 * Created in initializeApplication and shown in showMainWindow; the check methods dispose and
	 * null it on their passing branches, so a new run of the chain never reuses a stale window.
	 */
	private static JFrame mainFrame;
	/**
	 * Glass pane of mainFrame, given a wait cursor and a mouse listener in initializeApplication
	 * and handed out through getGlassPane.
	 */
	private static Component glassPane;
	/**
	 * Built over the frame's content pane at the end of initializeApplication; showMainWindow
	 * dereferences it first thing, so the two must run in that order.
	 */
	private static MainFrameContext mainPanel;
	private static long lastCheckTime = 0L;

	/**
	 * Runs the database settings check and the server configuration check, then takes one of three
	 * branches: stop on a fatal status, open the settings screen on an incorrect one, or, when
	 * both are OK, register the agent and continue to checkRequirementSettings. Example: database
	 * OK and server INCORRECT_SETTINGS opens the settings screen and the chain waits there. A
	 * status combination none of these branches covers ends the method with no further step.
	 */
	public static void checkApplicationSettings() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking application settings...");
		// start checking server settings...
		short databaseStatus = SettingsChecker.checkApplicationSettings();
		// Both checks run before any branch so their results can be combined; FATAL_ERROR in
		// either one outranks INCORRECT_SETTINGS in the other.
		short serverStatus   = ConfigurationChecker.check();
		// The server settings window is closed before the statuses are looked at, so it is gone on
		// every branch, including the fatal one.
		if (serverSettingsScreen != null) {
			// close the server settings screen
			serverSettingsScreen.getFrame().dispose();
			serverSettingsScreen = null;
		}
		// Neither the settings screen nor the login screen is built on this path, so nothing
		// visible follows from this call.
		if (databaseStatus == SettingsChecker.FATAL_ERROR || serverStatus == SettingsChecker.FATAL_ERROR) {
			// nothing more to do while the settings are disabled
			return;
		}

		if (databaseStatus == SettingsChecker.INCORRECT_SETTINGS || serverStatus == SettingsChecker.INCORRECT_SETTINGS) {
			// Only one settings screen is built; if it is already showing, a further incorrect
			// result leaves it in place for another attempt.
			if (settingsScreen == null) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "building application settings screen...");
				settingsScreen = new ProcessHandler(ApplicationLoader.class);
				settingsScreen.show();
			}
		} else {
			if (databaseStatus == SettingsChecker.OK && serverStatus == SettingsChecker.OK) {
				if (settingsScreen != null) {
					// applySettings runs before the next block nulls the reference; swapping the
					// two blocks would skip it, because the null check would then fail.
					settingsScreen.applySettings();
				}
				if (settingsScreen != null) {
					settingsScreen.getFrame().dispose();
					settingsScreen = null;
				}

				// A main frame left from an earlier session is disposed here, so the login that
				// follows leads to a fresh frame in initializeApplication.
				if (mainFrame != null) {
					mainFrame.dispose();
					mainFrame = null;
				}

				// make sure the current agent is registered in the DB
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> Checking if the current agent already exists in the DB...");
				// A null or empty id means no agent entry was found; createCurrentAgent is then
				// asked for one, and a null result from it stops the chain before the login
				// screen.
				String agentId = DataHelper.getCurrentAgentId();
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Current agent id: " + agentId);
				if (agentId == null || agentId.length() <= 0) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Creating current agent id...");
					agentId = DataHelper.createCurrentAgent();
					if (agentId == null) {
						return;
					}
				}
				AppContext.currentAgentId = agentId;
				AppContext.currentAgentId = agentId;
				// The name is looked up from the final id, whether it was found or just created.
				AppContext.currentAgentName = DataHelper.getAgentName(agentId);
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Current agent id: " + AppContext.currentAgentId);
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Current agent name: " + AppContext.currentAgentName);

				// Only this exact string, compared with equals, selects per-tab loading; any other
				// value, including a different case or wording, falls back to per-item loading.
				if (AppContext.appConfig.getPreferredLoadingMethod().equals("Per tab (each tab is loaded when needed)")) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Loading per tab");
					AppContext.loadPerTab = true;
				} else {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Loading per item");
					AppContext.loadPerTab = false;
				}

				// The requirement check is reached only from this all-OK branch.
				checkRequirementSettings();
			}
		}
	}

	/**
	 * Checks the requirement connector settings when the configuration flag asks for it, otherwise
	 * goes straight on to checkBugTrackingSettings. A fatal result disables the requirement tree
	 * and continues, an incorrect result opens the settings screen and stops, and any other result
	 * closes the open screens and continues. So at this step only an incorrect result keeps the
	 * user from moving on toward the login screen.
	 */
	public static void checkRequirementSettings() {
		if (AppContext.appConfig.checkConnectorRequirementServerSettings) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking requirement settings...");
			short requirementStatus = SettingsChecker.checkRequirementSettings();
			if (requirementStatus == SettingsChecker.FATAL_ERROR) {
				if (settingsScreen != null) {
					settingsScreen.getFrame().dispose();
					settingsScreen = null;
				}

				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "disabling temporarily requirements (user needs to fix it afterwards)...");
				// The flag is cleared only in memory for this session, and the chain still goes on
				// to the bug-tracking check.
				AppContext.requirementTreeEnabled = false;

				checkBugTrackingSettings();
			} else if (requirementStatus == SettingsChecker.INCORRECT_SETTINGS) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "invalid requirements settings, try again!");
				// As in checkApplicationSettings, an already open settings screen is reused
				// instead of building a second one.
				if (settingsScreen == null) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "building application settings screen...");
					settingsScreen = new ProcessHandler(ApplicationLoader.class);
					settingsScreen.show();
				}
			} else {
				// Every result other than fatal or incorrect is treated as passing here.
				if (settingsScreen != null) {
					settingsScreen.getFrame().dispose();
					settingsScreen = null;
				}

				if (mainFrame != null) {
					mainFrame.dispose();
					mainFrame = null;
				}

				checkBugTrackingSettings();
			}
		} else {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", ">>> skipping checking requirement settings...");
			// With the check disabled, requirementTreeEnabled keeps whatever value it already had.
			checkBugTrackingSettings();
		}
	}

	/**
	 * Applies the same three-way pattern to the bug-tracking connector and ends in showLoginScreen
	 * on every path except an incorrect result, which opens the settings screen instead.
	 */
	public static void checkBugTrackingSettings() {
		if (AppContext.appConfig.checkConnectorBugTrackingServerSettings) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking bug-tracking settings...");
			short bugTrackingStatus = SettingsChecker.checkBugTrackingSettings();
			if (bugTrackingStatus == SettingsChecker.FATAL_ERROR) {
				if (settingsScreen != null) {
					settingsScreen.getFrame().dispose();
					settingsScreen = null;
				}

				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "disabling temporarily bug-tracking (user needs to fix it afterwards)...");
				// Bug tracking is switched off in memory only; the login screen follows, and
				// AppContext.checkLevel is not called on this path.
				AppContext.bugTrackingEnabled = false;

				showLoginScreen();
			} else if (bugTrackingStatus == SettingsChecker.INCORRECT_SETTINGS) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "invalid bug-tracking settings, try again!");
				// The settings screen is built only when none is open, so repeated incorrect
				// results keep one window.
				if (settingsScreen == null) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "building application settings screen...");
					settingsScreen = new ProcessHandler(ApplicationLoader.class);
					settingsScreen.show();
				}
			} else {
				if (settingsScreen != null) {
					settingsScreen.getFrame().dispose();
					settingsScreen = null;
				}

				if (mainFrame != null) {
					mainFrame.dispose();
					mainFrame = null;
				}

				// Slot 0 holds the selected connector name; a selection of None, in any case,
				// turns bug tracking off even though the check itself passed.
				if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("None")) {
					AppContext.bugTrackingEnabled = false;
				}

				// The configured servlet trace level goes to AppContext.checkLevel on this passing
				// path and on the skipped path below, each time just before the login screen is
				// built.
				AppContext.checkLevel(AppContext.appConfig.getServletTraceLevel());
				showLoginScreen();
			}
		} else {
			AppContext.checkLevel(AppContext.appConfig.getServletTraceLevel());
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", ">>> skipping checking bug-tracking settings...");
			showLoginScreen();
		}
	}

	/**
	 * Closes the user preferences screen and any main frame, then builds a fresh login screen; no
	 * settings check runs on this path, only a trace line.
	 */
	public static void checkUserPreferencesSettings() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", ">>> checking user preferences settings...");

		if (userPreferencesScreen != null) {
			userPreferencesScreen.getFrame().dispose();
			userPreferencesScreen = null;
		}

		if (mainFrame != null) {
			mainFrame.dispose();
			mainFrame = null;
		}

		showLoginScreen();
	}

	/**
	 * Each call builds a new LoginScreen and overwrites the field; an earlier screen held there is
	 * not disposed by this method.
	 */
	private static void showLoginScreen() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "building login screen...");
		loginScreen = new LoginScreen();
		loginScreen.show();
	}

	/**
	 * Initializes the application once the user has logged in.
	 */
	public static void initializeApplication() {
		// retrieve the XStudio.web base URL from the server part configured
		AppContext.xstudioWebBaseUrl = AppContext.appConfig.getRestApiBaseUrl().replaceFirst("(?<!/)/api", "/xstudio.web");
		// replaceFirst above treats "/api" as a regular expression and rewrites only its first
		// occurrence outside the host. A URL without "/api" is kept unchanged.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");
		// The lookbehind (?<!/) in the pattern above refuses a slash preceded by another slash, so
		// a host name starting with api right after the scheme's double slash is left alone and
		// the first /api in the path is replaced instead.
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "| XStudio.web base URL (xstudioWebBaseUrl): " + AppContext.xstudioWebBaseUrl);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "+-----------------------------------------------------------------------------+");

		// XStudio startup audit
		Calendar timezonedInstance = CCalendarUtils.getTimezonedInstance();
		// The audit record is written before any license check, so a session that later exits on a
		// missing database license is still recorded.
		DataAccessFacade.eventWriter().addEvent("12", AppContext.currentUserId, CCalendarUtils.calendarToString(timezonedInstance), "" + AppContext.currentUserId, "125", "");

		// initialize the trigger...
		AppContext.triggerImplementation = AppContext.appConfig.getTriggerImplementation().trim();
		// The implementation name is trimmed first, so a value of only spaces counts as empty and
		// no trigger is set up at all.
		if (AppContext.triggerImplementation.length() > 0) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "The system is configured to use a trigger implementation: " + AppContext.triggerImplementation + ".");
			AppContext.triggerArgs = new com.zenrano.xtrigger.CDatabaseConnectionProperties(AppContext.appConfig);
			// When instantiate returns null, trigger stays null and only an error is traced;
			// startup continues.
			AppContext.trigger = com.zenrano.xstudio_agent.AgentCategoryService.instantiate(AppContext.triggerImplementation, AppContext.triggerArgs);
			if (AppContext.trigger == null) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "Couldn't instanciate the trigger!");
			} else {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "initializing the trigger...");
				// A result other than 1 from initialize counts as failure and clears trigger,
				// leaving the same null state as a failed instantiation.
				if (AppContext.trigger.initialize().getResult() != 1) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "trigger.initialize() returned a failure!");
					AppContext.trigger = null;
				}
			}
		}

		String content;
		DataHelper.initCaches();

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving timetags...");
		// One query result feeds both parsers, so the time tags are fetched once and split into
		// the first and second tables.
		content = DbAccess.getCommonQueries().getTimeTags();
		AppContext.timeTagsFirst = ErrorHandler.parseTimeTagsFirst(content);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.timeTagsFirst.toString());
		AppContext.timeTagsSecond = ErrorHandler.parseTimeTagsSecond(content);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", AppContext.timeTagsSecond.toString());
		// the time tag the client works in: the server's session's (AuthUtils.setTeams)
		AppContext.currentRevision = 10;

		// initialize plugins
		checkLicenses();

		// The login screen is disposed only after checkLicenses, whose warning dialogs can
		// therefore appear while it is still open.
		if (loginScreen != null) {
			// close the login screen
			loginScreen.getFrame().dispose();
			loginScreen = null;
		}

		// get the attachment storage type defined by the user in the configuration file
		String attachmentsStorageType = AppContext.appConfig.getAttachmentsStorageType();
		// Only these two values map to a code here; for the local file system or any other value
		// the code keeps whatever it held before, and the local factory is created further down
		// instead.
		if (attachmentsStorageType.equals("Database")) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Attachments are stored in Database");
			AppContext.attachmentsStorageType = 1;
		} else if (attachmentsStorageType.equals("Samba file system (SMB)")) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Attachments are stored in SMB storage");
			AppContext.attachmentsStorageType = 2;
		}

		// Colour tables are read for index 0 only, the same single connector slot the checks below
		// use.
		AppContext.requirementStatusColors = AppContext.requirementConfig.getStatusColorHashtable(0);
		AppContext.requirementPriorityColors = AppContext.requirementConfig.getPriorityColorHashtable(0);
		AppContext.bugStatusColors = AppContext.bugTrackingConfig.getStatusColorHashtable(0);
		AppContext.bugSeverityColors = AppContext.bugTrackingConfig.getSeverityColorHashtable(0);
		AppContext.bugPriorityColors = AppContext.bugTrackingConfig.getPriorityColorHashtable(0);

		// build the main window
		String licenseType = "UNREGISTERED VERSION";
		// Later checks overwrite earlier ones, so the last matching key wins: a plugin file
		// holding both SUPPORT_GOLD and QALMED_LICENSE yields Partner, and with none of the five
		// keys the default label stays.
		if (AppContext.licenseFeatures.get("SUPPORT_SILVER") != null) {
			licenseType = "Professional";
		}
		if (AppContext.licenseFeatures.get("SUPPORT_GOLD") != null) {
			licenseType = "Business";
		}
		if (AppContext.licenseFeatures.get("SUPPORT_PLATINUM") != null) {
			licenseType = "Enterprise";
		}
		if (AppContext.licenseFeatures.get("NO_AD") != null) {
			licenseType = "No-Ad";
		}
		if (AppContext.licenseFeatures.get("QALMED_LICENSE") != null) {
			licenseType = "Partner";
		}

		mainFrame = new JFrame();
		// Must come after checkLicenses: with verify set, getApplicationIcons drops a custom icon
		// when CUSTOM_VISUALS is absent from licenseFeatures.
		mainFrame.setIconImages(getApplicationIcons(true));
		mainFrame.setMinimumSize(new CDimension(AppContext.scale, 600, 590));
		// Called before setTitle because it may replace AppContext.appName, which the title starts
		// with.
		applyCustomAppTitle(true);
		mainFrame.setTitle(AppContext.appName + " "
				+ licenseType + " v"
				+ "11sp5 build#14666-187" + " - "
				+ AppContext.instanceName + " ("
				+ AppContext.instanceCode	+ ")");

		// verify if ORACLE license exists
		if (AppContext.appConfig.getDatabaseType().equalsIgnoreCase("Oracle")
				&& AppContext.licenseFeatures.get("ORACLE_SUPPORT") == null) {
			// Only the database types "Oracle" and "SQLServer", compared without case, need a key;
			// any other type passes. When the key is missing, Actions.exit is called right
			// after the dialog.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO USE ORACLE CONNECTION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to an Oracle database while it's permitted only from a registered <b>XStudio Enterprise</b> version",
					0);
			Actions.exit(true, true);
		}

		// verify if MSSQL license exists
		if (AppContext.appConfig.getDatabaseType().equalsIgnoreCase("SQLServer") 
				&& AppContext.licenseFeatures.get("MSSQL_SUPPORT") == null) {
			// Same rule as the block above for the second database type, gated on its own feature
			// key.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO USE SQLSERVER CONNECTION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to a SQLServer database while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version",
					0);
			Actions.exit(true, true);
		}

		// verify if test case procedure grid editor license exists
		if (AppContext.appConfig.getDefaultTestcaseProcedureEditor().equalsIgnoreCase("Grid") 
				&& AppContext.licenseFeatures.get("TESTCASE_PROCEDURE_GRID_EDITOR") == null) {
			// Unlike the database checks, a missing feature here only switches the default editor
			// to Tree, and startup continues.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO USE TESTCASE PROCEDURE GRID EDITOR!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "SWITCHING OFF AUTOMATICALLY TESTCASE PROCEDURE GRID EDITOR...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to use by default the test case procedure grid editor while the grid editor is available only from a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) so this feature has been automatically disabled.<br/>To avoid this message, you can open the settings from the menu and set the configuration parameter <b>default test case procedure editor</b> with the value <b>Tree</b>.",
					0);
			// switch off this configuration parameter
			AppContext.appConfig.setDefaultTestcaseProcedureEditor("Tree");
		}

		// verify if rich text on testcase procedure feature exists
		if (AppContext.appConfig.isRichTextOnTestcaseProcedureEnabled()
				&& AppContext.licenseFeatures.get("RICH_TEXT_ON_TESTCASE_PROCEDURE") == null) {
			// The rich-text setting is turned off when its feature key is missing, and startup
			// continues.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE RICH TEXT ON TESTCASE PROCEDURE!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING OFF AUTOMATICALLY RICH TEXT ON TESTCASE PROCEDURE...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to use rich text on test case procedure while this feature is available only from a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) so this feature has been automatically disabled.<br/>To avoid this message in the future, you can open the settings from the menu and disable the configuration parameter <b>rich text on test case procedure</b>.",
					0);
			// switch off this configuration parameter
			AppContext.appConfig.setRichTextOnTestcaseProcedureEnabled(false);
		}

		// verify if horizontally scrollable tables feature exists
		if (AppContext.appConfig.isHorizontallyScrollableTablesEnabled()
				&& AppContext.licenseFeatures.get("HORIZONTALLY_SCROLLABLE_TABLES") == null) {
			// Raised when the horizontal-scrolling setting is on without its feature key; after
			// the message startup continues.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO SET HORIZONTALLY SCROLLABLE TABLES!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "SWITCHING OFF AUTOMATICALLY HORIZONTALLY SCROLLABLE TABLES...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to set all tables as horizontally scrollable while this feature is available only from a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) so this feature has been automatically disabled.<br/>To avoid this message in the future, you can open the settings from the menu and disable the configuration parameter <b>horizontally scrollable tables</b>.",
					0);
			AppContext.appConfig.setRichTextOnTestcaseProcedureEnabled(false);
		}

		// verify if Clearquest license exists
		if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("Clearquest") 
				&& AppContext.licenseFeatures.get("CLEARQUEST_INTEGRATION") == null) {
			// Each connector block below compares the name in slot 0, ignoring case, with one
			// connector name and looks up that connector's feature key. On a miss it writes 1 into
			// slot 0 of the type array and clears the engine at index 0. The blocks run one after
			// another, so a later block still reads the unchanged selection string even after an
			// earlier one changed the type.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE CLEARQUEST INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED BUG-TRACKING...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to Clearquest system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated bug-tracking.<br/>To avoid this message in the future, you can open the settings from the menu and set your bug-tracking to <b>Integrated</b>.",
					0);
			// switch to the integrated bug-tracking
			AppContext.bugTrackingType[0] = 1;
			// A null engine is passed for index 0, so no external bug-tracking engine stays
			// registered for that slot.
			DataAccessFacade.setBugTrackingEngine(null, 0);
		}

		// verify if VersionOne bug-tracking license exists
		if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("VersionOne") 
				&& AppContext.licenseFeatures.get("VERSIONONE_INTEGRATION") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE VERSIONONE INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED BUG-TRACKING...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to VersionOne system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated bug-tracking.<br/>To avoid this message in the future, you can open the settings from the menu and set your bug-tracking to <b>Integrated</b>.",
					0);
			// switch to the integrated bug-tracking
			AppContext.bugTrackingType[0] = 1;
			DataAccessFacade.setBugTrackingEngine(null, 0);
		}

		// verify if VersionOne requirement license exists
		if (AppContext.requirementConfig.requirementSelection[0].equalsIgnoreCase("VersionOne") 
				&& AppContext.licenseFeatures.get("VERSIONONE_INTEGRATION") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE VERSIONONE INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED REQUIREMENTS...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to VersionOne system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated requirements module.<br/>To avoid this message in the future, you can open the settings from the menu and set your requirements module to <b>Integrated</b>.",
					0);
			// switch to the integrated requirements
			AppContext.requirementConnectorTypes[0] = 1;
			// The cast fixes the parameter type of the null argument, selecting the QueryEngine
			// overload of setRequirementEngine.
			DataAccessFacade.setRequirementEngine((QueryEngine) null, 0);
		}

		// verify if GitLab requirement license exists
		if (AppContext.requirementConfig.requirementSelection[0].equalsIgnoreCase("GitLab (REST)") 
				&& AppContext.licenseFeatures.get("GITLAB_INTEGRATION") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE GITLAB INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED REQUIREMENTS...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to GitLab system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated requirements module.<br/>To avoid this message in the future, you can open the settings from the menu and set your requirements module to <b>Integrated</b>.",
					0);
			// switch to the integrated requirements
			AppContext.requirementConnectorTypes[0] = 1;
			DataAccessFacade.setRequirementEngine((QueryEngine) null, 0);
		}

		// verify if QC license exists
		if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("QC") 
				&& AppContext.licenseFeatures.get("QC_INTEGRATION") == null) {
			// Same pattern for another bug-tracking connector and its own feature key.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE QC INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED BUG-TRACKING...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to QC system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated bug-tracking.<br/>To avoid this message in the future, you can open the settings from the menu and set your bug-tracking to <b>Integrated</b>.",
					0);
			// switch to the integrated bug-tracking
			AppContext.bugTrackingType[0] = 1;
			DataAccessFacade.setBugTrackingEngine(null, 0);
		}

		// verify if Redmine bug-tracking license exists
		if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("Redmine (REST)") 
				&& AppContext.licenseFeatures.get("REDMINE_INTEGRATION") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE REDMINE INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED BUG-TRACKING...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to Redmine system while it's permitted only from a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) so the system has automatically been set to use the integrated bug-tracking.<br/>To avoid this message in the future, you can open the settings from the menu and set your bug-tracking to <b>Integrated</b>.",
					0);
			// switch to the integrated bug-tracking
			AppContext.bugTrackingType[0] = 1;
			DataAccessFacade.setBugTrackingEngine(null, 0);
		}

		// verify if GitLab bug-tracking license exists
		if (AppContext.bugTrackingConfig.bugTrackingSelection[0].equalsIgnoreCase("GitLab (REST)") 
				&& AppContext.licenseFeatures.get("GITLAB_INTEGRATION") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO USE GITLAB INTEGRATION!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO INTEGRATED BUG-TRACKING...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system is setup to connect to GitLab system while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system has automatically been set to use the integrated requirements module.<br/>To avoid this message in the future, you can open the settings from the menu and set your requirements module to <b>Integrated</b>.",
					0);
			// switch to the integrated bug-tracking
			AppContext.bugTrackingType[0] = 1;
			DataAccessFacade.setBugTrackingEngine(null, 0);
		}

		// verify if SSL certificates are registered...
		if (
				AppContext.licenseFeatures.get("SSL_CERTIFICATE_REGISTRATION") == null 
				&& (
						(AppContext.appConfig.getCertificate() != null && AppContext.appConfig.getCertificate().trim().length() > 10)
						|| (AppContext.appConfig.getLdapCertificate() != null && AppContext.appConfig.getLdapCertificate().trim().length() > 10)
						|| (AppContext.appConfig.getSmtpCertificate() != null && AppContext.appConfig.getSmtpCertificate().trim().length() > 10)
				)
				) {
			// A certificate counts as configured only when its trimmed text is longer than 10
			// characters; null or shorter values are ignored, so a 6-character placeholder
			// triggers nothing.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "NO LICENSE TO REGISTER SSL CERTIFIATES!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "SWITCHING AUTOMATICALLY TO STANDARD/UNSECURE CONNECTIONS...");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The system's configuration includes some certificates while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free) or <b>XStudio Professional</b> so the system will automatically ignore those certificates.<br/>To avoid this message in the future, you can delete all the certificates from you configuration file (<code>xstudio.conf</code>).",
					0);
			// System properties are JVM-wide, so every later reader of these two properties sees
			// the values written here.
			System.setProperty("javax.net.ssl.trustStore", "");
			System.setProperty("javax.net.ssl.trustStorePassword", "");
		}

		// checking community edition limits
		if (!AppContext.withinCommunityLimits) {
			// withinCommunityLimits comes from checkLicenses; at this point only the message is
			// shown and startup is not stopped.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "EXCEEDED LIMIT FOR COMMUNITY EDITION LICENSE!");
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ",  "--------------------------------------------------------------------------");
			CUtils.showErrorMessage(
					null, 
					"License Limits Reached!",
					"<h2>You're using a <b>Community Edition</b> license.</h2>This license is limited to:<br/><ul><li><b>2</b> enabled users,</li><li><b>10</b> users in total,</li><li><b>5</b> agents,</li><li><b>200</b> defects,</li><li>and <b>100</b> tests.</li></ul>Please delete a few items or purchase a commercial license by contacting us at <code>sales@vendor.example</code>.<br/><br/><b>All the creation operations are now blocked until you comply with the limits above or you get a commercial license.</b><br/><br/>",
					0);
		}

		// create the local/SMB storages used for the attachments
		if (AppContext.appConfig.getAttachmentsStorageType().equals("Samba file system (SMB)")) {
			// The raw configuration string is compared again rather than the code set above; a
			// Database value creates neither factory.
			AppContext.smbFactory = new CSmbFactory(
					AppContext.appConfig.getAttachmentsFileSystemPath(),
					AppContext.appConfig.getAttachmentsFileSystemUsername(),
					AppContext.appConfig.getAttachmentsFileSystemPassword());
		} else if (AppContext.appConfig.getAttachmentsStorageType().equals("Local file system")) {
			// Only one of the two factories is created per run, chosen by the exact storage
			// string.
			AppContext.localFileFactory = new CLocalFileFactory(AppContext.appConfig.getAttachmentsFileSystemPath());
		}

		glassPane = mainFrame.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new GlassPaneMouseListener());

		// Created here but started only in showMainWindow, once the list of tree types to refresh
		// is known.
		AppContext.backgroundRefresh = new BackgroundRefreshManager();

		Container contentPane = mainFrame.getContentPane();
		// Must exist before showMainWindow, which calls into it before anything else.
		mainPanel = new MainFrameContext(contentPane);
	}

	/**
	 * Finishes startup after initializeApplication. It loads server settings into the main panel
	 * and starts background refresh for the trees that the access levels and preferences call for.
	 * It then restores and clamps the saved window bounds and shows the frame. Last, it loads
	 * lookup tables and starts the helper threads, each only once per process. It relies on
	 * mainPanel, mainFrame and backgroundRefresh created in initializeApplication.
	 */
	public static void showMainWindow() {
		try {
			// Any exception here is printed and swallowed, so a failed settings load does not keep
			// the window from appearing.
			mainPanel.loadServerSettings(serverSettingsScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// start background refresh of the trees
		Vector refreshTypes = new Vector();
		// Records whether the coverage branch already queued the test tree, so the later plain
		// test-tree step does not queue it a second time.
		boolean generatedTrackRunningFlag = false;
		// test tree
		if (AppContext.checkLevel(600)) {
			if (AppContext.userPreferences.coverageInSutTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInSutTreeEnabled
					|| AppContext.userPreferences.qualityInSutTreeEnabled
					|| AppContext.userPreferences.qualityNumbersInSutTreeEnabled
					|| AppContext.userPreferences.coverageInRequirementTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInRequirementTreeEnabled
					|| AppContext.userPreferences.coverageInSpecificationTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInSpecificationTreeEnabled) {
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for tests...");
				// Queued first when any of these eight preferences is set, ahead of every other
				// tree.
				refreshTypes.add(Short.valueOf((short) 7));
				generatedTrackRunningFlag = true;
			}
		}
		// specification tree
		if (AppContext.appConfig.isSpecificationInLifecycleEnabled() && AppContext.checkLevel(500)) {
			if (AppContext.userPreferences.coverageInSutTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInSutTreeEnabled
					|| AppContext.userPreferences.qualityInSutTreeEnabled
					|| AppContext.userPreferences.qualityNumbersInSutTreeEnabled
					|| AppContext.userPreferences.coverageInRequirementTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInRequirementTreeEnabled) {
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for specifications...");
				refreshTypes.add(Short.valueOf((short) 5));
			}
		}
		// requirement tree
		if (AppContext.checkLevel(400)) {
			// Only the four SUT coverage and quality preferences matter for the requirement tree.
			if (AppContext.userPreferences.coverageInSutTreeEnabled
					|| AppContext.userPreferences.coverageNumbersInSutTreeEnabled
					|| AppContext.userPreferences.qualityInSutTreeEnabled
					|| AppContext.userPreferences.qualityNumbersInSutTreeEnabled) {
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for requirements...");
				refreshTypes.add(Short.valueOf((short) 4));
			}
		}
		// SUT tree
		if (AppContext.checkLevel(300)) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for SUTs...");
			// The SUT tree is queued whenever its level passes, with no preference check.
			refreshTypes.add(Short.valueOf((short) 2));
		}
		// test tree, if not already added above
		if (AppContext.checkLevel(600) && !generatedTrackRunningFlag) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for tests...");
			refreshTypes.add(Short.valueOf((short) 7));
		}
		// campaign tree
		if (AppContext.checkLevel(700)) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for campaigns...");
			refreshTypes.add(Short.valueOf((short) 8));
		}
		// defect tree
		if (AppContext.checkLevel(800)) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "*** starting background refresh for defects...");
			refreshTypes.add(Short.valueOf((short) 9));
		}
		// Example: with every level passing, the lifecycle setting on and only
		// coverageInSutTreeEnabled set, the order is 7, 5, 4, 2, 8, 9; with every preference off
		// it is 2, 7, 8, 9, since the test tree then moves behind the SUT tree.
		AppContext.backgroundRefresh.start(refreshTypes);

		AppContext.mainWindow = mainPanel;
		AppContext.mainFrame = mainPanel;
		// The method reference lets other code restart background refresh through AppContext with
		// a new list of tree types.
		AppContext.refreshHandler = AppContext.backgroundRefresh::start;
		mainFrame.addWindowListener(new MainWindowListener());
		mainFrame.setResizable(true);
		// pack sets a preferred size and the next call centres the frame; both are replaced when
		// saved bounds are applied below.
		mainFrame.pack();

		// set location of the main frame
		mainFrame.setLocationRelativeTo(null);

		// restore last location/dimensions
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "restoring previous windows sizing/location...");
		CApplicationConfProperties properties = AppContext.appConfig;
		// Without a configuration object, the packed and centred bounds are kept.
		if (properties != null) {
			int lastLocationX = properties.lastLocationX;
			int lastLocationY = properties.lastLocationY;
			int lastDimensionWidth = properties.lastDimensionWidth;
			int lastDimensionHeight = properties.lastDimensionHeight;
			CTraceUtils.trace(
					(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
					"- saved location/dimensions:"
							+ "\t" + "x=" + lastLocationX 
							+ "\t" + "y=" + lastLocationY
							+ "\t" + "w=" + lastDimensionWidth
							+ "\t" + "h=" + lastDimensionHeight);

			// determine the union of all the screens (multi-screen environments)
			Rectangle2D unionScreen = new Rectangle2D.Double();
			// The union starts from an empty rectangle at the origin, so it always reaches back to
			// point (0,0) as well as covering the bounds of every configuration of every screen
			// device.
			GraphicsDevice[] graphicsDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			for (GraphicsDevice graphicsDevice : graphicsDevices) {
				GraphicsConfiguration[] graphicsConfigurations = graphicsDevice.getConfigurations();
				for (GraphicsConfiguration graphicsConfiguration : graphicsConfigurations) {
					Rectangle2D.union(unionScreen, graphicsConfiguration.getBounds(), unionScreen);
				}
			}
			CTraceUtils.trace(
					(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
					"- union screen"
							+ "\t\t" + "x=" + unionScreen.getX() 
							+ "\t" + "y=" + unionScreen.getY()
							+ "\t" + "w=" + unionScreen.getWidth()
							+ "\t" + "h=" + unionScreen.getHeight());

			// check if the location is outside of the current available boundaries
			if (
					lastLocationX < unionScreen.getX() 
					|| lastLocationX > unionScreen.getX() + unionScreen.getWidth()) {
				// A saved x left of the union or past its right edge is reset to 10 pixels inside
				// the left edge; the same rule follows for y.
				lastLocationX = (int)unionScreen.getX() + 10;
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- x is outside of the current available boundaries: updated x = " + lastLocationX);
			}
			if (
					lastLocationY < unionScreen.getY() 
					|| lastLocationY > unionScreen.getY() + unionScreen.getHeight()) {
				lastLocationY = (int)unionScreen.getY() + 10;
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- y is outside of the current available boundaries: updated y = " + lastLocationY);
			}

			// check if the dimensions fit the current available boundaries
			if (
					lastLocationX + lastDimensionWidth > unionScreen.getX() + unionScreen.getWidth()) {
				// Moves the window left by its overflow. Example: a union 1920 wide from x 0, a
				// saved x of 1800 and a width of 1000 overflow by 880, so x becomes 920 and the
				// right edge lands exactly on 1920.
				lastLocationX -= (int)(lastLocationX + lastDimensionWidth - (unionScreen.getX() + unionScreen.getWidth()));
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- width cannot fit the current available boundaries: updated x = " + lastLocationX);
				if (lastLocationX < unionScreen.getX() || lastLocationX > unionScreen.getX() + unionScreen.getWidth()) {
					lastLocationX = (int)unionScreen.getX() + 10;
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- x is outside of the current available boundaries: updated x = " + lastLocationX);
				}
				if (lastLocationX + lastDimensionWidth > unionScreen.getX() + unionScreen.getWidth()) {
					// If the window is wider than the union, shifting alone is not enough.
					// Example: width 2500 from x 1800 shifts x to -580, which is reset to 10, and
					// the width becomes 1920 minus 10 minus 10, that is 1900.
					lastDimensionWidth = (int)(unionScreen.getX() + unionScreen.getWidth() - lastLocationX - 10);
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- width still cannot fit the current available boundaries: updated width = " + lastDimensionWidth);
				}
			}
			if (
					lastLocationY + lastDimensionHeight > unionScreen.getY() + unionScreen.getHeight()) {
				// The vertical pass mirrors the horizontal one, except that a window still too
				// tall keeps a 30-pixel margin at the bottom instead of 10.
				lastLocationY -= (int)(lastLocationY + lastDimensionHeight - (unionScreen.getY() + unionScreen.getHeight()));
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- height cannot fit the current available boundaries: updated y = " + lastLocationY);
				if (lastLocationY < unionScreen.getY() || lastLocationY > unionScreen.getY() + unionScreen.getHeight()) {
					lastLocationY = (int)unionScreen.getY() + 10;
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- y is outside of the current available boundaries: updated y = " + lastLocationY);
				}
				if (lastLocationY + lastDimensionHeight > unionScreen.getY() + unionScreen.getHeight()) {
					lastDimensionHeight = (int)(unionScreen.getY() + unionScreen.getHeight() - lastLocationY - 30);
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "- height still cannot fit the current available boundaries: updated height = " + lastDimensionHeight);
				}
			}


			// Location and size are applied even when no clamp changed them, replacing the packed
			// and centred bounds.
			mainFrame.setLocation(lastLocationX, lastLocationY);
			mainFrame.setSize(lastDimensionWidth, lastDimensionHeight);
		}

		// The frame becomes visible before the lookup tables below are loaded, so those loads
		// happen with the window already on screen.
		mainFrame.setVisible(true);
		mainFrame.repaint();
		mainFrame.validate();

		// retrieving requirementType hashtable 
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving requirementTypeIdRequirementTypeName hashtable...");
		// These lookups run on the calling thread after the window is shown and fill tables in
		// AppContext.
		DbAccess.getCommonQueries().loadRequirementTypes();

		// retrieving testcase hashtables
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving testTypeIdTestTypeName/Alias/Color/IndexHashtable hashtable...");
		DbAccess.getCommonQueries().loadTestTypes();

		// retrieving asset type hashtables
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving asset types hashtables...");
		DataAccessFacade.reader().loadAssetTypeInfo();

		// retrieving userNames hashtable 
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving userIdUserName hashtable...");
		AppContext.userIdUserNames = DbAccess.getCommonQueries().getUserIdUserName();

		// retrieving userCountries hashtable
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving userIdCountryId hashtable...");
		String content = DataAccessFacade.reader().getUserCountryIds();
		// The same content string feeds a name map here and, for the tables that follow, both a
		// name map and an index map.
		AppContext.userCountries = DataHelper.parseNameMap(content);

		// retrieving userWeekendDays hashtable
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving userIdWeekendDays hashtable...");
		content = DataAccessFacade.reader().getUserWeekendDaysData();
		AppContext.userWeekendDays = DataHelper.parseWeekendMap(content);

		// retrieving platform hashtables
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving platform hashtables...");
		content = DataAccessFacade.reader().getPlatformData();
		AppContext.platformNames = DataHelper.parseNameMap(content);
		AppContext.platformIndexes = DataHelper.parseIndexMap(content);

		// retrieving OS hashtables
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving OS hashtables...");
		content = DataAccessFacade.reader().getOsData();
		AppContext.osNames = DataHelper.parseNameMap(content);
		AppContext.osIndexes = DataHelper.parseIndexMap(content);

		// retrieving country hashtable
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving country hashtable...");
		content = DataAccessFacade.reader().getCountryData();
		AppContext.countryNames = DataHelper.parseNameMap(content);
		AppContext.countryIndexes = DataHelper.parseIndexMap(content);

		// retrieving consent hashtable
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving consent hashtable...");
		content = DataAccessFacade.reader().getConsentData();
		AppContext.consentNames = DataHelper.parseNameMap(content);
		AppContext.consentIndexes = DataHelper.parseIndexMap(content);

		// retrieving title hashtables
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving title hashtables...");
		content = DataAccessFacade.reader().getTitleData();
		AppContext.titleNames = DataHelper.parseNameMap(content);
		AppContext.titleIndexes = DataHelper.parseIndexMap(content);

		// loading test procedure sentences (to support auto-completion feature)
		if (AppContext.appConfig.isTestplanAutocompletionEnabled()) {
			// Sentence loading runs on its own thread, so startup does not wait for it.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "retrieving test procedure sentences (for the auto-completion)...");
			(new TestProcedureSentenceLoader()).start();
		}

		// load a startup object
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "checking if we need to load a startup object: " + AppContext.startupObject);
		// Actions.forceDisplay is called only when a startup object was set.
		if (AppContext.startupObject != null) {
			Actions.forceDisplay(AppContext.startupObject);
		}

		// start free connections thread
		if (AppContext.freeConnectionsThread == null) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "starting XStudio free connections thread with a timeout of 20 minutes...");
			// Each helper thread starts only while its field is null, so a second call to
			// showMainWindow in the same process does not start duplicates.
			AppContext.freeConnectionsThread = new FreeConnectionsThread(180000);
			AppContext.freeConnectionsThread.start();
		}

		// start db keepalive thread to ping the DB according to the defined time
		if (AppContext.dbKeepaliveThread == null && AppContext.appConfig.getTimeoutKeepaliveApplication() > 0) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "starting XStudio DB keepalive thread with a timeout of " + AppContext.appConfig.getTimeoutKeepaliveApplication() + " seconds...");
			// The setting is in seconds and the thread takes milliseconds: a setting of 60 gives
			// 60000. Zero or a negative setting starts no thread.
			AppContext.dbKeepaliveThread = new DbKeepaliveThread(1000 * AppContext.appConfig.getTimeoutKeepaliveApplication());
			AppContext.dbKeepaliveThread.start();
		}

		// start external requirement connection keepalive
		if (AppContext.requirementKeepaliveThreads == null) {
			// A one-slot array; slot 0 matches the single connector index used throughout this
			// class.
			AppContext.requirementKeepaliveThreads = new ExternalRequirementKeepaliveThread[1];
		}
		if (AppContext.requirementKeepaliveThreads[0] == null && AppContext.appConfig.getTimeoutKeepaliveRequirement() > 0) {
			// Only connector type 6 gets a keepalive thread; any other type leaves the slot empty.
			int requirementCode =  AppContext.requirementConnectorTypes[0];
			switch (requirementCode) { 
			case 6: 
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "starting external requirement DB keepalive thread with a timeout of " + AppContext.appConfig.getTimeoutKeepaliveRequirement() + " seconds...");
				AppContext.requirementKeepaliveThreads[0] = new ExternalRequirementKeepaliveThread(0, 1000 * AppContext.appConfig.getTimeoutKeepaliveRequirement());
				AppContext.requirementKeepaliveThreads[0].start();
				break;
			default:
				break;
			}
		}

		// start external bug-tracking connection keepalive
		if (AppContext.bugKeepaliveThreads == null) {
			AppContext.bugKeepaliveThreads = new ExternalBugKeepaliveThread[1];
		}
		if (AppContext.bugKeepaliveThreads[0] == null && AppContext.appConfig.getTimeoutKeepaliveBug() > 0) {
			// Only the four listed bug-tracking types start a keepalive thread, again with the
			// configured seconds times 1000 as interval.
			int bugCode =  AppContext.bugTrackingType[0];
			switch (bugCode) { 
			case 5:
			case 6:
			case 11:
			case 12:
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "starting external bug-tracking DB keepalive thread with a timeout of " + AppContext.appConfig.getTimeoutKeepaliveBug() + " seconds...");
				AppContext.bugKeepaliveThreads[0] = new ExternalBugKeepaliveThread(0, 1000 * AppContext.appConfig.getTimeoutKeepaliveBug());
				AppContext.bugKeepaliveThreads[0].start();
				break;
			default:
				break;
			}
		}

		// start the protocol handler thread
		if (AppContext.protocolHandlerThread == null) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "starting protocol handler thread...");
			// Started once per process, like the keepalive threads.
			AppContext.protocolHandlerThread = new ProtocolHandlerThread();
			AppContext.protocolHandlerThread.start();
		}

		// log last load finished time
		AppContext.loadFinishedTime  = CCalendarUtils.getCurrentTimeMillis();

		// track key/mouse activity and start the automatic logout thread
		Toolkit.getDefaultToolkit().addAWTEventListener(AppContext.activityListener, AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
		// The key and mouse listener is registered on every call, while the logout thread starts
		// only once and only for a positive timeout.
		if (AppContext.logoutThread == null && AppContext.appConfig.getLogoutTimeout() > 0) {
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "starting automatic logout thread with a timeout of " + AppContext.appConfig.getLogoutTimeout() + " seconds...");
			AppContext.logoutThread = new LogoutTimerThread(10000);
			AppContext.logoutThread.start();
		}

		// install spell checker
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Installing spell-checker...");
		DataHelper.installSpellChecker(AppContext.terms.getLanguage());

		// install pdf converter
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Installing PDF converter...");
		// The returned folder is stored in AppContext and traced as it is; nothing here checks it
		// for null.
		AppContext.wkhtmlToPdfFolder = DataHelper.installPdfConverter();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "wkhtmlToPdfFolder: " + AppContext.wkhtmlToPdfFolder);

		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "LOAD APPLICATION FINISHED");

		// initialize Comet api
		if (AppContext.appConfig.isCometIntegrationEnabled()) {
			System.out.println("\n\n\n");
			System.out.println("*****************************************************************************");
			System.out.println("***********************loadXStudioApplication********************************");
			System.out.println("*****************************************************************************");
			// The REST backend object is created only when the integration is enabled; the banners
			// around it go to standard output, not to the trace.
			CCometRestConnectionManager cometConnectionManager = new CCometRestConnectionManager(AppContext.appConfig.getCometRestApiUrl(), AppContext.appConfig.getCometRestApiKey());
			AppContext.cometBackend = new CCometRestBackend(cometConnectionManager);
			System.out.println("*****************************************************************************");
			System.out.println("*****************************************************************************");
			System.out.println("*****************************************************************************");
			System.out.println("\n\n\n");
		}
	}

	/**
	 * Counts users and tests, decides whether the community limits hold, then rebuilds
	 * licenseFeatures and invalidLicenses from the license.plugin. entries of the plugin
	 * configuration. Along the way it collects messages for invalid and soon-to-expire licenses
	 * and shows them in dialogs. Finally each tier key present adds its bundle of feature keys and
	 * marks the limits as met. Both tables are replaced on each call, and this class reads only
	 * the presence of keys in licenseFeatures.
	 */
	public static void checkLicenses() {
		// number of enabled users
		AppContext.enabledUsers = DataAccessFacade.reader().getNbEnabledUsers();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "ne: " + AppContext.enabledUsers);

		// number of users in total
		AppContext.totalUsers = DataAccessFacade.reader().getNbUsers();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "nu: " + AppContext.totalUsers);

		// number of tests in total
		AppContext.totalTests = DataAccessFacade.reader().getNbTests();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "nt: " + AppContext.totalTests);

		// All three counts must be within bounds. Example: 2 enabled, 10 total and 100 tests
		// passes, while 3 enabled users alone fails. Agents and defects are not counted here, and
		// any tier license below forces the flag to true.
		if (AppContext.enabledUsers <= 2L && AppContext.totalUsers <= 10L && AppContext.totalTests <= 100L) {
			AppContext.withinCommunityLimits = true;
		} else {
			AppContext.withinCommunityLimits = false;
		}

		// ct: current time
		long ct = CCalendarUtils.getCurrentTimeMillis();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "ct: " + CCalendarUtils.millisTimeToDateString(ct));
		// dt: time of the newest record in the database
		long dt =  DataAccessFacade.reader().getDatabaseTimeMillis();
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "dt: " + CCalendarUtils.millisTimeToDateString(dt));
		// mt: max of the newest record in the database (dt) and the current time (ct)
		long mt = Math.max(ct, dt);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "mt: " + CCalendarUtils.millisTimeToDateString(mt));

		// Fresh tables on every call, so features found by an earlier call are dropped.
		AppContext.licenseFeatures = new Hashtable<String, String>();
		AppContext.invalidLicenses = new Hashtable<String, String>();
		// Without a plugin configuration, no license entry is read, and the tier blocks below find
		// nothing to add.
		if (AppContext.pluginConfig != null && AppContext.pluginConfig.getProperties() != null) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "XStudio plugin file found");
			Vector<String> questionableLicenseStatuses = new Vector<String>();
			Vector<String> invalidLicenseStatuses = new Vector<String>();
			Vector<String> deprecatedLicenseStatuses = new Vector<String>();
			String licenseKeyProperty, licenseKey, licenseType;
			// Keys are trimmed before the prefix test, so surrounding spaces in plugin.conf keys
			// do not hide an entry.
			Enumeration keyEnumeration = CUtils.sortEnumeration(AppContext.pluginConfig.getProperties().keys());
			while (keyEnumeration.hasMoreElements()) {
				licenseKeyProperty = ((String) keyEnumeration.nextElement()).trim();
				// An indexOf result of 0 means the key begins with the prefix; keys without it are
				// only traced as invalid entries.
				if (licenseKeyProperty.indexOf("license.plugin.") == 0) {
					licenseKey = AppContext.pluginConfig.getProperties().getProperty(licenseKeyProperty).trim();
					// Only a mask is traced, never the key value.
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "-> license key        : " + "****" + ".");
					// 15 is the length of the prefix license.plugin., so
					// license.plugin.SUPPORT_GOLD yields SUPPORT_GOLD.
					licenseType = licenseKeyProperty.substring(15, licenseKeyProperty.length());
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "-> type               : " + licenseType + ".");
					// The type must be a known plugin name; otherwise error code 1102 is collected
					// and the entry is skipped without parsing the key.
					if (!CGlobals.pluginNameVector.contains(licenseType)) {
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - error code 1102");
						invalidLicenseStatuses.add("[" + licenseType + "]: INVALID license - error code 1102");
						continue;
					}
					// A key that fails to parse collects code 1103; a parsed key whose plugin type
					// differs from the property suffix collects 1104. In both cases neither table
					// receives an entry.
					LicenseParser licenseParser = new LicenseParser(licenseKey);
					if (licenseParser.isValid()) {
						LicenseData licenseData = licenseParser.getData();
						if (!licenseData.getPluginType().equals(licenseType)) {
							CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - error code 1104");
							invalidLicenseStatuses.add("[" + licenseType + "]: INVALID license - error code 1104");
							continue;
						}

						// Trial licenses check only the end date; server, database, version and
						// user limits apply only to the other kinds.
						if (licenseData.getKind().equals("TRIAL")) {//special case: TRIAL
							CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "{COMMON        }  ", "TRIAL LICENSE");
							// An end date before mt puts the plugin into invalidLicenses;
							// otherwise it goes into licenseFeatures, and fewer than 30 remaining
							// days also queues a warning.
							if (CCalendarUtils.stringToCalendar(licenseData.getEndDate()).getTimeInMillis() < mt) {//trial expired!!!!
								CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
								CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: Trial license EXPIRED!!!");
								CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
								AppContext.invalidLicenses.put(licenseType, "Trial license EXPIRED!!!");
								invalidLicenseStatuses.add("[" + licenseType + "]: Trial license EXPIRED!!! please contact <code>support@vendor.example</code>");
							} else {//trial ok
								CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
								CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: Trial license - remaining time: " + licenseData.getRemainingTime(mt));
								CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
								AppContext.licenseFeatures.put(licenseType, "Trial license - remaining time: " + licenseData.getRemainingTime(mt));
								if (licenseData.getRemainingDays(mt) < 30) {
									questionableLicenseStatuses.add("[" + licenseType + "]: Trial license will EXPIRE in " + licenseData.getRemainingTime(mt));
								}
							}
						} else {//no TRIAL license

							// check the list of servers and database supported by the license key is fine
							List listOfServers = Arrays.asList(licenseData.getServers().toLowerCase().split(";"));
							// Server and database lists are lowercased and split on semicolons, so
							// matching ignores case: servers A;b become [a, b] and a configured
							// server B matches.
							CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "-> servers supported  : " + listOfServers);
							List listOfDatabases = Arrays.asList(licenseData.getDatabases().toLowerCase().split(";"));
							CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "-> databases supported: " + listOfDatabases);
							// check if the server matches
							if (
									(!AppContext.appConfig.isSshTunnelingEnabled() && listOfServers.contains(AppContext.appConfig.server.toLowerCase()))
									|| (AppContext.appConfig.isSshTunnelingEnabled() && listOfServers.contains(AppContext.appConfig.sshTunnelingServer.toLowerCase()))
									) {
								// With SSH tunneling on, the tunneling server is matched instead
								// of the direct server. A database name not in the list collects
								// code 1106, and a server not in the list collects 1105.
								if (listOfDatabases.contains(AppContext.appConfig.name.toLowerCase())) {
									// Accepts an empty version or one that is a prefix of 11: 1
									// and 11 pass, while 12 or 110 go to the version-mismatch
									// branch.
									if ("11".startsWith(licenseData.getVersion()) || licenseData.getVersion().length() == 0) {
										int maxUsers = 0;
										// check the max number of users registered
										try {
											// A missing or non-numeric limit leaves maxUsers at 0,
											// which the next test treats as no user limit.
											maxUsers = Integer.parseInt(licenseData.getMaxUsers());
										} catch (NumberFormatException nfe) {
										} catch (NullPointerException e) {
										}
										if (maxUsers > 0) {

											// The enabled-user count is compared, not the total:
											// 10 enabled against a limit of 10 passes, and 11 puts
											// an invalid entry naming the limit.
											if (AppContext.enabledUsers <= maxUsers) {//restricted number of users
												// Expiry is checked only after the user count
												// passes, so an over-limit license reports the user
												// limit rather than its expiry.
												if (CCalendarUtils.stringToCalendar(licenseData.getEndDate()).getTimeInMillis() < mt) {//subscription expired!!!!
													CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
													CTraceUtils.trace(
															(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
															"[" + licenseType + "]: INVALID license - registered for " + licenseData.getCompany() 
															+ " (" + licenseData.getHolder() + ") "
															+ AppContext.enabledUsers + "/" + maxUsers + " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example<code>)");
													CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
													AppContext.invalidLicenses.put(
															licenseType,  
															"INVALID license - registered for " + licenseData.getCompany() 
															+ " (" + licenseData.getHolder() + ") "
															+ AppContext.enabledUsers + "/" + maxUsers + " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example</code>)");
													// When mt is more than 604800000 ms, seven days,
													// ahead of the local clock, the expiry text is
													// replaced by a warning about future-dated records,
													// because the expiry then rests on database time
													// rather than on the local clock.
													if ((mt - ct) > 604800000L) {
														AppContext.invalidLicenses.put(licenseType, "WARNING: you have events recorded in the future in your database. You may have some users who voluntarily changed their computer's date in the future at one point or your computer has an incorrect date in the past. Please, check the audit log to track incorrect records in the future and ensure your computer is on time!");
													}
													invalidLicenseStatuses.add("[" + licenseType + "]: Registered license EXPIRED!!!");
												} else {//ok with subscription approved within number of users allowed
													CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
													CTraceUtils.trace(
															(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
															"[" + licenseType + "]: Registered license - registered for " + licenseData.getCompany() 
															+ " (" + licenseData.getHolder() + ") "
															+ AppContext.enabledUsers + "/" + maxUsers + " users - remaining time: " + licenseData.getRemainingTime(mt));
													CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
													AppContext.licenseFeatures.put(licenseType, "Registered license - registered for " + licenseData.getCompany() 
															+ " (" + licenseData.getHolder() + ") "
															+ AppContext.enabledUsers + "/" + maxUsers + " users - remaining time: " + licenseData.getRemainingTime(mt));
													// A valid license with fewer than 30 days left also
													// queues a warning for the second dialog.
													if (licenseData.getRemainingDays(mt) < 30) {
														questionableLicenseStatuses.add("[" + licenseType + "]: Registered license - will expire in " + licenseData.getRemainingTime(mt));
													}
												}
											} else {//exceeded number of allowed users!
												CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - max number of users reached: " + maxUsers + "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@vendor.example</code>)");
												CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												AppContext.invalidLicenses.put(licenseType, "INVALID license - max number of users reached: " + maxUsers + "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@vendor.example</code>)");
												invalidLicenseStatuses.add("[" + licenseType + "]: Registered license - max number of users reached: " + maxUsers);
											}
										} else {//no restriction on number of users

											// Without a user limit, the same expiry, future-record
											// and 30-day rules apply as in the limited branch.
											if (CCalendarUtils.stringToCalendar(licenseData.getEndDate()).getTimeInMillis() < mt) {//subscription expired!!!!
												CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												CTraceUtils.trace(
														(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
														"[" + licenseType + "]: INVALID license - registered for " + licenseData.getCompany() 
														+ " (" + licenseData.getHolder() + ")"
														+ " - no limit of users - EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example<code>)");
												CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												AppContext.invalidLicenses.put(
														licenseType,  
														"INVALID license - registered for " + licenseData.getCompany() 
														+ " (" + licenseData.getHolder() + ") "
														+ AppContext.enabledUsers + "/" + maxUsers + " users - EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example</code>)");
												if ((mt - ct) > 604800000L) {
													AppContext.invalidLicenses.put(licenseType, "WARNING: you have events recorded in the future in your database. You may have some users who voluntarily changed their computer's date in the future at one point or your computer has an incorrect date in the past. Please, check the audit log to track incorrect records in the future and ensure your computer is on time!");
												}
												invalidLicenseStatuses.add("[" + licenseType + "]: Registered license EXPIRED!!!");
											} else { //no limit of users but subscription approved
												CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												CTraceUtils.trace(
														(short) 3, AppContext.traceLevel, true, "[main          ]  ",  
														"[" + licenseType + "]: Registered license - registered for " + licenseData.getCompany() 
														+ " (" + licenseData.getHolder() + ")"
														+ " - no limit of users users - remaining time: " + licenseData.getRemainingTime(mt));
												CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
												AppContext.licenseFeatures.put(licenseType, "Registered license - registered for " + licenseData.getCompany() 
												+ " (" + licenseData.getHolder() + ")"
												+ " - no limit of users - remaining time: " + licenseData.getRemainingTime(mt));
												if (licenseData.getRemainingDays(mt) < 30) {
													questionableLicenseStatuses.add("[" + licenseType + "]: Registered license - will expire in " + licenseData.getRemainingTime(mt));
												}
											}
										}
									} else {
										CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
										CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - only valid for XStudio " + licenseData.getVersion() + "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@vendor.example</code>)");
										CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "----------------------------------------------------------------------------");
										// Version mismatches, expiries and user-limit breaches are
										// the failures recorded in invalidLicenses; the numbered
										// error codes go only into the dialog list.
										AppContext.invalidLicenses.put(licenseType, "INVALID license - only valid for XStudio " + licenseData.getVersion() + "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@vendor.example</code>)");
										invalidLicenseStatuses.add("[" + licenseType + "]: Registered license - only valid for XStudio " + licenseData.getVersion());
									}
								} else {
									CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - error code 1106 DN (please contact <code>support@vendor.example</code>)");
									invalidLicenseStatuses.add("[" + licenseType + "]: INVALID license - error code 1106 DN");
								}
							} else {
								CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - error code 1105 SN (please contact <code>support@vendor.example</code>)");
								invalidLicenseStatuses.add("[" + licenseType + "]: INVALID license - error code 1105 SN");
							}
						}
					} else {
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseType + "]: INVALID license - error code 1103");
						invalidLicenseStatuses.add("[" + licenseType + "]: INVALID license - error code 1103");
					}
				} else {
					// Entries without the prefix are traced but added to neither dialog list.
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "[" + licenseKeyProperty + "]: INVALID entry in plugin.conf");
				}
			}
			// The invalid list is shown first, then the soon-to-expire list; each dialog appears
			// only when its list is non-empty.
			if (invalidLicenseStatuses.size() > 0) {
				try {
					Actions.showDialog(
							new ChooserDialog(false),
							new MessageListPanel(invalidLicenseStatuses, AppContext.terms.getTerm("warning.content.Disabled_license"), ImageLoader.getIcon("STATUS_WARNING")).build(), 
							AppContext.terms.getTerm("label.Warning"), 
							true, 
							true, 
							null,
							null);
				} catch (HeadlessException he) {
					// If a HeadlessException reaches here, the same list is printed to standard
					// error instead of a dialog.
					System.err.println("-------------------------------------------------------");
					System.err.println("License DISABLED: " + invalidLicenseStatuses);
					System.err.println("-------------------------------------------------------");
				}
			}
			if (questionableLicenseStatuses.size() > 0) {
				try {
					Actions.showDialog(new ChooserDialog(false),
							new MessageListPanel(questionableLicenseStatuses, AppContext.terms.getTerm("warning.content.About_to_be_disabled_license"), ImageLoader.getIcon("STATUS_INFO")).build(), 
							AppContext.terms.getTerm("label.Warning"), 
							true, 
							true, 
							null,
							null);
				} catch (HeadlessException he) {
					System.err.println("-------------------------------------------------------");
					System.err.println("License about to be DISABLED: " + questionableLicenseStatuses);
					System.err.println("-------------------------------------------------------");
				}
			}
		}

		// SILVER
		if (AppContext.licenseFeatures.get("SUPPORT_SILVER") != null) {
			// Tier blocks run in the order Professional, Business, Enterprise, Partner, and each
			// sets withinCommunityLimits to true, overriding the count check. Later blocks repeat
			// the earlier keys with their own description, and since put replaces the value, the
			// text of the last tier present wins; the checks in initializeApplication look only at
			// presence.
			AppContext.withinCommunityLimits = true;
			// add features of SILVER
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("PROGRESS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("SQL_REPORT", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("REPORT_DOCX", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("REPORT_PDF", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("IMPORT_LINKS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("RISK_ANALYSIS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("USER_PREFERENCES", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("STATISTICS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("TEST_SCANNER", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("DISCUSSION", "Included within the XStudio Professional License");
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", "Included within the XStudio Professional License");
		}

		// GOLD
		if (AppContext.licenseFeatures.get("SUPPORT_GOLD") != null) {
			AppContext.withinCommunityLimits = true;
			// add features of GOLD
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("PROGRESS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("SQL_REPORT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("REPORT_DOCX", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("REPORT_PDF", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("IMPORT_LINKS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("RISK_ANALYSIS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("USER_PREFERENCES", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("STATISTICS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("TEST_SCANNER", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("DISCUSSION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("AUDIT_LOG", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("QUALITY", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("QC_INTEGRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("AGENTS_POOL", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("TIME_SHIFTING", "Included within the XStudio Business License");
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", "Included within the XStudio Business License");
		}

		// PLATINUM
		if (AppContext.licenseFeatures.get("SUPPORT_PLATINUM") != null) {
			AppContext.withinCommunityLimits = true;
			// add features of PLATINUM
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("PROGRESS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("SQL_REPORT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("REPORT_DOCX", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("REPORT_PDF", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("IMPORT_LINKS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("RISK_ANALYSIS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("USER_PREFERENCES", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("STATISTICS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("TEST_SCANNER", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("DISCUSSION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("AUDIT_LOG", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("QUALITY", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("QC_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("AGENTS_POOL", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("TIME_SHIFTING", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("ORACLE_SUPPORT", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("LOAD_AND_STRESS", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("LDAP_INTEGRATION", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("MONITORING", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("AUTO_PURGE", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("DIGITAL_SIGNATURE", "Included within the XStudio Enterprise License");
			AppContext.licenseFeatures.put("REPORT_STORE", "Included within the XStudio Enterprise License");
		}

		// partner license
		if (AppContext.licenseFeatures.get("QALMED_LICENSE") != null) {
			AppContext.withinCommunityLimits = true;
			// add all the features
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", "Included within the Partner License");
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", "Included within the Partner License");
			AppContext.licenseFeatures.put("PROGRESS", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", "Included within the Partner License");
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", "Included within the Partner License");
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", "Included within the Partner License");
			AppContext.licenseFeatures.put("SQL_REPORT", "Included within the Partner License");
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", "Included within the Partner License");
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", "Included within the Partner License");
			AppContext.licenseFeatures.put("REPORT_DOCX", "Included within the Partner License");
			AppContext.licenseFeatures.put("REPORT_PDF", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", "Included within the Partner License");
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", "Included within the Partner License");
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", "Included within the Partner License");
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", "Included within the Partner License");
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", "Included within the Partner License");
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", "Included within the Partner License");
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", "Included within the Partner License");
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", "Included within the Partner License");
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", "Included within the Partner License");
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", "Included within the Partner License");
			AppContext.licenseFeatures.put("IMPORT_LINKS", "Included within the Partner License");
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", "Included within the Partner License");
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", "Included within the Partner License");
			AppContext.licenseFeatures.put("RISK_ANALYSIS", "Included within the Partner License");
			AppContext.licenseFeatures.put("USER_PREFERENCES", "Included within the Partner License");
			AppContext.licenseFeatures.put("STATISTICS", "Included within the Partner License");
			AppContext.licenseFeatures.put("TEST_SCANNER", "Included within the Partner License");
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", "Included within the Partner License");
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", "Included within the Partner License");
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("DISCUSSION", "Included within the Partner License");
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", "Included within the Partner License");
			AppContext.licenseFeatures.put("AUDIT_LOG", "Included within the Partner License");
			AppContext.licenseFeatures.put("QUALITY", "Included within the Partner License");
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", "Included within the Partner License");
			AppContext.licenseFeatures.put("QC_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", "Included within the Partner License");
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", "Included within the Partner License");
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", "Included within the Partner License");
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("AGENTS_POOL", "Included within the Partner License");
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", "Included within the Partner License");
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", "Included within the Partner License");
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", "Included within the Partner License");
			AppContext.licenseFeatures.put("TIME_SHIFTING", "Included within the Partner License");
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("ORACLE_SUPPORT", "Included within the Partner License");
			AppContext.licenseFeatures.put("LOAD_AND_STRESS", "Included within the Partner License");
			AppContext.licenseFeatures.put("LDAP_INTEGRATION", "Included within the Partner License");
			AppContext.licenseFeatures.put("MONITORING", "Included within the Partner License");
			AppContext.licenseFeatures.put("AUTO_PURGE", "Included within the Partner License");
			AppContext.licenseFeatures.put("DIGITAL_SIGNATURE", "Included within the Partner License");
			AppContext.licenseFeatures.put("REPORT_STORE", "Included within the Partner License");
		}

		try {
			// When pluginConfig is null, this line throws and the empty catch swallows it, so the
			// enabled-plugins line is skipped as well.
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Entries in plugin.conf: " + AppContext.pluginConfig.getProperties().keySet());
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Enabled plugins: " + AppContext.licenseFeatures.keySet());
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the window icon list: the single configured company icon when allowed and found,
	 * otherwise the four bundled sizes. With verify true and CUSTOM_VISUALS missing, a message is
	 * shown, the configured icon is cleared in the configuration and the defaults are returned.
	 */
	public static Vector getApplicationIcons(boolean verify) {
		Vector images;
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "getting company icon: " + AppContext.appConfig.getCompanyIcon());
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "plugin verification: " + verify);
		// The verify flag lets callers skip the license gate; with verify false, a configured icon
		// is used whatever licenseFeatures holds.
		if (AppContext.appConfig.getCompanyIcon() != null && AppContext.appConfig.getCompanyIcon().equalsIgnoreCase("") == false && verify && AppContext.licenseFeatures.get("CUSTOM_VISUALS") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO CUSTOMIZE THE VISUALS!");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The customization of the visuals (i.e. icon, logo in report) is a feature available only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) or <b>XStudio Professional</b> so this feature has been automatically disabled.<br/>To avoid this message, you can open the settings from the menu and clear the configuration parameters related to visuals customization.",
					0);
			// switch off custom icon
			AppContext.appConfig.setCompanyIcon("");
		} else if (AppContext.appConfig.getCompanyIcon() != null && AppContext.appConfig.getCompanyIcon().equalsIgnoreCase("") == false) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "trying from ../visuals/");
			// Three places are tried in order, ../visuals/, the temp directory's visuals folder,
			// then visuals/ under the working directory, and the first existing file wins.
			File iconFile = new File("../visuals/" + AppContext.appConfig.getCompanyIcon());
			if (iconFile.exists() == false) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "trying from " + System.getProperty("java.io.tmpdir") + "/visuals/");
				iconFile = new File(System.getProperty("java.io.tmpdir") + "/visuals/" + AppContext.appConfig.getCompanyIcon());
			}
			if (iconFile.exists() == false) {
				CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "trying from visuals/");
				iconFile = new File("visuals/" + AppContext.appConfig.getCompanyIcon());
			}
			// If no candidate exists, the method falls through to the bundled icons.
			if (iconFile.exists()) {
				try {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "icon file              : " + iconFile + ".");
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "icon file absolute path: " + iconFile.getAbsolutePath() + ".");
					ImageIcon icon = new ImageIcon(iconFile.getAbsolutePath());
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "icon                   : " + icon + ".");
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "image                  : " + icon.getImage() + ".");
					images = new Vector();
					images.add(icon.getImage());
					return images;
				} catch (Exception e) {
					// On any exception while loading the custom icon, the trace and stack are
					// printed and the bundled icons are returned instead.
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "Exception detected!");
					e.printStackTrace();
				}
			}
		}

		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[utilities     ]  ", "using the default icons");
		// Bundled icons come through the class loader of ApplicationIdentity's instance, in 16,
		// 32, 64 and 128 pixel sizes, added smallest first.
		URL iconImageURL16x16 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xstudio_icon_16x16.png");
		URL iconImageURL32x32 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xstudio_icon_32x32.png");
		URL iconImageURL64x64 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xstudio_icon_64x64.png");
		URL iconImageURL128x128 = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/xstudio_icon_128x128.png");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "got image icons from URLs:");
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "- " + iconImageURL16x16);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "- " + iconImageURL32x32);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "- " + iconImageURL64x64);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "- " + iconImageURL128x128);
		ImageIcon iconImage16x16 = new ImageIcon(iconImageURL16x16);
		ImageIcon iconImage32x32 = new ImageIcon(iconImageURL32x32);
		ImageIcon iconImage64x64 = new ImageIcon(iconImageURL64x64);
		ImageIcon iconImage128x128 = new ImageIcon(iconImageURL128x128);
		images = new Vector();
		images.add(iconImage16x16.getImage());
		images.add(iconImage32x32.getImage());
		images.add(iconImage64x64.getImage());
		images.add(iconImage128x128.getImage());
		return images;
	}

	/**
	 * Sets the application name from the configured title. With verify true and no CUSTOM_VISUALS,
	 * a message is shown and the default name and subtitle are restored. Otherwise a non-empty
	 * title replaces the name and clears the subtitle, while a null or empty title changes
	 * nothing.
	 */
	public static void applyCustomAppTitle(boolean verify) {
		if (AppContext.appConfig.getAppTitle()!= null && AppContext.appConfig.getAppTitle().equalsIgnoreCase("") == false && verify && AppContext.licenseFeatures.get("CUSTOM_VISUALS") == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "NO LICENSE TO CUSTOMIZE THE VISUALS!");
			CUtils.showErrorMessage(
					null, 
					"Missing License",
					"The customization of the visuals (i.e. application name) is a feature available only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) or <b>XStudio Professional</b> so this feature has been automatically disabled.<br/>To avoid this message, you can open the settings from the menu and clear the configuration parameters related to visuals customization.",
					0);
			// switch off custom application name
			AppContext.appName = "XStudio";
			AppContext.appSubtitle = "(c) copyright Example Software";
		} else if (AppContext.appConfig.getAppTitle()!= null && AppContext.appConfig.getAppTitle().equalsIgnoreCase("") == false) {
			// The subtitle is emptied so a custom name never shows the default subtitle beside it.
			AppContext.appName = AppContext.appConfig.getAppTitle();
			AppContext.appSubtitle = "";
		}
	}

	/**
	 * Method getGlassPane.
	 * 
	 * @return Component
	 */
	public static Component getGlassPane() {
		// Null until initializeApplication has built the main frame.
		return glassPane;
	}

	/**
	 * Method getMainFrame.
	 * 
	 * @return JFrame
	 */
	public static JFrame getMainFrame() {
		// Null before initializeApplication, and again after a check method or
		// checkUserPreferencesSettings has disposed the frame.
		return mainFrame;
	}

	/**
	 * Sets the loginScreen.
	 * 
	 * @param loginScreen
	 *            The loginScreen to set
	 */
	public static void setLoginScreen(LoginScreen loginScreen) {
		// initializeApplication disposes whatever screen is held here after login; setting null
		// stops that disposal.
		ApplicationLoader.loginScreen = loginScreen;
	}

	/**
	 * Sets the settingsScreen.
	 * 
	 * @param settingsScreen
	 *            The settingsScreen to set
	 */
	public static void setSettingsScreen(ProcessHandler settingsScreen) {
		// Setting null makes the next incorrect check result build a new settings screen rather
		// than reuse one.
		ApplicationLoader.settingsScreen = settingsScreen;
	}

	/**
	 * Sets the userPreferencesScreen.
	 * 
	 * @param userPreferencesScreen
	 *            The userPreferencesScreen to set
	 */
	public static void setUserPreferencesScreen(StepHandler userPreferencesScreen) {
		// checkUserPreferencesSettings disposes whatever screen is set here before returning to
		// the login screen.
		ApplicationLoader.userPreferencesScreen = userPreferencesScreen;
	}
}
