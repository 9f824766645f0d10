package acme;

/**
 * The delete dialog (Actions.showDeleteAttributeDialog) of the tests' attributes chosen in the target's table (of a test category), each with its values on tests and in sessions.
 */
public class DeleteAttributePanel extends DeleteItemPanel {

	public DeleteAttributePanel(AttributeDeleteTarget attribute) {
		super("attribute", attribute.getItems().getEntries(), attribute::reload);
		build();
	}

	/** the kind of the entry's value type (1 boolean, 2 integer, 3 string) */
	@Override
	protected ItemKind kindOf(FactNodeData item) {
		return ItemKind.get("attribute_" + TypedValueForm.TYPES[item.getType() - 1]);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAttributeDialog();
	}
}
