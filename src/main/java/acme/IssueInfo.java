package acme;

/**
 * An issue read from another system (a bug or a requirement).
 */
public class IssueInfo {

	public String key;
	public int id;
	public String summary;
	public String description;
	public String reporter;
	public String assignees;
	public short status;
	public String statusStr;
	public short severity;
	public String severityStr;
	public short priority;
	public String priorityStr;
	/** the issue's number within its project ("-" where the system has none) */
	public String iid;
	public String project;

	public IssueInfo(String key, int id, String summary, String description, String reporter, String assignees, short status, String statusStr,
			short severity, String severityStr, short priority, String priorityStr, String iid, String project) {
		this.key = key;
		this.id = id;
		this.summary = summary;
		this.description = description;
		this.reporter = reporter;
		this.assignees = assignees;
		this.status = status;
		this.statusStr = statusStr;
		this.severity = severity;
		this.severityStr = severityStr;
		this.priority = priority;
		this.priorityStr = priorityStr;
		this.iid = iid;
		this.project = project;
	}

	public String toString() {
		return "[" + key + "] " + summary;
	}
}
