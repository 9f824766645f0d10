package acme;

/**
 * The base of the dialogs that add a test attribute or a session parameter (each of a value type: 1 boolean,
 * 2 integer, 3 string; table_attr_<type>, table_param_<type>), or rename the one selected in the table of the
 * panel they are opened from: its name, which no other of its kind has, and, when added, its type.
 */
public abstract class TypedValueForm extends ItemDialogPanel {

	static final String[] TYPES = { "boolean", "integer", "string" };
	static final String[] TYPE_TERMS = { "label.Boolean", "label.Integer", "label.String" };

	protected final AttributeDeleteTarget owner;
	/** attr or param */
	private final String kind;
	/** the entry edited (its value type, id and name), none for a new one */
	private final FactNodeData entry;

	/**
	 * @param edited whether the entry selected in the owner's table is edited
	 */
	protected TypedValueForm(AttributeDeleteTarget owner, String kind, boolean edited, String header) {
		super(owner, header);
		this.owner = owner;
		this.kind = kind;
		entry = edited ? (FactNodeData) owner.getTable().getSelection().getEntries().get(0) : null;
		form.addText("label.Name", edited ? entry.getName() : "", false);
		if (edited) {
			form.addText("label.Type", AppContext.terms.getTerm(TYPE_TERMS[entry.getType() - 1]), true);
		} else {
			form.addSlider("label.Type", TYPES[2], TYPES, TYPE_TERMS);
		}
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		int editedId = (entry == null) ? 0 : entry.getId();
		for (int i = 0; i < TYPES.length; i++) {
			String prefix = kind + "_" + TYPES[i];
			if (!isFree("table_" + prefix, prefix + "_name=? AND " + prefix + "_id<>?", name, ((entry != null) && (entry.getType() == i + 1)) ? editedId : 0)) {
				return false;
			}
		}
		String type = (entry == null) ? form.getValue(1) : TYPES[entry.getType() - 1];
		String prefix = kind + "_" + type;
		int written = (entry != null) ? writer().update("table_" + prefix, prefix + "_name=?", prefix + "_id=?", name, editedId)
				: writer().insert("table_" + prefix, prefix + "_id, " + prefix + "_name", writer().newId("table_" + prefix, prefix + "_id", 1), name);
		if (written != 1) {
			return failed();
		}
		owner.reload();
		return true;
	}
}
