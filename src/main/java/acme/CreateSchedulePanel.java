package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;

/**
 * Dialog panel that creates a schedule of the campaign the dialog is opened from (table_sch): its name (no
 * schedule of the campaign has it already) and the date and time of its next start. A campaign without tests
 * has no schedule: the panel then has no core and no dialog is shown.
 */
public class CreateSchedulePanel extends ItemDialogPanel {

	public CreateSchedulePanel(CampaignDeleteTarget campaignNode) {
		super(campaignNode, "[panel crt sch ]  ");
		if (campaignWithTests() == null) {
			return;
		}
		form.addText("label.Name", "", false);
		form.addText("label.Next_start_date", CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance()), false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int campaignId = nodeData().getId();
		if (!checkName(name) || !isFree("table_sch", "campaign_id=? AND schedule_name=?", campaignId, name)) {
			return false;
		}
		String nextStart = checkDate(form.getValue(1), "yyyy-MM-dd HH:mm:ss");
		if (nextStart == null) {
			return false;
		}
		int id = writer().newId("table_sch", "schedule_id", 1);
		if (writer().insert("table_sch", "schedule_id, campaign_id, schedule_name, schedule_nextStartDate", id, campaignId, name, nextStart) != 1) {
			return failed();
		}
		writeEvent((short) 25, id, EVENT_CREATED, name);
		refreshTree((short) 8);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateSchedule();
	}

	public ItemForm getFieldsPanel() {
		return form;
	}
}
