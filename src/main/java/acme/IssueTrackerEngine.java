package acme;

import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;

import javax.servlet.http.HttpSession;

/**
 * A bug-tracking connector that also creates issues in its system and tells whether issues changed
 * (GitLabEngine).
 */
public interface IssueTrackerEngine extends BugTrackingOperations {

	String getCreateIssueForm(String containerId);

	CExternalIssueDescriptor createIssue(String containerId, IssueFormData formData);

	CExternalIssueDescriptor createIssueFromJson(String containerId, String jsonFormData);

	boolean changesOccurredSince(HttpSession session, long time);
}
