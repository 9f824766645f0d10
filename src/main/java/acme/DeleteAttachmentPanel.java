package acme;

/**
 * The delete dialog (Actions.showDeleteAttachmentDialog...) of an attachment: a document of the documents tree
 * (node type 30) or an item's attachment (36), given by its tree node.
 */
public class DeleteAttachmentPanel extends DeleteItemPanel {

	/** the attachment chosen in the attachments of a regular panel */
	public DeleteAttachmentPanel(AttachmentContext context) {
		this(context, context.getSelectedAttachment());
	}

	/** the attachment of the node, in the tree of a testcase execution panel */
	public DeleteAttachmentPanel(AttachmentContext context, TreeNode treeNode) {
		super(treeNode, "attachment");
		build();
	}

	/** the attachment of the owner's node */
	public DeleteAttachmentPanel(AttachmentOwnerTarget owner) {
		super(owner.getTreeTableNode(), "attachment");
		build();
	}

	@Override
	protected ItemKind kindOf(FactNodeData item) {
		return ItemKind.of(item);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAttachmentDialog();
	}
}
