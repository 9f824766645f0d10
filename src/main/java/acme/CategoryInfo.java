package acme;

/**
 * A test category a session runs (its id, name, and the jar of the launcher that runs its tests); a category of
 * id -1 stands for the launcher a session is forced to run all its tests with.
 */
public class CategoryInfo {

	private final int id;
	private final String name;
	private final String launcherJar;

	public CategoryInfo(int id, String name, String launcherJar) {
		this.id = id;
		this.name = name;
		this.launcherJar = launcherJar;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLauncherJar() {
		return launcherJar;
	}

	@Override
	public String toString() {
		return name + " [" + id + "] (" + launcherJar + ")";
	}
}
