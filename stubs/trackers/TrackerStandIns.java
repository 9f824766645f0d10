/*
 * Twelve tracker connectors that each keep only an index and a URL and answer with nothing: every
 * subclass constructor drops its credentials and filters and hands just the index and URL (an
 * empty one for the two SQL engines) to one of two abstract bases. The requirement base leaves
 * initialize, appendIssues and loadProjectIssues empty, gives "<projects/>" as its label, the id
 * itself as a resolved label, getEmptyForm(id) as a URL, the inherited cache as its projects and
 * empty issues. The bug-tracking base only adds toString.
 */
package acme;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/*
 * Stand-ins for the connectors to trackers whose client code no file of this repository holds and no
 * served package provides (JIRA over XML-RPC and REST, VersionOne, Redmine, Mantis and Bugzilla over SQL,
 * Bugzilla over XML-RPC, Trac, ClearQuest, QC, YouTrack). AuthUtils builds one when a user's settings name
 * such a tracker; each only keeps its connector's index and settings and reads nothing: it has no
 * projects and no issues. The GitLab and Mantis (SOAP) connectors are the real ones (GitLabEngine,
 * GitLabIssueEngine, MantisSoapEngine).
 */

/** a requirement connector that reads nothing */
abstract class RequirementTrackerStandIn extends QueryEngine {

	final String url;

	RequirementTrackerStandIn(int connectorIndex, String url) {
		this.connectorIndex = connectorIndex;
		this.url = url;
	}

	public void initialize(TreeNode rootNode) {
	}

	public void appendIssues(HttpSession session, int directFolderReference, short bugTrackingType, String bugTrackingKeys, StringBuffer issuesTo_BUF) {
	}

	public String getLabel() {
		return "<projects/>";
	}

	public String resolveLabel(String id) {
		return id;
	}

	public String getUrl(HttpSession session, String id) {
		return getEmptyForm(id);
	}

	public Hashtable getProjects() {
		return cache;
	}

	public Hashtable getIssuesForProject(String project) {
		return new Hashtable();
	}

	public void loadProjectIssues() {
	}

	public String getIssueText(int id) {
		return "";
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + connectorIndex + ", " + url + ")";
	}
}

class JiraXmlRpcRequirementEngine extends RequirementTrackerStandIn {
	JiraXmlRpcRequirementEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
		super(index, url);
	}
}

class JiraRestRequirementEngine extends RequirementTrackerStandIn {
	JiraRestRequirementEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument, String customFields) {
		super(index, url);
	}
}

class VersionOneRequirementEngine extends RequirementTrackerStandIn {
	VersionOneRequirementEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}

class RedmineRequirementEngine extends RequirementTrackerStandIn {
	RedmineRequirementEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}

/** a bug-tracking connector that reads nothing */
abstract class BugTrackerStandIn extends BugTrackingEngine {

	final String url;

	BugTrackerStandIn(int index, String url) {
		this.index = index;
		this.url = url;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + index + ", " + url + ")";
	}
}

class MantisSqlEngine extends BugTrackerStandIn {
	MantisSqlEngine(int index) {
		super(index, "");
	}
}

class BugzillaSqlEngine extends BugTrackerStandIn {
	BugzillaSqlEngine(int index) {
		super(index, "");
	}
}

class BugzillaXmlRpcEngine extends BugTrackerStandIn {
	BugzillaXmlRpcEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
		super(index, url);
	}
}

class TracEngine extends BugTrackerStandIn {
	TracEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
		super(index, url);
	}
}

class JiraXmlRpcBugTrackingEngine extends BugTrackerStandIn {
	JiraXmlRpcBugTrackingEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
		super(index, url);
	}
}

class JiraRestBugTrackingEngine extends BugTrackerStandIn {
	JiraRestBugTrackingEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument, String customFields) {
		super(index, url);
	}
}

class ClearquestEngine extends BugTrackerStandIn {
	ClearquestEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes) {
		super(index, url);
	}
}

class VersionOneBugTrackingEngine extends BugTrackerStandIn {
	VersionOneBugTrackingEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}

class QcBugTrackingEngine extends BugTrackerStandIn {
	QcBugTrackingEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}

class RedmineBugTrackingEngine extends BugTrackerStandIn {
	RedmineBugTrackingEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}

class YouTrackEngine extends BugTrackerStandIn {
	YouTrackEngine(int index, String url, String username, String password, String filterProjects, String filterStatus, String filterIssueTypes, String filterCustomArgument) {
		super(index, url);
	}
}
