package acme;

import java.util.ArrayList;

/**
 * The data of a node of the defect tree (tree 9): a folder or a defect with its status, severity and priority,
 * the tests it is linked to, its lock flag, and for a folder the count of its defects by status, severity and
 * priority.
 */
public class DefectData extends FactNodeData {

	public short status;
	public short severity;
	public short priority;
	public int flags;
	public int testCount;
	public ArrayList testIds = new ArrayList();
	public Object reporter;
	public Object assignee;
	public Object creationDate;
	public Object updateDate;
	public short locked;

	protected int[] statusCounts;
	protected int[] severityCounts;
	protected int[] priorityCounts;

	public DefectData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a defect of a generic tracker: its tests */
	public DefectData(short type, int id, String name, int testCount, ArrayList testIds) {
		super(type, id, name);
		this.testCount = testCount;
		this.testIds = testIds;
	}

	/** an internal defect */
	public DefectData(short type, int id, String name, short status, short severity, short priority, int flags, int testCount, ArrayList testIds,
			Object reporter, Object assignee, Object creationDate, Object updateDate, short locked) {
		this(type, id, name, testCount, testIds);
		this.status = status;
		this.severity = severity;
		this.priority = priority;
		this.flags = flags;
		this.reporter = reporter;
		this.assignee = assignee;
		this.creationDate = creationDate;
		this.updateDate = updateDate;
		this.locked = locked;
	}

	/** @return the id of the folder this node is, -1 for a node that is no folder */
	public int getFolderId() {
		return (type == 3) ? id : -1;
	}

	public void setStatusCounts(int[] statusCounts) {
		this.statusCounts = statusCounts;
	}

	public void setSeverityCounts(int[] severityCounts) {
		this.severityCounts = severityCounts;
	}

	public void setPriorityCounts(int[] priorityCounts) {
		this.priorityCounts = priorityCounts;
	}

	public DefectData copyDefect() {
		DefectData copy = copyStateTo(new DefectData(type, id, name, status, severity, priority, flags, testCount, testIds, reporter, assignee,
				creationDate, updateDate, locked));
		copy.statusCounts = statusCounts;
		copy.severityCounts = severityCounts;
		copy.priorityCounts = priorityCounts;
		copy.key = key;
		return copy;
	}

	@Override
	public boolean isLocked() {
		return locked == 1;
	}

	/** the defect's key in the other system its connector reads (ABC-12 in JIRA), none for the integrated tracker's */
	public String key;

	public String getKey() {
		return key;
	}
}
