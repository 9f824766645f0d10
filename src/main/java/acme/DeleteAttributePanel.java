package acme;

/**
 * The delete dialog (Actions.showDeleteAttributeDialog) of the tests' attributes chosen in the target's table,
 * each with its values on tests and in sessions; an entry's type is its value type (1 boolean, 2 integer, 3 string).
 */
public class DeleteAttributePanel extends DeleteItemPanel {

	public DeleteAttributePanel(AttributeDeleteTarget attribute) {
		super("attribute_string", attribute.getItems().getEntries());
		build();
	}

	@Override
	protected ItemKind kindOf(FactNodeData item) {
		return ItemKind.get("attribute_" + ItemKind.VALUE_TYPES[item.getType() - 1]);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAttributeDialog();
	}
}
