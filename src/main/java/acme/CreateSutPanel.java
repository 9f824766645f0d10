package acme;

/**
 * Dialog panel that creates a SUT (table_sut, its data of the current revision) in the folder of the SUT tree
 * the dialog is opened from: its name and version, which no SUT of the folder has already.
 */
public class CreateSutPanel extends ItemDialogPanel {

	public CreateSutPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt sut ]  ");
		form.addText("label.Name", "", false);
		form.addText("label.Version", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		String version = form.getValue(1);
		if (!checkName(name)) {
			return false;
		}
		int folderId = folderOf(nodeData());
		if ((folderId < 0) || !isFree("table_sut", "folder_id=? AND sut_name=? AND sut_version=?", folderId, name, version)) {
			return false;
		}
		int id = writer().newId("table_sut", "sut_id", 1);
		if (!insertVersioned("sut", "sut_id", id, "folder_id, sut_name, sut_version", new Object[] { folderId, name, version }, "")) {
			return failed();
		}
		writeEvent((short) 11, id, EVENT_CREATED, name + " " + version);
		refreshTree((short) 2);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateSutDialog();
	}
}
