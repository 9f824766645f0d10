package acme;

/**
 * The delete dialog (Actions.showDeleteProcessDialog) of a process that a monitoring configuration watches.
 */
public class DeleteProcessPanel extends DeleteItemPanel {

	public DeleteProcessPanel(ProcessDeleteTarget process) {
		super(process.getTreeTableNode(), "monitoringitem");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteProcessDialog();
	}
}
