package acme;

/**
 * The delete dialog (Actions.showDeleteOidDialog) of an OID that a monitoring configuration watches.
 */
public class DeleteOidPanel extends DeleteItemPanel {

	public DeleteOidPanel(OidDeleteTarget oid) {
		super(oid.getTreeTableNode(), "monitoringitem");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteOidDialog();
	}
}
