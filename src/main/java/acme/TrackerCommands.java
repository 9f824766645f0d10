/*
 * Answers the REST API's tracker commands for one session. answer takes the connector stored in
 * the HTTP session under its kind's prefix plus connectorIndex and checks that it has the type its
 * kind needs. It then dispatches on the command name and wraps the connector's reply as JSON
 * through xml or created. A connector that is missing or of the wrong type, or a null reply, gives
 * a ResponseUtils.failure string instead.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * The REST API's commands on the connectors to other trackers that the login put in the session
 * (AuthUtils.initBugTrackingEngines: thirdparty.bugtracking.engine.&lt;i&gt;, initRequirementEngines:
 * thirdparty.requirement.engine.&lt;i&gt;), the connector's index i given as connectorIndex:
 * getBugTrackingProjects, getRequirementProjects: {"result":"success","xml":"&lt;list&gt;&lt;project .../&gt;...&lt;/list&gt;"};
 * getBugsTree, getRequirementsTree: {"result":"success","tree":[projects with their issues]};
 * getBugDetails, getRequirementDetails (issueId): {"result":"success","xml":"&lt;form&gt;...&lt;/form&gt;"};
 * createBug, createRequirement (project: the project's name; the form's fields as JSON in the body, e.g.
 * {"formItems":[{"id":50,"value":"issue"},{"id":1,"value":"name"},{"id":2,"value":"description"}]}):
 * {"result":"success","id":...,"key":"..."}.
 */
public class TrackerCommands {

	/**
	 * These are the command names answer dispatches on; createRequirement has no case of its own
	 * and is handled by the default branch.
	 */
	static final List<String> COMMANDS = Arrays.asList("getBugTrackingProjects", "getRequirementProjects", "getBugsTree", "getRequirementsTree", "getBugDetails",
			"getRequirementDetails", "createBug", "createRequirement");

	static String answer(String command, HttpServletRequest request) throws IOException {
		HttpSession session = request.getSession(false);
		// connectorIndex picks both the session attribute and the entry in AppContext's type
		// arrays; a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		int index = Integer.parseInt(request.getParameter("connectorIndex"));
		// Every bug command name contains "Bug" and no requirement command does. So getBugDetails
		// with connectorIndex 2 reads the attribute thirdparty.bugtracking.engine.2.
		boolean bugs = command.contains("Bug");
		Object engine = session.getAttribute((bugs ? "thirdparty.bugtracking.engine." : "thirdparty.requirement.engine.") + index);
		// The casts in the cases below rely on this check: a bug connector must be a
		// BugTrackingOperations and a requirement connector a QueryEngine.
		if (!(bugs ? engine instanceof BugTrackingOperations : engine instanceof QueryEngine)) {
			return ResponseUtils.failure("no " + (bugs ? "bug-tracking" : "requirement") + " connector " + index + " reads another system for this session");
		}
		String issueId = request.getParameter("issueId");
		StringBuffer tree = new StringBuffer();
		switch (command) {
		case "getBugTrackingProjects":
			return xml(((BugTrackingOperations) engine).getProjectsXml());
		case "getRequirementProjects":
			return xml(((QueryEngine) engine).getLabel());
		// The connector appends the project nodes to tree, which is then wrapped in brackets to
		// form a JSON array.
		case "getBugsTree":
			((BugTrackingOperations) engine).writeDefectTreeJson(session, index, (short) AppContext.bugTrackingType[index], "", tree, new HashMap());
			return "{\"result\":\"success\",\"tree\":[" + tree + "]}";
		case "getRequirementsTree":
			((QueryEngine) engine).appendIssues(session, index, (short) AppContext.requirementConnectorTypes[index], "", tree);
			return "{\"result\":\"success\",\"tree\":[" + tree + "]}";
		case "getBugDetails":
			return xml(((BugTrackingOperations) engine).getIssueForm(session, issueId));
		case "getRequirementDetails":
			return xml(((QueryEngine) engine).getUrl(session, issueId));
		case "createBug":
			// Creating an issue needs the narrower IssueTrackerEngine, so a connector that can
			// only read gives a failure.
			if (!(engine instanceof IssueTrackerEngine)) {
				return ResponseUtils.failure("the bug-tracking connector " + index + " creates no issue");
			}
			// The whole request body is read and decoded as UTF-8, giving the JSON of the form's
			// fields.
			return created(((IssueTrackerEngine) engine).createIssueFromJson(request.getParameter("project"), new String(request.getInputStream().readAllBytes(), "UTF-8")));
		default:
			return created(((QueryEngine) engine).describeIssueByName(request.getParameter("project"), new String(request.getInputStream().readAllBytes(), "UTF-8")));
		}
	}

	private static String xml(String xml) {
		// JSONObject.quote escapes the XML and adds the surrounding quotes, so it goes into the
		// answer as a single JSON string.
		return (xml == null) ? ResponseUtils.failure("the tracker gave no answer") : "{\"result\":\"success\",\"xml\":" + JSONObject.quote(xml) + "}";
	}

	private static String created(CExternalIssueDescriptor issue) {
		return (issue == null) ? ResponseUtils.failure("the tracker created no issue") : "{\"result\":\"success\",\"id\":" + issue.id + ",\"key\":" + JSONObject.quote(issue.key) + "}";
	}
}
