package acme;

/**
 * Dialog panel that creates a specification (table_spec, its data of the current revision) in the folder
 * chosen in the specification tree; no specification of the folder has its name already.
 */
public class CreateSpecificationPanel extends ItemDialogPanel {

	private final ItemTreeTab folderTree;

	public CreateSpecificationPanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt spec]  ");
		folderTree = addTreeTab("label.Destination_folder", (short) 5);
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, folderTree, "table_spec", "specification_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_spec", "specification_id", 1);
		if (!insertVersioned("spec", "specification_id", id, "folder_id, specification_name", new Object[] { folderId, name }, "")) {
			return failed();
		}
		writeEvent((short) 5, id, EVENT_CREATED, name);
		refreshTree((short) 5);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateSpecificationDialog();
	}
}
