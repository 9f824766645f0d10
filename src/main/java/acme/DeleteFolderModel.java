package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * The delete dialog (Actions.showDeleteFolder) of a folder, with its subfolders and the items they hold (each with
 * what it takes with it) and the rights given on them.
 */
public class DeleteFolderModel extends DeleteItemPanel {

	public DeleteFolderModel(FolderNode folder_node, short delete_status) {
		super(null, "folder");
		items.add(new FactNodeData((short) 3, Integer.parseInt("" + folder_node.getFolderId()), folder_node.getFolderName()));
		build();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel delete  ]  ", "submit pressed");
		FactNodeData folder = items.get(0);
		short tree = ItemKind.treeOfRootFolder(ItemKind.rootFolderOf(folder.getId()));
		if (ItemKind.deleteFolder(folder.getId()) < 1) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Deletion_failed", folder.getName()), 0);
			return;
		}
		ItemKind.addEvent(3, folder.getId(), ItemKind.EVENT_DELETED, folder.getName());
		reloadTree(tree);
		cleanup();
		dispose();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteFolder();
	}
}
