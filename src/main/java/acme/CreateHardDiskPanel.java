package acme;

/**
 * Dialog panel that adds a hard disk to watch (by its drive or mount point) to the monitoring configuration of
 * the panel it is opened from (table_monitoring_disk); the configuration does not watch it already.
 */
public class CreateHardDiskPanel extends ItemDialogPanel {

	private final HardDiskDeleteTarget owner;

	public CreateHardDiskPanel(HardDiskDeleteTarget hmk) {
		super(hmk, "[panel crt disk]  ");
		owner = hmk;
		form.addText("label.Hard_disk", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int confId = nodeData().getId();
		if (!checkName(name) || !isFree("table_monitoring_disk", "monitoring_conf_id=? AND disk_name=?", confId, name)) {
			return false;
		}
		if (writer().insert("table_monitoring_disk", "monitoring_conf_id, disk_name", confId, name) != 1) {
			return failed();
		}
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateHardDisk();
	}
}
