package acme;

/**
 * Dialog panel that adds an SNMP object (its OID and the name it is shown under) to watch to the monitoring
 * configuration of the panel it is opened from (table_monitoring_oid); the configuration does not watch that
 * OID already.
 */
public class CreateOidPanel extends ItemDialogPanel {

	private final OidDeleteTarget owner;

	public CreateOidPanel(OidDeleteTarget hmk) {
		super(hmk, "[panel crt oid ]  ");
		owner = hmk;
		form.addText("label.Oid", "", false);
		form.addText("label.Name", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String oid = form.getValue(0);
		int confId = nodeData().getId();
		if (!checkName(oid) || !isFree("table_monitoring_oid", "monitoring_conf_id=? AND oid=?", confId, oid)) {
			return false;
		}
		if (writer().insert("table_monitoring_oid", "monitoring_conf_id, oid, oid_name", confId, oid, form.getValue(1)) != 1) {
			return failed();
		}
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateOid();
	}
}
