package acme;

/**
 * The item panel of a monitoring configuration of the agents (the items an agent watches): the configuration the create, copy and delete actions take.
 */
public class MonitoringConfigurationDeleteTarget extends ItemPanel {

	public MonitoringConfigurationDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
