package acme;

/**
 * An issue read from another system (a bug or a requirement). The connectors read its fields under two
 * sets of names: title or summary, statusName or statusStr, severityName or severityStr, priorityName or
 * priorityStr, assignees or handler; each pair holds the same value.
 */
public class IssueInfo {

	public String key;
	public int id;
	public String summary;
	public String title;
	public String description;
	public String reporter;
	public String assignees;
	public String handler;
	public short status;
	public String statusStr;
	public String statusName;
	public short severity;
	public String severityStr;
	public String severityName;
	public short priority;
	public String priorityStr;
	public String priorityName;
	/** the issue's number within its project ("-" where the system has none) */
	public String iid;
	public String project;

	public IssueInfo(String key, int id, String summary, String description, String reporter, String assignees, short status, String statusStr,
			short severity, String severityStr, short priority, String priorityStr, String iid, String project) {
		this.key = key;
		this.id = id;
		this.summary = this.title = summary;
		this.description = description;
		this.reporter = reporter;
		this.assignees = this.handler = assignees;
		this.status = status;
		this.statusStr = this.statusName = statusStr;
		this.severity = severity;
		this.severityStr = this.severityName = severityStr;
		this.priority = priority;
		this.priorityStr = this.priorityName = priorityStr;
		this.iid = iid;
		this.project = project;
	}

	public String toString() {
		return "[" + key + "] " + summary;
	}
}
