package acme;

/**
 * The delete dialog (Actions.showDeleteAttachmentDialog...) of an attachment, with its revisions: one of an item's
 * attachments, or a document of the documents tree (a folder's attachment).
 */
public class DeleteAttachmentPanel extends DeleteItemPanel {

	/** the panel of the item the attachment is of (none for a document) */
	private final AttachmentContext context;
	/** the type of that item (3 for a document: a folder's) */
	private final short ownerType;

	/** the attachment chosen in the attachments of a regular panel */
	public DeleteAttachmentPanel(AttachmentContext context) {
		this(context, context.getSelectedAttachment());
	}

	/** the attachment of the node, in the tree of a testcase execution panel (the item above it owns it) */
	public DeleteAttachmentPanel(AttachmentContext context, TreeNode treeNode) {
		super(treeNode, "document");
		this.context = context;
		TreeNode owner = (treeNode.getParent() instanceof TreeNode) ? (TreeNode) treeNode.getParent() : ((CampaignSessionContext) context).getTreeTableNode();
		ownerType = ((FactNodeData) owner.getUserObject()).getType();
		build();
	}

	/** the document of the owner's node (documents tree) */
	public DeleteAttachmentPanel(AttachmentOwnerTarget owner) {
		super(owner.getTreeTableNode(), "document");
		context = null;
		ownerType = 3;
		build();
	}

	@Override
	protected int delete(FactNodeData item) {
		return ItemKind.deleteAttachment(ownerType, item.getId());
	}

	/** the documents tree shows a folder's attachments; the item's panel shows its own anew */
	@Override
	protected void reloadTree(short tree) {
		if (ownerType == 3) {
			ItemKind.reloadTree((short) 10);
		}
		if (context instanceof ItemPanel) {
			((ItemPanel) context).refreshTrees();
		}
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAttachmentDialog();
	}
}
