package acme;

/**
 * Dialog form that adds a form (a section of the launcher's parameters) to the configuration editor it is
 * opened from, or, with the flag, a configuration: the editor adds it under the name given and shows it.
 */
public class AddConfFormForm extends ItemDialogPanel {

	private final ConfFormOwner owner;
	private final boolean conf;

	public AddConfFormForm(ConfFormOwner contextA, boolean conf) {
		super((contextA instanceof CampaignSessionContext) ? (CampaignSessionContext) contextA : null, "[form add cnff ]  ");
		owner = contextA;
		this.conf = conf;
		form.addText("label.Name", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		owner.addForm(name, conf);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddConfFormDialog();
	}
}
