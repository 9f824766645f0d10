package acme;

/**
 * Dialog form that renames the session parameter selected in the table of the panel it is opened from.
 */
public class EditParamForm extends AddParamForm {

	public EditParamForm(AttributeDeleteTarget contextA) {
		super(contextA, true);
	}

	@Override
	protected void close() {
		Actions.disposeEditParamDialog();
	}
}
