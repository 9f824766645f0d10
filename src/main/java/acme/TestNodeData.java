package acme;

import java.util.ArrayList;

/**
 * The data of a node of a bug tree: a project (type 3) or a bug (type 10) with its status, severity and
 * priority (codes and names) and the tests linked to it.
 */
public class TestNodeData {

	public short type;
	public int id;
	public String name;
	public String key;
	public short status;
	public short severity;
	public short priority;
	public int flags;
	public int nbLinks;
	public ArrayList links = new ArrayList();
	public String statusStr;
	public String severityStr;
	public String priorityStr;

	public TestNodeData(short type, int id, String name, String key) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.key = key;
	}

	public TestNodeData(short type, int id, String name, short status, short severity, short priority, int flags, int nbLinks, ArrayList links,
			String key, String statusStr, String severityStr, String priorityStr) {
		this(type, id, name, key);
		this.status = status;
		this.severity = severity;
		this.priority = priority;
		this.flags = flags;
		this.nbLinks = nbLinks;
		this.links = links;
		this.statusStr = statusStr;
		this.severityStr = severityStr;
		this.priorityStr = priorityStr;
	}

	public String toString() {
		return name;
	}
}
