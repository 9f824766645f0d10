package acme;

/**
 * Dialog form that edits the first and last day of the absence selected in the table of the user's panel
 * it is opened from.
 */
public class EditAbsenceForm extends AddAbsenceForm {

	public EditAbsenceForm(AbsenceDeleteTarget contextA) {
		super(contextA, true);
	}

	@Override
	protected void close() {
		Actions.disposeEditAbsenceDialog();
	}
}
