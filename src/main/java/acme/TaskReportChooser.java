package acme;

/**
 * The report of tasks (report templates "task"): the task, those of the folder and its sub-folders, or all of them,
 * with their progress (in %, as their status), priority and sprints.
 */
public class TaskReportChooser extends ItemReportChooser {

	public TaskReportChooser(CampaignSessionContext context) {
		super(context, "task", "Complete (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 27) ? "K.task_id=" + item.getId() : inFolder("K.folder_id", item);
		return itemsXml("SELECT K.task_id, K.task_name, F.folder_name, K.progress, K.priority FROM table_task K LEFT JOIN table_folder F ON K.folder_id=F.folder_id WHERE "
				+ condition + " ORDER BY K.task_name",
				"SELECT 'sprint', S.sprint_id, S.sprint_name FROM table_sprint_task L JOIN table_sprint S ON L.sprint_id=S.sprint_id WHERE L.task_id=?");
	}

	@Override
	protected void dispose() {
		Actions.disposeTaskReportChooser();
	}
}
