package acme;

import com.zenrano.xcommon.type.descriptor.CDefectDescriptor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * What every bug-tracking connector to another system offers (MantisSoapEngine); a connector that also
 * creates issues offers IssueTrackerEngine (GitLabEngine).
 */
public interface BugTrackingOperations {

	/** adds the projects and their issues under the node of the desktop client's tree */
	void buildDefectTree(TreeNode node, boolean includeClosed, HashMap usageMap);

	/** appends the JSON tree of the projects and issues that the session's user may see */
	void writeDefectTreeJson(HttpSession session, int connectorIndex, short connectorCategory, String filterXmlContent, StringBuffer sb, HashMap usageMap);

	Hashtable getProjectIssues(String projectName);

	void refreshIssues();

	void fetchIssues(HttpSession session);

	void refreshContainer(String projectName);

	String getIssueKey(int id);

	String getProjectsXml();

	Hashtable getProjects();

	String getIssueForm(String issueId);

	String getIssueForm(HttpSession session, String issueId);

	CDefectDescriptor getDefectDescriptor(HttpSession session, int issueId);

	String buildUserStatusXml(short statusDescriptorCode, String projectKey);

	void reload();

	void reloadContainer(String containerId);

	Vector getOpenedStatuses();

	Vector getClosedStatuses();

	Vector getSeverities();

	Vector getDefaultPriorities();

	short toStatusCode(String status);

	short toSeverityCode(String severity);
}
