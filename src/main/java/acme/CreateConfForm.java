package acme;

/**
 * Dialog form that creates a configuration of the test category of the panel it is opened from (table_conf:
 * the launcher's parameters by section, table_conf_param), empty or a copy of the configuration given (its id
 * and name); no configuration of the category has its name already. Opened from a panel that is no test
 * category, it has no core (no dialog is shown).
 */
public class CreateConfForm extends ItemDialogPanel {

	private final ConfOwner owner;
	private final int sourceId;
	private final boolean copy;

	public CreateConfForm(ConfOwner owner, int ioa, String name, boolean copy) {
		super((owner instanceof CampaignSessionContext) ? (CampaignSessionContext) owner : null, "[form crt conf ]  ");
		this.owner = owner;
		this.sourceId = ioa;
		this.copy = copy;
		if ((nodeData() == null) || (nodeData().getType() != 2)) {
			return;
		}
		form.addText("label.Name", copy ? name : "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int categoryId = nodeData().getId();
		if (!checkName(name) || !isFree("table_conf", "category_id=? AND configuration_name=?", categoryId, name)) {
			return false;
		}
		int id = writer().newId("table_conf", "configuration_id", 1);
		if ((writer().insert("table_conf", "configuration_id, category_id, configuration_name", id, categoryId, name) != 1)
				|| (copy && (writer().copyRows("table_conf_param", "configuration_id=?", sourceId, values("configuration_id", id)) < 0))) {
			return failed();
		}
		writeEvent((short) 2, categoryId, EVENT_MODIFIED, name);
		((ItemPanel) owner).refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateConfDialog();
	}
}
