package acme;

import java.util.ArrayList;

/**
 * The data of a node of a bug tree that a connector builds: a project (type 3) or a bug (type 10) with its status,
 * severity and priority (codes and names) and the tests linked to it; a node of the defect tree (DefectData).
 */
public class TestNodeData extends DefectData {

	public String statusStr;
	public String severityStr;
	public String priorityStr;

	public TestNodeData(short type, int id, String name, String key) {
		super(type, id, name);
		this.key = key;
	}

	public TestNodeData(short type, int id, String name, short status, short severity, short priority, int flags, int nbLinks, ArrayList links,
			String key, String statusStr, String severityStr, String priorityStr) {
		super(type, id, name, status, severity, priority, flags, nbLinks, links, null, null, null, null, (short) 0);
		this.key = key;
		this.statusStr = statusStr;
		this.severityStr = severityStr;
		this.priorityStr = priorityStr;
	}
}
