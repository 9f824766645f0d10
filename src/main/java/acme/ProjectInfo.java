package acme;

/**
 * A project of another system; projects sort by name.
 */
public class ProjectInfo implements Comparable<ProjectInfo> {

	public String key;
	public String name;
	public int id;

	public ProjectInfo(String key, String name, int id) {
		this.key = key;
		this.name = name;
		this.id = id;
	}

	public int compareTo(ProjectInfo other) {
		return name.compareToIgnoreCase(other.name);
	}

	public String toString() {
		return name;
	}
}
