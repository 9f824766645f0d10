package acme;

/**
 * The delete dialog (Actions.showDeleteOidDialog) of the OIDs chosen in the table of a monitoring configuration's
 * panel (the target's node; an entry's name is its OID): the configuration no longer watches them.
 */
public class DeleteOidPanel extends DeleteItemPanel {

	private final int confId;

	public DeleteOidPanel(OidDeleteTarget oid) {
		super("monitoringconfiguration", oid.getItems().getEntries(), oid::refreshTrees);
		confId = ((FactNodeData) oid.getTreeTableNode().getUserObject()).getId();
		build();
	}

	@Override
	protected int delete(FactNodeData item) {
		return DbAccess.update("DELETE FROM table_monitoring_oid WHERE monitoring_conf_id=? AND oid=?", confId, item.getName());
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteOidDialog();
	}
}
