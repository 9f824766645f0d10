package acme;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CPluginConfProperties;
import com.zenrano.xcommon.conf_properties.CRequirementConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop client: reads the settings of the working folder (xstudio.conf, requirement.conf,
 * bugtracking.conf, brought up to date from the shipped ones, and the licences of plugin.conf when there is
 * one), then loads the application on the Swing thread (ApplicationLoader2): the settings checks, the agent,
 * the login screen. An argument names the object to show once the main window is up (e.g. T_5).
 */
public class ApplicationLauncher {

	public static void main(String[] args) {
		CUtils.updateConf("xstudio.conf");
		readApplicationSettings();
		CUtils.updateConf("requirement.conf");
		AppContext.requirementConfig = new CRequirementConfProperties("requirement.conf");
		CUtils.updateConf("bugtracking.conf");
		AppContext.bugTrackingConfig = new CBugTrackingConfProperties("bugtracking.conf");
		AppContext.pluginConfig = new CPluginConfProperties("plugin.conf");
		// no one is logged in yet: the preferences' defaults
		AppContext.userPreferences = new CUserPreferencesConfProperties("", "");
		if (args.length > 0) {
			AppContext.startupObject = args[0];
		}
		SwingUtilities.invokeLater(new ApplicationLoader2());
	}

	/**
	 * Reads xstudio.conf into the program: the settings, the instance's name, the trace level and the database type.
	 */
	static void readApplicationSettings() {
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");
		// the database the client works on names this instance in the window's title
		AppContext.instanceName = AppContext.appConfig.name;
		AppContext.instanceCode = AppContext.appConfig.server;
		AppContext.setTraceLevel(AppContext.appConfig.getServletTraceLevel());
		String databaseType = AppContext.appConfig.getDatabaseType();
		AppContext.databaseType = databaseType.equals("Oracle") ? 2 : databaseType.equals("SQLServer") ? 3 : databaseType.equals("MariaDB") ? 4 : 1;
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[main          ]  ", "Database type: " + AppContext.databaseType + " (1=MySql, 2=Oracle, 3=SQLServer, 4=MariaDB)");
	}

	/**
	 * Runs the settings checks, which end on the login screen (or on the settings screen when they fail).
	 */
	public static void loadApplication() {
		CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[main          ]  ", "LOADING APPLICATION...");
		ApplicationLoader.checkApplicationSettings();
	}
}
