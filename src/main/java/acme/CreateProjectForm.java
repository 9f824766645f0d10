package acme;

/**
 * Dialog form that creates a project (table_project) in the folder of the project tree the dialog is opened
 * from; no project of the folder has its name already.
 */
public class CreateProjectForm extends ItemDialogPanel {

	public CreateProjectForm(FolderNode folder) {
		super(folder, "[form crt proj ]  ");
		form.addText("element.Folder", (nodeData() == null) ? "" : nodeData().getName(), true);
		form.addText("label.Name", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(1);
		int folderId = checkedFolder(name, "table_project", "project_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_project", "project_id", 1);
		if (writer().insert("table_project", "project_id, folder_id, project_name", id, folderId, name) != 1) {
			return failed();
		}
		writeEvent((short) 26, id, EVENT_CREATED, name);
		refreshTree((short) 6);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateProjectDialog();
	}
}
