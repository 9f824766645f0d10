package acme;

/**
 * The delete dialog (Actions.showDeleteHolidayDialog) of the holidays chosen in the target's table.
 */
public class DeleteHolidayPanel extends DeleteItemPanel {

	public DeleteHolidayPanel(HolidayDeleteTarget holiday) {
		super("holiday", holiday.getItems().getEntries(), holiday::reload);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteHolidayDialog();
	}
}
