package acme;

import com.zenrano.xcommon.type.descriptor.CDefectDescriptor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * What a bug-tracking connector offers, in the words of MantisSoapEngine (GitLabEngine names the same
 * operations as IssueTrackerEngine does).
 */
public interface BugTrackingOperations {

	CDefectDescriptor getDefectDescriptor(HttpSession httpSession, int bugId);

	void buildTree(TreeNode root, boolean showClosed, HashMap hashMapDefectsTestIds);

	void appendDefectTreeJson(HttpSession httpSession, int connIndex, short connId, String bugTrackingSystem, StringBuffer sb, HashMap hashMapDefectsTestIds);

	Hashtable fetchIssuesForProject(String id);

	void refreshAll();

	void refreshAllWithSession(HttpSession httpSession);

	void refreshContainer(String key);

	String idToString(int id);

	String projectsXml();

	Hashtable getProjectTable();

	String getIssueFormXml(String externalId);

	String getIssueFormXmlForSession(HttpSession httpSession, String externalId);

	String userStatsXml(short mode, String email);

	void reloadAll();

	void reloadContainer(String containerIdentifier);

	Vector getNewStatuses();

	Vector getClosedStatuses();

	Vector getSeverities();

	Vector getPriorities();

	short statusCode(String statusName);

	short severityCode(String severityName);

	short priorityCode(String priorityName);
}
