package acme;

/**
 * Dialog panel that registers a requirement of the generic requirement connector (table_req_generic: the
 * requirement's id in the other system, which the database keeps to link it to tests), in the folder the
 * dialog is opened from (none when it is opened from no folder); no requirement has that id already.
 */
public class CreateConnectorRequirementPanel extends ItemDialogPanel {

	public CreateConnectorRequirementPanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt creq]  ");
		form.addText("label.External_identifier", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		int externalId;
		try {
			externalId = Integer.parseInt(form.getValue(0));
		} catch (NumberFormatException e) {
			showError("error.title.Invalid_external_id", "error.content.Not_a_number", "error.resolution.Set_external_id");
			return false;
		}
		if (writer().count("table_req_generic", "external_id=? AND connector_index=0", externalId) > 0) {
			showError("error.title.Invalid_external_id", "error.content.Item_already_exists", "error.resolution.Set_external_id_not_already_in_use");
			return false;
		}
		FactNodeData folder = nodeData();
		int id = writer().newId("table_req_generic", "requirement_id", 1);
		if (writer().insert("table_req_generic", "requirement_id, folder_id, external_id, connector_index", id,
				((folder != null) && (folder.getType() == 3)) ? folder.getId() : 0, externalId, 0) != 1) {
			return failed();
		}
		writeEvent((short) 4, id, EVENT_CREATED, "" + externalId);
		refreshTree((short) 4);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateRequirementDialog();
	}
}
