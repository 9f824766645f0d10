package acme;

/**
 * The item panel of a monitored SNMP OID of an agent's monitoring configuration: the item the create and delete actions take.
 */
public class OidDeleteTarget extends ItemPanel {

	public OidDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
