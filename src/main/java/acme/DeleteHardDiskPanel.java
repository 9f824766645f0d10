package acme;

/**
 * The delete dialog (Actions.showDeleteHardDiskDialog) of a hard disk that a monitoring configuration watches.
 */
public class DeleteHardDiskPanel extends DeleteItemPanel {

	public DeleteHardDiskPanel(HardDiskDeleteTarget hardDisk) {
		super(hardDisk.getTreeTableNode(), "monitoringitem");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteHardDiskDialog();
	}
}
