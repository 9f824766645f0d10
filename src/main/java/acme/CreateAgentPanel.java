package acme;

/**
 * Dialog panel that creates an agent (table_agent: the machine, by its host name, that runs tests) in the
 * folder of the agent tree the dialog is opened from.
 */
public class CreateAgentPanel extends ItemDialogPanel {

	public CreateAgentPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt agnt]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_agent", "agent_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_agent", "agent_id", 1);
		if (writer().insert("table_agent", "agent_id, folder_id, agent_name", id, folderId, name) != 1) {
			return failed();
		}
		writeEvent((short) 24, id, EVENT_CREATED, name);
		refreshTree((short) 3);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateAgentDialog();
	}
}
