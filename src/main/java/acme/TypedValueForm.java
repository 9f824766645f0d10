package acme;

/**
 * The base of the dialogs that add a typed value (a test attribute, a parameter) to the test category of the
 * panel they are opened from, or edit the one selected in its table: a name (no other of the category has it),
 * a type (boolean, string or integer; fixed once added) and a value of that type.
 */
public abstract class TypedValueForm extends ItemDialogPanel {

	static final String[] TYPES = { "boolean", "string", "integer" };
	static final String[] TYPE_TERMS = { "label.Boolean", "label.String", "label.Integer" };

	protected final AttributeDeleteTarget owner;
	/** the id of the value edited, 0 for a new one */
	protected final int id;
	/** its type (a new value's type is the one chosen) */
	protected String type;

	/**
	 * @param edited whether the value selected in the owner's table is edited
	 */
	protected TypedValueForm(AttributeDeleteTarget owner, boolean edited, String header) {
		super(owner, header);
		this.owner = owner;
		this.id = edited ? owner.getTable().getSelection().getId(0) : 0;
		String[] values = edited ? load(id) : new String[] { "", TYPES[1], "" };
		type = values[1];
		form.addText("label.Name", values[0], false);
		if (edited) {
			form.addText("label.Type", AppContext.terms.getTerm(TYPE_TERMS[java.util.Arrays.asList(TYPES).indexOf(type)]), true);
		} else {
			form.addSlider("label.Type", type, TYPES, TYPE_TERMS);
		}
		form.addText("label.Value", values[2], false);
		layoutPanel();
	}

	/** @return the name, type and value of the value of the id */
	protected abstract String[] load(int valueId);

	/** @return whether another value of the category (not the one edited) has the name */
	protected abstract boolean isNameTaken(int categoryId, String name);

	/** writes the value (a new one when id is 0); @return false when the database refused it */
	protected abstract boolean write(int categoryId, String name, String value);

	@Override
	protected boolean save() {
		FactNodeData category = nodeData();
		String name = form.getValue(0);
		String value = form.getValue(2);
		if (!checkName(name)) {
			return false;
		}
		if ((category == null) || (category.getType() != 2)) {
			return missingSelection("element.category");
		}
		if (isNameTaken(category.getId(), name)) {
			showError("error.title.Invalid_name", "error.content.Item_already_exists", "error.resolution.Set_valid_name");
			return false;
		}
		if (id == 0) {
			type = form.getValue(1);
		}
		if ((type.equals("integer") && !value.matches("-?[0-9]+")) || (type.equals("boolean") && !value.matches("true|false"))) {
			showError("error.title.Invalid_value", "error.content.Value_not_of_type", "error.resolution.Set_valid_value");
			return false;
		}
		if (!write(category.getId(), name, value)) {
			return failed();
		}
		writeEvent((short) 2, category.getId(), EVENT_MODIFIED, name);
		owner.refreshTrees();
		return true;
	}
}
