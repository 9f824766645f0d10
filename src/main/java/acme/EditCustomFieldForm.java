package acme;

/**
 * Dialog form that renames the custom field selected in the table of the results
 * panel it is opened from.
 */
public class EditCustomFieldForm extends AddCustomFieldForm {

	public EditCustomFieldForm(AbstractResultsPanel contextA, short fieldType) {
		super(contextA, fieldType, true);
	}

	@Override
	protected void close() {
		Actions.disposeEditCustomFieldDialog();
	}
}
