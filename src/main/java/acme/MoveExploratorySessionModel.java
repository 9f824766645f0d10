package acme;

/**
 * The move dialog (Actions.showMoveExploratorySession) of an exploratory session: it goes in the folder chosen in its tree.
 */
public class MoveExploratorySessionModel extends MoveItemModel {

	public MoveExploratorySessionModel(ExploratorySessionDeleteTarget data) {
		super(data.getTreeTableNode(), "exploratorysession");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveExploratorySession();
	}
}
