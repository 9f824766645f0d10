package acme;

/**
 * The item panel of a document (document tree): the document the delete-attachment action takes.
 */
public class AttachmentOwnerTarget extends ItemPanel {

	public AttachmentOwnerTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
