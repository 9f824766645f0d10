package acme;

/**
 * Dialog panel that creates an asset (table_asset, its data of the current revision) in the folder of the
 * asset tree the dialog is opened from.
 */
public class CreateAssetPanel extends ItemDialogPanel {

	public CreateAssetPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt asst]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_asset", "asset_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_asset", "asset_id", 1);
		if (!insertVersioned("asset", "asset_id", id, "folder_id, asset_name", new Object[] { folderId, name }, "")) {
			return failed();
		}
		writeEvent((short) 37, id, EVENT_CREATED, name);
		refreshTree((short) 12);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateAssetDialog();
	}
}
