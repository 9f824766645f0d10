package acme;

/**
 * The configuration a session runs a category's tests with (its id, name, and the launcher configuration it
 * stands for: the configuration's id as the launcher reads it); id -1 for the configuration of a forced launcher.
 */
public class ConfigurationInfo {

	private final int id;
	private final String name;
	private final String launcherConfig;

	public ConfigurationInfo(int id, String name, String launcherConfig) {
		this.id = id;
		this.name = name;
		this.launcherConfig = launcherConfig;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLauncherConfig() {
		return launcherConfig;
	}

	@Override
	public String toString() {
		return name + " [" + id + "]";
	}
}
