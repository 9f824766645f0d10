package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;

/**
 * Dialog form that creates a sprint (table_sprint, new: status 10) of the project the dialog is opened from:
 * its name (no sprint of the project has it already), its first and its last day.
 */
public class CreateSprintForm extends ItemDialogPanel {

	public CreateSprintForm(ProjectDeleteTarget contextA) {
		super(contextA, "[form crt sprt ]  ");
		String today = CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance()).substring(0, 10);
		form.addText("element.Project", (nodeData() == null) ? "" : nodeData().getName(), true);
		form.addText("label.Name", "", false);
		form.addText("label.Start_date", today, false);
		form.addText("label.Stop_date", today, false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(1);
		FactNodeData project = nodeData();
		if (!checkName(name)) {
			return false;
		}
		if ((project == null) || (project.getType() != 26)) {
			return missingSelection("element.project");
		}
		if (!isFree("table_sprint", "project_id=? AND sprint_name=?", project.getId(), name)) {
			return false;
		}
		String[] period = checkPeriod(form.getValue(2), form.getValue(3));
		if (period == null) {
			return false;
		}
		int id = writer().newId("table_sprint", "sprint_id", 1);
		if (writer().insert("table_sprint", "sprint_id, project_id, sprint_name, status, start_date, stop_date", id, project.getId(), name, 10, period[0], period[1]) != 1) {
			return failed();
		}
		writeEvent((short) 28, id, EVENT_CREATED, name);
		refreshTree((short) 6);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateSprintDialog();
	}
}
