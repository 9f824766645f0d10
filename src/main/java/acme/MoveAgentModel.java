package acme;

/**
 * The move dialog (Actions.showMoveAgent) of an agent: it goes in the folder chosen in its tree.
 */
public class MoveAgentModel extends MoveItemModel {

	public MoveAgentModel(AgentDeleteTarget data) {
		super(data.getTreeTableNode(), "agent");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveAgent();
	}
}
