package acme;

/**
 * The delete dialog (Actions.showDeleteProcessDialog) of the processes chosen in the table of a monitoring
 * configuration's panel (the target's node): the configuration no longer watches them.
 */
public class DeleteProcessPanel extends DeleteItemPanel {

	private final int confId;

	public DeleteProcessPanel(ProcessDeleteTarget process) {
		super("monitoringconfiguration", process.getItems().getEntries(), process::refreshTrees);
		confId = ((FactNodeData) process.getTreeTableNode().getUserObject()).getId();
		build();
	}

	@Override
	protected int delete(FactNodeData item) {
		return DbAccess.update("DELETE FROM table_monitoring_process WHERE monitoring_conf_id=? AND process_name=?", confId, item.getName());
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteProcessDialog();
	}
}
