package acme;

/**
 * The delete dialog (Actions.showDeleteConfigurationDialog) of a test category's configuration (the launcher's
 * parameters), given by its id and name, with its parameters and its places in sessions and schedules.
 */
public class DeleteConfigurationPanel extends DeleteItemPanel {

	public DeleteConfigurationPanel(ConfOwner owner, int confId, String filename) {
		super(null, "configuration");
		items.add(new FactNodeData((short) 0, confId, filename));
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteConfigurationDialog();
	}
}
