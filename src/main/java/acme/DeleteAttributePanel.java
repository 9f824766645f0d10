package acme;

/**
 * The delete dialog (Actions.showDeleteAttributeDialog) of the tests' attributes chosen in the target's table (of a test category), each with its values on tests and in sessions.
 */
public class DeleteAttributePanel extends DeleteItemPanel {

	public DeleteAttributePanel(AttributeDeleteTarget attribute) {
		super("attribute", attribute.getItems().getEntries(), attribute::refreshTrees);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAttributeDialog();
	}
}
