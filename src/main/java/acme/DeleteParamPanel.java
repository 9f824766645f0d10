package acme;

/**
 * The delete dialog (Actions.showDeleteParamDialog) of the parameters chosen in the target's table (of a test category), each with its values in sessions.
 */
public class DeleteParamPanel extends DeleteItemPanel {

	public DeleteParamPanel(AttributeDeleteTarget attribute) {
		super("param", attribute.getItems().getEntries(), attribute::refreshTrees);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteParamDialog();
	}
}
