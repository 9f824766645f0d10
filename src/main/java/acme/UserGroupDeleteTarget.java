package acme;

/**
 * The item panel of a user group (user tree): the group the move and delete actions take.
 */
public class UserGroupDeleteTarget extends ItemPanel {

	public UserGroupDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
