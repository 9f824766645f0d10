package acme;

/**
 * The delete dialog (Actions.showDeleteAgentDialog) of an agent.
 */
public class DeleteAgentPanel extends DeleteItemPanel {

	public DeleteAgentPanel(AgentDeleteTarget agent) {
		super(agent.getTreeTableNode(), "agent");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAgentDialog();
	}
}
