package acme;

/**
 * The copy dialog (Actions.showCopySchedule) of a schedule (the target's node): a new schedule of the same campaign
 * with the schedule's configurations, under the name given.
 */
public class CopyScheduleModel extends NameFormModel {

	public CopyScheduleModel(ScheduleDeleteTarget schedule) {
		super(schedule.getTreeTableNode(), AppContext.terms.getTerm("label.Copy_of", schedule.getName()), 25, ItemKind.EVENT_COPIED);
	}

	@Override
	protected int create(String name) {
		int id = ItemKind.nextId("table_sch", "schedule_id");
		if (DbAccess.update("INSERT INTO table_sch (schedule_id, campaign_id, schedule_name) SELECT ?, campaign_id, ? FROM table_sch WHERE schedule_id=?", id, name, source.getId()) != 1) {
			showCreationError(name);
			return -1;
		}
		DbAccess.update("INSERT INTO table_sch_conf (schedule_id, category_id, configuration_id) SELECT ?, category_id, configuration_id FROM table_sch_conf WHERE schedule_id=?", id, source.getId());
		return id;
	}

	@Override
	protected void dispose() {
		Actions.disposeCopySchedule();
	}
}
