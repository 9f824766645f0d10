package acme;

/**
 * Dialog form that adds a test attribute (table_attr_boolean, _integer, _string: the attributes whose values
 * the tests are given).
 */
public class AddAttributeForm extends TypedValueForm {

	public AddAttributeForm(AttributeDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddAttributeForm(AttributeDeleteTarget contextA, boolean edited) {
		super(contextA, "attr", edited, "[form attribute]  ");
	}

	@Override
	protected void close() {
		Actions.disposeAddAttributeDialog();
	}
}
