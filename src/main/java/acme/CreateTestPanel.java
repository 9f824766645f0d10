package acme;

/**
 * Dialog panel that creates a test (table_test, its data of the current revision) in the folder of the test
 * tree the dialog is opened from, in the test category of the folder, written by the user logged in: its name
 * (no test of the folder has it already) and description.
 */
public class CreateTestPanel extends ItemDialogPanel {

	public CreateTestPanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt test]  ");
		form.addText("label.Name", "", false);
		form.addText("label.Description", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_test", "test_name");
		if (folderId < 0) {
			return false;
		}
		Object categoryId = writer().select("SELECT category_id FROM table_folder WHERE folder_id=?", folderId).get(0)[0];
		int id = writer().newId("table_test", "test_id", 1);
		if (!insertVersioned("test", "test_id", id, "folder_id, test_name, test_description, category_id, author_id",
				new Object[] { folderId, name, form.getValue(1), categoryId, AppContext.currentUserId }, "")) {
			return failed();
		}
		writeEvent((short) 6, id, EVENT_CREATED, name);
		refreshTree((short) 7);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateTestDialog();
	}
}
