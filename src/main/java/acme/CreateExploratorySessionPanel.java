package acme;

/**
 * Dialog panel that creates an exploratory session (table_expl, not started) in the folder of the campaign
 * tree the dialog is opened from, whose tester is the user logged in.
 */
public class CreateExploratorySessionPanel extends ItemDialogPanel {

	public CreateExploratorySessionPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt expl]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_expl", "expl_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_expl", "expl_id", 1);
		if (writer().insert("table_expl", "expl_id, folder_id, expl_name, status, tester_id", id, folderId, name, 0, AppContext.currentUserId) != 1) {
			return failed();
		}
		writeEvent((short) 35, id, EVENT_CREATED, name);
		refreshTree((short) 8);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateExploratorySessionDialog();
	}
}
