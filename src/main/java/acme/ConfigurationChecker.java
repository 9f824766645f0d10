package acme;

import java.net.URI;

/**
 * Checks the server settings of xstudio.conf (the REST API base URL), with the codes of SettingsChecker.
 */
public class ConfigurationChecker {

	public static short check() {
		if ((AppContext.appConfig == null) || !AppContext.appConfig.isValid()) {
			return SettingsChecker.FATAL_ERROR;
		}
		try {
			String scheme = new URI(AppContext.appConfig.getRestApiBaseUrl()).getScheme();
			return ("http".equals(scheme) || "https".equals(scheme)) ? SettingsChecker.OK : SettingsChecker.INCORRECT_SETTINGS;
		} catch (Exception e) {
			return SettingsChecker.INCORRECT_SETTINGS;
		}
	}
}
