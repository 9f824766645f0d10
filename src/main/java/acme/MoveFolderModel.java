package acme;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The move dialog (Actions.showMoveFolder) of a folder (the context's tree node): it goes in another folder of its
 * tree, or to the top of the tree, under the node its tree's top folders hang under (a company, a test category,
 * a project, the root); never in itself or in one of its subfolders, which the choice leaves out. Its subfolders and
 * items go with it.
 */
public class MoveFolderModel extends MoveItemModel {

	/** the type of the node the tree's top folders hang under: the first ancestor of the folder that is no folder */
	private short containerType;

	public MoveFolderModel(CampaignSessionContext context, short category, boolean execution) {
		super(context.getTreeTableNode(), "folder");
	}

	@Override
	protected boolean isDestination(FactNodeData data) {
		if (containerType == 0) {
			DefaultMutableTreeNode node = treeTableNode;
			do {
				node = (DefaultMutableTreeNode) node.getParent();
				containerType = ((FactNodeData) node.getUserObject()).getType();
			} while ((containerType == 3) || (containerType == 29));
		}
		short folderType = ((FactNodeData) treeTableNode.getUserObject()).getType();
		return (data != null) && ((data.getType() == folderType) || (data.getType() == containerType));
	}

	/** the folder goes under the destination folder, or at the top of its tree under the destination container */
	@Override
	protected int move(FactNodeData destination) {
		if (destination.getType() == item.getType()) {
			return DbAccess.update("UPDATE table_folder SET folder_id_2=? WHERE folder_id=?", destination.getId(), item.getId());
		}
		int rootFolderId = ItemKind.rootFolderOf(item.getId());
		switch (destination.getType()) {
		case 13:
			return DbAccess.update("UPDATE table_folder SET folder_id_2=?, company_id=? WHERE folder_id=?", rootFolderId, destination.getId(), item.getId());
		case 2:
			return DbAccess.update("UPDATE table_folder SET folder_id_2=?, category_id=? WHERE folder_id=?", rootFolderId, destination.getId(), item.getId());
		case 26:
			return DbAccess.update("UPDATE table_folder SET folder_id_2=?, project_id=? WHERE folder_id=?", rootFolderId, destination.getId(), item.getId());
		default:
			return DbAccess.update("UPDATE table_folder SET folder_id_2=? WHERE folder_id=?", rootFolderId, item.getId());
		}
	}

	@Override
	protected void reloadTree() {
		ItemKind.reloadTree(ItemKind.treeOfRootFolder(ItemKind.rootFolderOf(item.getId())));
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveFolder();
	}
}
