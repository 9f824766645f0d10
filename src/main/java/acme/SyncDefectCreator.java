package acme;

import com.zenrano.xagent.launcher.CManualLauncher;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * Dialog panel that creates a bug in the other system of a synchronous bug-tracking connector (Actions: tracker types
 * 10, 15 and 16 when bugtracking.conf's synchronous is on) through its engine (DataAccessFacade.getEngine(0), an
 * IssueTrackerEngine): the project (field 0), the name (field 1), the description and the issue's type (the first
 * the connector's form offers). The bug created is linked to the execution of each test given in each session given
 * (a campaign session's failed tests), or to the exploratory session it is created from.
 */
public class SyncDefectCreator extends ItemDialogPanel {

	private Vector testIds = new Vector();
	private Vector sessionIds = new Vector();
	private int exploratorySessionId = -1;
	private int buildIndex;
	private int campaignIndex;
	private int selectIndex;
	private int lineIndex;
	private int fieldIndex;

	/** from a panel: the project is the folder's (of a connector's tree) when the panel is a folder */
	public SyncDefectCreator(CampaignSessionContext context) {
		this(context, (context instanceof FolderNode) ? ((FolderNode) context).getProjectNode().getProjectId(1) : "", "");
	}

	/** for the failed tests of a campaign session (setTestIds) */
	public SyncDefectCreator(CampaignSessionPanel sessionPanel, String projectName) {
		this(sessionPanel.getOwner(), projectName, "");
		sessionIds.add(sessionPanel.getSessionIndex());
	}

	public SyncDefectCreator(ExploratorySessionPanel sessionPanel, String projectName) {
		this(sessionPanel, projectName, "");
		exploratorySessionId = sessionPanel.getSessionIndex();
	}

	/** from a manual launcher: its description and steps to reproduce (pseudo-HTML) describe the bug */
	public SyncDefectCreator(CManualLauncher core, String projectName, String description, String stepsToReproduce) {
		this(null, projectName, CConversionUtils.pseudoHtmlToPlainTextFormatting(description + "<br/>" + stepsToReproduce).trim());
	}

	private SyncDefectCreator(CampaignSessionContext context, String projectName, String description) {
		super(context, "[panel crt sync]  ");
		form.addText("element.Project", projectName, projectName.length() > 0);
		form.addText("label.Name", "", false);
		form.addText("label.Description", description, false);
		form.addText("label.Type", firstIssueType(projectName), false);
		layoutPanel();
	}

	/** @return the first type of issue the connector's form for the project offers, "" when it offers none */
	private static String firstIssueType(String projectName) {
		BugTrackingOperations engine = DataAccessFacade.getEngine(0);
		String issueForm = (engine instanceof IssueTrackerEngine) ? ((IssueTrackerEngine) engine).getCreateIssueForm(projectName) : null;
		if (issueForm == null) {
			return "";
		}
		NodeList choices = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(issueForm), "//formItem[@id='50']/choice");
		return (choices.getLength() == 0) ? "" : choices.item(0).getAttributes().getNamedItem("value").getNodeValue();
	}

	public void setTestIds(Vector testIds) {
		this.testIds = testIds;
	}

	public void setSessionIds(Vector sessionIds) {
		this.sessionIds = sessionIds;
	}

	public void setBuildIndex(int buildIndex) {
		this.buildIndex = buildIndex;
	}

	public void setCampaignIndex(int campaignIndex) {
		this.campaignIndex = campaignIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public ItemForm getFieldsPanel() {
		return form;
	}

	@Override
	protected boolean save() {
		String projectName = form.getValue(0);
		String name = form.getValue(1);
		if (!checkName(name)) {
			return false;
		}
		BugTrackingOperations engine = DataAccessFacade.getEngine(0);
		if (!(engine instanceof IssueTrackerEngine)) {
			showError("error.title.Connector_error", "error.content.Connector_cannot_create_issues", "error.resolution.Check_bugtracking_settings");
			return false;
		}
		String issueForm = "<form><formItem id=\"50\" value=\"" + CTextUtils.escapeAttributeString(form.getValue(3)) + "\"/><formItem id=\"1\" value=\""
				+ CTextUtils.escapeAttributeString(name) + "\"/><formItem id=\"2\" value=\"" + CTextUtils.escapeAttributeString(form.getValue(2)) + "\"/></form>";
		CExternalIssueDescriptor issue = ((IssueTrackerEngine) engine).createIssue(projectName, new IssueFormData(CXmlDocumentFactory.createXMLDoc(issueForm).getFirstChild()));
		if (issue == null) {
			return failed();
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt sync]  ", "bug " + issue.key + " created in " + projectName + " (build " + buildIndex
				+ ", campaign " + campaignIndex + ", results " + selectIndex + ", line " + lineIndex + ", field " + fieldIndex + ")");
		for (Object sessionId : sessionIds) {
			for (Object testId : testIds) {
				int executionId = DataAccessFacade.defects().findOrCreateExecution((Integer) sessionId, (Integer) testId);
				if ((executionId < 0) || !DataAccessFacade.defects().linkExecution(executionId, issue.id, 0)) {
					return failed();
				}
			}
		}
		if ((exploratorySessionId >= 0) && !DataAccessFacade.defects().linkExploratorySession(exploratorySessionId, issue.id, 0)) {
			return failed();
		}
		writeEvent((short) 10, issue.id, EVENT_CREATED, issue.key);
		engine.refreshContainer(projectName);
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 9);
		}
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateDefectDialog();
	}
}
