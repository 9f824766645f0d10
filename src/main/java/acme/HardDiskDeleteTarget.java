package acme;

/**
 * The item panel of a monitored hard disk of an agent's monitoring configuration: the item the create and delete actions take.
 */
public class HardDiskDeleteTarget extends ItemPanel {

	public HardDiskDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
