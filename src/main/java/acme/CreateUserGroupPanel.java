package acme;

/**
 * Dialog panel that creates a user group (a team: table_usergroup) in the folder of the user tree the dialog
 * is opened from.
 */
public class CreateUserGroupPanel extends ItemDialogPanel {

	public CreateUserGroupPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt grp ]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_usergroup", "usergroup_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_usergroup", "usergroup_id", 1);
		if (writer().insert("table_usergroup", "usergroup_id, folder_id, usergroup_name", id, folderId, name) != 1) {
			return failed();
		}
		writeEvent((short) 33, id, EVENT_CREATED, name);
		refreshTree((short) 1);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateUserGroupDialog();
	}
}
