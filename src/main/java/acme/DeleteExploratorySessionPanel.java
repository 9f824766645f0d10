package acme;

/**
 * The delete dialog (Actions.showDeleteExploratorySessionDialog) of an exploratory session, with its links to defects.
 */
public class DeleteExploratorySessionPanel extends DeleteItemPanel {

	public DeleteExploratorySessionPanel(ExploratorySessionDeleteTarget session) {
		super(session.getTreeTableNode(), "exploratorysession");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteExploratorySessionDialog();
	}
}
