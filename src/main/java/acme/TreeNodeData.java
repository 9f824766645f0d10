package acme;

import java.util.ArrayList;

/**
 * The data of a node of a requirement tree: a project (type 3) or a requirement (type 4) with its status
 * and priority (codes and names), whether it is linked (100) or not (0), and the tests linked to it.
 */
public class TreeNodeData {

	public short type;
	public int id;
	public String name;
	public String key;
	public short status;
	public short priority;
	public short linkFlag;
	public short flags;
	public int count;
	public ArrayList links = new ArrayList();
	public String statusStr;
	public String priorityStr;

	public TreeNodeData(short type, int id, String name, String key) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.key = key;
	}

	public TreeNodeData(short type, int id, String name, short status, short priority, short linkFlag, short flags, int count, ArrayList links,
			String key, String statusStr, String priorityStr) {
		this(type, id, name, key);
		this.status = status;
		this.priority = priority;
		this.linkFlag = linkFlag;
		this.flags = flags;
		this.count = count;
		this.links = links;
		this.statusStr = statusStr;
		this.priorityStr = priorityStr;
	}

	public String toString() {
		return name;
	}

	/** @return the requirement's key in its system (ABC-12 in JIRA) */
	public String getKey() {
		return key;
	}

	/** @return the node's key in its tree (FactNodeData.buildKey: "requirement_12") */
	public String getNodeId() {
		return FactNodeData.buildKey(type, id);
	}

	/** the texts and values a tree table shows beside the node's name (TreeItemComparator sorts by them): its status
	 *  and priority names, its links (linkFlag) and the count of its tests */
	public String getPrimaryText() {
		return statusStr;
	}

	public String getSecondaryText() {
		return priorityStr;
	}

	public int getPrimaryValue() {
		return linkFlag;
	}

	public int getSecondaryValue() {
		return count;
	}
}
