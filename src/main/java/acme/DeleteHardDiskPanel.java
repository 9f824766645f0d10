package acme;

/**
 * The delete dialog (Actions.showDeleteHardDiskDialog) of the hard disks chosen in the table of a monitoring
 * configuration's panel (the target's node): the configuration no longer watches them.
 */
public class DeleteHardDiskPanel extends DeleteItemPanel {

	private final int confId;

	public DeleteHardDiskPanel(HardDiskDeleteTarget hardDisk) {
		super("monitoringconfiguration", hardDisk.getItems().getEntries(), hardDisk::refreshTrees);
		confId = ((FactNodeData) hardDisk.getTreeTableNode().getUserObject()).getId();
		build();
	}

	@Override
	protected int delete(FactNodeData item) {
		return DbAccess.update("DELETE FROM table_monitoring_disk WHERE monitoring_conf_id=? AND disk_name=?", confId, item.getName());
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteHardDiskDialog();
	}
}
