package acme;

/**
 * The delete dialog (Actions.showDeleteSprintDialog) of a sprint, with its tasks' places in it.
 */
public class DeleteSprintPanel extends DeleteItemPanel {

	public DeleteSprintPanel(SprintDeleteTarget sprint) {
		super(sprint.getTreeTableNode(), "sprint");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteSprintDialog();
	}
}
