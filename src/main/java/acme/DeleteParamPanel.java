package acme;

/**
 * The delete dialog (Actions.showDeleteParamDialog) of the parameters chosen in the target's table, each with its
 * values in sessions; an entry's type is its value type (1 boolean, 2 integer, 3 string).
 */
public class DeleteParamPanel extends DeleteItemPanel {

	public DeleteParamPanel(AttributeDeleteTarget attribute) {
		super("param_string", attribute.getItems().getEntries());
		build();
	}

	@Override
	protected ItemKind kindOf(FactNodeData item) {
		return ItemKind.get("param_" + ItemKind.VALUE_TYPES[item.getType() - 1]);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteParamDialog();
	}
}
