package acme;

/**
 * Dialog panel that creates a reusable test case (table_rcase, its data of the current revision) in the folder
 * chosen in the asset tree, where the reusable test cases are kept; no reusable test case of the folder has its
 * name already.
 */
public class CreateReusableTestcasePanel extends ItemDialogPanel {

	private final ItemTreeTab folderTree;

	public CreateReusableTestcasePanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt rtc ]  ");
		folderTree = addTreeTab("label.Destination_folder", (short) 12);
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	/** @return the reusable test case's id, -1 when the database refused a row */
	static int insertReusableTestcase(int folderId, String name, String steps) {
		int id = writer().newId("table_rcase", "rcase_id", 1);
		boolean inserted = (writer().insert("table_rcase", "rcase_id, folder_id, rcase_name, rcase_dev_completed, rcase_auth_completed", id, folderId, name, 0, 0) == 1)
				&& (writer().insert("table_rcase_rcase_data", "rcase_id, data_id", id, id) == 1)
				&& (writer().insert("table_rcase_data", "data_id, testcase_steps", id, steps) == 1)
				&& (writer().insert("table_rcase_data_tag", "data_id, tag_id", id, AppContext.currentRevision) == 1);
		return inserted ? id : -1;
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, folderTree, "table_rcase", "rcase_name");
		if (folderId < 0) {
			return false;
		}
		int id = insertReusableTestcase(folderId, name, "");
		if (id < 0) {
			return failed();
		}
		writeEvent((short) 38, id, EVENT_CREATED, name);
		refreshTree((short) 12);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateReusableTestcaseDialog();
	}
}
