package acme;

/**
 * Dialog form that adds a custom field to the items of a type (table_custom_field: the field type given and its
 * name, which no other custom field of the type has), which the results panel it is opened from then lists.
 */
public class AddCustomFieldForm extends ItemDialogPanel {

	protected final AbstractResultsPanel owner;
	protected final short fieldType;
	/** the id of the custom field edited, 0 for a new one */
	protected final int id;

	public AddCustomFieldForm(AbstractResultsPanel contextA, short fieldType) {
		this(contextA, fieldType, false);
	}

	protected AddCustomFieldForm(AbstractResultsPanel contextA, short fieldType, boolean edited) {
		super(contextA.getContext(), "[form cust fld ]  ");
		owner = contextA;
		this.fieldType = fieldType;
		FactNodeData entry = edited ? (FactNodeData) ((CustomFieldContainer) contextA).getTable().getSelection().getEntries().get(0) : null;
		id = edited ? entry.getId() : 0;
		form.addText("label.Name", edited ? entry.getName() : "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name) || !isFree("table_custom_field", "field_type=? AND custom_field_name=? AND custom_field_id<>?", fieldType, name, id)) {
			return false;
		}
		int written = (id != 0) ? writer().update("table_custom_field", "custom_field_name=?", "custom_field_id=?", name, id)
				: writer().insert("table_custom_field", "custom_field_id, field_type, custom_field_name", writer().newId("table_custom_field", "custom_field_id", 1),
						fieldType, name);
		if (written != 1) {
			return failed();
		}
		if (owner instanceof CustomFieldContainer) {
			((CustomFieldContainer) owner).reload();
		} else if (owner instanceof java.awt.event.ActionListener) {
			// a results panel (TestcaseResultsPanel) reads its results again, the field among their custom fields
			((java.awt.event.ActionListener) owner).actionPerformed(null);
		}
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddCustomFieldDialog();
	}
}
