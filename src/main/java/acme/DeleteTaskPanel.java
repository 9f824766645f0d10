package acme;

/**
 * The delete dialog (Actions.showDeleteTaskDialog) of a task, with its places in sprints.
 */
public class DeleteTaskPanel extends DeleteItemPanel {

	public DeleteTaskPanel(TaskDeleteTarget task) {
		super(task.getTreeTableNode(), "task");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteTaskDialog();
	}
}
