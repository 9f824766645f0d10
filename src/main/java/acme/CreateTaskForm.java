package acme;

/**
 * Dialog form that creates a task (table_task, not started) in the task folder of the project tree the dialog
 * is opened from: its name (no task of the folder has it already) and the days it is estimated to take.
 */
public class CreateTaskForm extends ItemDialogPanel {

	public CreateTaskForm(CampaignSessionContext contextA) {
		super(contextA, "[form crt task ]  ");
		form.addText("element.Folder", (nodeData() == null) ? "" : nodeData().getName(), true);
		form.addText("label.Name", "", false);
		form.addText("label.Estimated_days", "1", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(1);
		if (!checkName(name)) {
			return false;
		}
		// a task is in a task folder (a project's, node type 29): the project tree shows no task elsewhere
		if ((nodeData() == null) || (nodeData().getType() != 29)) {
			return missingSelection("element.folder");
		}
		int folderId = nodeData().getId();
		if (!isFree("table_task", "folder_id=? AND task_name=?", folderId, name)) {
			return false;
		}
		double estimated;
		try {
			estimated = Double.parseDouble(form.getValue(2));
		} catch (NumberFormatException e) {
			estimated = -1;
		}
		if (estimated < 0) {
			showError("error.title.Invalid_number", "error.content.Not_a_number", "error.resolution.Set_valid_number");
			return false;
		}
		int id = writer().newId("table_task", "task_id", 1);
		if (writer().insert("table_task", "task_id, folder_id, task_name, estimated, progress", id, folderId, name, estimated, 0) != 1) {
			return failed();
		}
		writeEvent((short) 27, id, EVENT_CREATED, name);
		refreshTree((short) 6);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateTaskDialog();
	}
}
