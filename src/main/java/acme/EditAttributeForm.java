package acme;

/**
 * Dialog form that renames the test attribute selected in the table of the panel it is opened from.
 */
public class EditAttributeForm extends AddAttributeForm {

	public EditAttributeForm(AttributeDeleteTarget contextA) {
		super(contextA, true);
	}

	@Override
	protected void close() {
		Actions.disposeEditAttributeDialog();
	}
}
