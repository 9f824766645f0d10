package acme;

/**
 * The item panel of an agent (agent tree): the agent the move and delete actions take.
 */
public class AgentDeleteTarget extends ItemPanel {

	public AgentDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
