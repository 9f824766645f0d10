package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CExternalIssueDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

/**
 * Dialog panel that creates a requirement in the other system of a synchronous requirement connector: an
 * issue of type requirement, its name and description, in the connector's project of the folder's session,
 * through the connector's engine; the requirement tree then shows it.
 */
public class CreateSynchronousRequirementPanel extends ItemDialogPanel {

	private final ItemForm description = new ItemForm();

	public CreateSynchronousRequirementPanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt sreq]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		description.addText("label.Description", "", false);
		tabs.addTab("label.Description", description);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		QueryEngine engine = DataAccessManager.getRequirementEngine(0);
		if (!(engine instanceof IssueTrackerEngine)) {
			return failed();
		}
		// the fields of an issue form: 50 the type, 1 the name, 2 the description
		String formXml = "<form><formItem id=\"50\" value=\"requirement\"/><formItem id=\"1\" value=\"" + CTextUtils.escapeAttributeString(name)
				+ "\"/><formItem id=\"2\" value=\"" + CTextUtils.escapeAttributeString(description.getValue(0)) + "\"/></form>";
		String projectId = ((FolderNode) context).getSession().getProject().getProjectId(0);
		CExternalIssueDescriptor requirement = ((IssueTrackerEngine) engine).createIssue(projectId,
				new IssueFormData(CXmlDocumentFactory.createXMLDoc(formXml).getFirstChild()));
		if (requirement == null) {
			return failed();
		}
		refreshTree((short) 4);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateRequirementDialog();
	}
}
