package acme;

/**
 * The delete dialog (Actions.showDeleteScheduleDialog) of a schedule, with its configurations.
 */
public class DeleteSchedulePanel extends DeleteItemPanel {

	public DeleteSchedulePanel(ScheduleDeleteTarget schedule) {
		super(schedule.getTreeTableNode(), "schedule");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteScheduleDialog();
	}
}
