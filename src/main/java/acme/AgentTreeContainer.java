package acme;

/**
 * The container of the agent tree (folders, agents) in the main window (tree 3).
 */
public class AgentTreeContainer extends TreeContainerBase {

	public AgentTreeContainer() {
		super(null, (short) 3);
		tree = new AgentTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadAgentTree(false);
		load(AppContext.agentRoot);
	}
}
