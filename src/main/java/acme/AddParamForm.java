package acme;

/**
 * Dialog form that adds a session parameter (table_param_boolean, _integer, _string: the parameters whose values
 * a session is given, table_sess_param).
 */
public class AddParamForm extends TypedValueForm {

	public AddParamForm(AttributeDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddParamForm(AttributeDeleteTarget contextA, boolean edited) {
		super(contextA, "param", edited, "[form param    ]  ");
	}

	@Override
	protected void close() {
		Actions.disposeAddParamDialog();
	}
}
