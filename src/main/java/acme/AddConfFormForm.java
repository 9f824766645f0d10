package acme;

/**
 * Dialog form that adds a form to the test category of the panel it is opened from (table_conf_form: a
 * configuration form, or a configuration when the flag is set), which its list then shows; no form of the
 * category has the name already. Opened from a panel that is no test category, it has no core (no dialog is
 * shown).
 */
public class AddConfFormForm extends ItemDialogPanel {

	private final ConfFormOwner owner;
	private final boolean conf;

	public AddConfFormForm(ConfFormOwner contextA, boolean conf) {
		super(contextA, "[form add cnff ]  ");
		owner = contextA;
		this.conf = conf;
		if ((nodeData() == null) || (nodeData().getType() != 2)) {
			return;
		}
		form.addText("label.Name", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int categoryId = nodeData().getId();
		if (!checkName(name) || !isFree("table_conf_form", "category_id=? AND conf_form_name=?", categoryId, name)) {
			return false;
		}
		int id = writer().newId("table_conf_form", "conf_form_id", 1);
		if (writer().insert("table_conf_form", "conf_form_id, category_id, conf_form_name, conf", id, categoryId, name, conf ? 1 : 0) != 1) {
			return failed();
		}
		writeEvent((short) 2, categoryId, EVENT_MODIFIED, name);
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddConfFormDialog();
	}
}
