package acme;

/**
 * Dialog form that adds a parameter to the test category (table_param: its name, type and value, which a
 * session can override: table_sess_param).
 */
public class AddParamForm extends TypedValueForm {

	public AddParamForm(AttributeDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddParamForm(AttributeDeleteTarget contextA, boolean edited) {
		super(contextA, edited, "[form param    ]  ");
	}

	@Override
	protected String[] load(int valueId) {
		java.util.Vector<Object[]> rows = writer().select("SELECT param_name, param_type, param_value FROM table_param WHERE param_id=?", valueId);
		return rows.isEmpty() ? new String[] { "", TYPES[1], "" }
				: new String[] { DbAccess.toText(rows.get(0)[0]), DbAccess.toText(rows.get(0)[1]), DbAccess.toText(rows.get(0)[2]) };
	}

	@Override
	protected boolean isNameTaken(int categoryId, String name) {
		return writer().count("table_param", "category_id=? AND param_name=? AND param_id<>?", categoryId, name, id) > 0;
	}

	@Override
	protected boolean write(int categoryId, String name, String value) {
		if (id != 0) {
			return writer().update("table_param", "param_name=?, param_value=?", "param_id=?", name, value, id) == 1;
		}
		return writer().insert("table_param", "param_id, category_id, param_name, param_type, param_value", writer().newId("table_param", "param_id", 1),
				categoryId, name, type, value) == 1;
	}

	@Override
	protected void close() {
		Actions.disposeAddParamDialog();
	}
}
