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

	// --- the defect statistics of a connector's project (Actions.updateExternalDefectStats) ---
	/**
	 * @param modelType the statistics asked for (ActionConstants.STAT_TYPES; the counts of every dimension are given)
	 * @param scope the project (its id, as getProjectIssues takes it)
	 * @return the counts of the project's issues by status, severity and priority (their codes), as the integrated
	 * tracker's (DataAccessFacade.Reader.getDefectsXml): &lt;defects&gt;&lt;status name nb/&gt;...&lt;severity .../&gt;&lt;priority .../&gt;&lt;/defects&gt;
	 */
	default String getDefectsXml(short modelType, String scope) {
		java.util.TreeMap<Short, Integer>[] counts = new java.util.TreeMap[] { new java.util.TreeMap<Short, Integer>(), new java.util.TreeMap<Short, Integer>(),
				new java.util.TreeMap<Short, Integer>() };
		Hashtable issues = getProjectIssues(scope);
		for (Object issue : (issues == null) ? new Vector() : issues.values()) {
			IssueInfo info = (IssueInfo) issue;
			counts[0].merge(info.status, 1, Integer::sum);
			counts[1].merge(info.severity, 1, Integer::sum);
			counts[2].merge(info.priority, 1, Integer::sum);
		}
		StringBuilder xml = new StringBuilder("<defects>");
		String[] dimensions = { "status", "severity", "priority" };
		for (int i = 0; i < dimensions.length; i++) {
			for (java.util.Map.Entry<Short, Integer> count : counts[i].entrySet()) {
				xml.append("<" + dimensions[i] + " name=\"" + count.getKey() + "\" nb=\"" + count.getValue() + "\"/>");
			}
		}
		return xml.append("</defects>").toString();
	}
}
