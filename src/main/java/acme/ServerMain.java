/*
 * Loads the server's settings into AppContext, checks them, and serves the REST API from an
 * embedded Tomcat whose host, port and servlet path all come from the configured base URL. The
 * settings are loaded in a fixed order: application, requirement, bug tracking, then plugin
 * settings. The checks run only once all of them are set. Bad settings end the process with status
 * 1 before any port is opened. After that, the main thread blocks for as long as the server runs.
 */
package acme;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties;
import com.zenrano.xcommon.conf_properties.CPluginConfProperties;
import com.zenrano.xcommon.conf_properties.CRequirementConfProperties;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Starts the server: reads the settings of the working folder (xstudio.conf, requirement.conf,
 * bugtracking.conf, and the licences of plugin.conf when there is one), then serves the REST API
 * (ApiServlet) in an embedded Tomcat at the address of rest.api.baseurl (e.g. http://127.0.0.1:8080/api).
 */
public class ServerMain {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		CUtils.updateConf("xstudio.conf");
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");
		AppContext.setTraceLevel(AppContext.appConfig.getServletTraceLevel());
		String databaseType = AppContext.appConfig.getDatabaseType();
		// Maps the configured database name to AppContext's code: "Oracle" gives 2, "SQLServer" 3
		// and "MariaDB" 4. Any other name, including an unknown spelling, falls back to 1.
		AppContext.databaseType = databaseType.equals("Oracle") ? 2 : databaseType.equals("SQLServer") ? 3 : databaseType.equals("MariaDB") ? 4 : 1;
		CUtils.updateConf("requirement.conf");
		AppContext.requirementConfig = new CRequirementConfProperties("requirement.conf");
		CUtils.updateConf("bugtracking.conf");
		AppContext.bugTrackingConfig = new CBugTrackingConfProperties("bugtracking.conf");
		AppContext.pluginConfig = new CPluginConfProperties("plugin.conf");
		// All three checks must return OK. A failure in any one of them stops startup with exit
		// status 1.
		if ((SettingsChecker.checkApplicationSettings() != SettingsChecker.OK) || (SettingsChecker.checkRequirementSettings() != SettingsChecker.OK)
				|| (SettingsChecker.checkBugTrackingSettings() != SettingsChecker.OK)) {
			System.err.println("Incorrect settings!!! please check xstudio.conf, requirement.conf and bugtracking.conf.");
			System.exit(1);
		}

		URL url = new URL(AppContext.appConfig.getRestApiBaseUrl());
		Tomcat tomcat = new Tomcat();
		// Tomcat's working files go to a fresh temporary directory, so no base directory has to
		// exist beforehand.
		tomcat.setBaseDir(Files.createTempDirectory("server").toString());
		tomcat.setHostname(url.getHost());
		// URL.getPort returns -1 when the URL names no port, and the scheme's default port is then
		// used: 80 for http and 443 for https.
		tomcat.getConnector().setPort(url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
		// Binds the connector to the URL's host, so the API listens only on that address's
		// interface.
		tomcat.getConnector().setProperty("address", url.getHost());
		Context context = tomcat.addContext("", new File(".").getAbsolutePath());
		Tomcat.addServlet(context, "api", new ApiServlet()).setAsyncSupported(true);
		context.addApplicationListener(SessionContextListener.class.getName());
		// A base URL with no path maps the servlet at "/". Otherwise the servlet is mapped at the
		// URL's exact path.
		context.addServletMappingDecoded(url.getPath().isEmpty() ? "/" : url.getPath(), "api");
		tomcat.start();
		System.out.println("REST API served at " + url);
		// Blocks the main thread until the server is shut down.
		tomcat.getServer().await();
	}
}
