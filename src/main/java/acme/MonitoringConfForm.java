package acme;

/**
 * Dialog form that creates a monitoring configuration (table_monitoring_conf: the processes, hard disks and
 * SNMP objects watched while tests run), or copies the configuration of the panel it is opened from with what
 * it watches; no configuration has its name already.
 */
public class MonitoringConfForm extends ItemDialogPanel {

	private final MonitoringConfigurationDeleteTarget owner;
	private final boolean copy;

	public MonitoringConfForm(MonitoringConfigurationDeleteTarget contextA, boolean copy) {
		super(contextA, "[form monit cnf]  ");
		owner = contextA;
		this.copy = copy;
		if (copy && (nodeData() == null)) {
			return;
		}
		form.addText("label.Name", copy ? nodeData().getName() : "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name) || !isFree("table_monitoring_conf", "monitoring_conf_name=?", name)) {
			return false;
		}
		int id = writer().newId("table_monitoring_conf", "monitoring_conf_id", 1);
		if (writer().insert("table_monitoring_conf", "monitoring_conf_id, monitoring_conf_name", id, name) != 1) {
			return failed();
		}
		if (copy) {
			int sourceId = nodeData().getId();
			for (String table : new String[] { "table_monitoring_process", "table_monitoring_disk", "table_monitoring_oid" }) {
				if (writer().copyRows(table, "monitoring_conf_id=?", sourceId, values("monitoring_conf_id", id)) < 0) {
					return failed();
				}
			}
		}
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateMonitoringConfDialog();
	}
}
