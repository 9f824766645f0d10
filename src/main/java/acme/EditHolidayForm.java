package acme;

/**
 * Dialog form that edits the first and last day of the holiday selected in the holiday table of the
 * internationalisation panel it is opened from.
 */
public class EditHolidayForm extends AddHolidayForm {

	public EditHolidayForm(HolidayDeleteTarget contextA) {
		super(contextA, true);
	}

	@Override
	protected void close() {
		Actions.disposeEditHolidayDialog();
	}
}
