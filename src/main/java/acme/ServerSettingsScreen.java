package acme;

/**
 * The server settings screen: the settings of xstudio.conf through which the client reaches the server (its REST
 * API, which ConfigurationChecker checks), opened on its own like the application settings screen; a submit saves
 * them and runs the checks of the start again.
 */
public class ServerSettingsScreen extends ProcessHandler {

	public ServerSettingsScreen() {
		super(ApplicationLoader.class);
		titleKey = "window_title.Server_settings";
	}

	boolean isShown(String key) {
		return key.startsWith("rest.api.");
	}
}
