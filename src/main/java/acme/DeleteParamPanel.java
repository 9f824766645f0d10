package acme;

/**
 * The delete dialog (Actions.showDeleteParamDialog) of the parameters chosen in the target's table (of a test category), each with its values in sessions.
 */
public class DeleteParamPanel extends DeleteItemPanel {

	public DeleteParamPanel(AttributeDeleteTarget attribute) {
		super("param", attribute.getItems().getEntries(), attribute::reload);
		build();
	}

	/** the kind of the entry's value type (1 boolean, 2 integer, 3 string) */
	@Override
	protected ItemKind kindOf(FactNodeData item) {
		return ItemKind.get("param_" + TypedValueForm.TYPES[item.getType() - 1]);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteParamDialog();
	}
}
