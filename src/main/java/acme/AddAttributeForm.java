package acme;

/**
 * Dialog form that adds a test attribute to the test category (table_attr_boolean, _string, _integer: its
 * definition and default value; the attributes of the three types take their ids from one sequence, so that
 * an id names one attribute).
 */
public class AddAttributeForm extends TypedValueForm {

	public AddAttributeForm(AttributeDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddAttributeForm(AttributeDeleteTarget contextA, boolean edited) {
		super(contextA, edited, "[form attribute]  ");
	}

	@Override
	protected String[] load(int valueId) {
		for (String attributeType : TYPES) {
			java.util.Vector<Object[]> rows = writer().select("SELECT attr_" + attributeType + "_name, attr_" + attributeType + "_default FROM table_attr_"
					+ attributeType + " WHERE attr_" + attributeType + "_id=?", valueId);
			if (!rows.isEmpty()) {
				return new String[] { DbAccess.toText(rows.get(0)[0]), attributeType, DbAccess.toText(rows.get(0)[1]) };
			}
		}
		return new String[] { "", TYPES[1], "" };
	}

	@Override
	protected boolean isNameTaken(int categoryId, String name) {
		for (String attributeType : TYPES) {
			if (writer().count("table_attr_" + attributeType, "category_id=? AND attr_" + attributeType + "_name=? AND attr_" + attributeType + "_id<>?",
					categoryId, name, id) > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean write(int categoryId, String name, String value) {
		String table = "table_attr_" + type;
		String prefix = "attr_" + type;
		if (id != 0) {
			return writer().update(table, prefix + "_name=?, " + prefix + "_default=?", prefix + "_id=?", name, value, id) == 1;
		}
		int newId = 1;
		for (String attributeType : TYPES) {
			newId = Math.max(newId, writer().newId("table_attr_" + attributeType, "attr_" + attributeType + "_id", 1));
		}
		return writer().insert(table, prefix + "_id, category_id, " + prefix + "_name, " + prefix + "_default", newId, categoryId, name, value) == 1;
	}

	@Override
	protected void close() {
		Actions.disposeAddAttributeDialog();
	}
}
