package acme;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the bug-tracking connectors to other systems: the connector's index (bugtracking.conf), whether
 * closed issues are shown, the projects (id to ProjectInfo) and their issues (project key to a table of
 * issue id to IssueInfo).
 */
public abstract class BugTrackingEngine {

	/** index of the connector */
	protected int index;
	/** whether closed issues are shown */
	protected boolean includeClosed;
	/** the projects: id (Integer) to ProjectInfo */
	protected Hashtable projects = new Hashtable();
	/** the issues of each project */
	protected Hashtable issuesByProject = new Hashtable();

	/**
	 * Puts in AppContext.statuses the code of each status name that the issues read have.
	 */
	protected void buildStatusCache() {
		Hashtable statuses = new Hashtable();
		for (Enumeration projectsIssues = issuesByProject.elements(); projectsIssues.hasMoreElements();) {
			for (Enumeration issues = ((Hashtable) projectsIssues.nextElement()).elements(); issues.hasMoreElements();) {
				IssueInfo issue = (IssueInfo) issues.nextElement();
				if (issue.statusStr != null) {
					statuses.put(issue.statusStr, issue.status);
				}
			}
		}
		AppContext.statuses = statuses;
	}

	/**
	 * @return 10 for an immediate, urgent or high priority, 20 for normal, 30 for any other one (low,
	 * none, "-")
	 */
	public short toPriorityCode(String priority) {
		if (priority.equalsIgnoreCase("immediate") || priority.equalsIgnoreCase("urgent") || priority.equalsIgnoreCase("high")) {
			return 10;
		}
		return priority.equalsIgnoreCase("normal") ? (short) 20 : (short) 30;
	}
}
