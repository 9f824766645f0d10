package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * The empty folder dialog (Actions.showEmptyFolder): what the folder (the context's tree node) holds is deleted,
 * its subfolders with what they hold and its items, each with what it takes with it; the folder stays.
 */
public class EmptyFolderModel extends DeleteItemPanel {

	public EmptyFolderModel(CampaignSessionContext context, short category, boolean execution) {
		super(context.getTreeTableNode(), "folder");
		build();
	}

	@Override
	protected String question() {
		return AppContext.terms.getTerm("warning.question.Empty_folder");
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel empty   ]  ", "submit pressed");
		FactNodeData folder = items.get(0);
		short tree = ItemKind.treeOfRootFolder(ItemKind.rootFolderOf(folder.getId()));
		int count = ItemKind.emptyFolder(folder.getId());
		ItemKind.addEvent(folder.getType(), folder.getId(), ItemKind.EVENT_DELETED, count + " items");
		reloadTree(tree);
		cleanup();
		dispose();
	}

	@Override
	protected void dispose() {
		Actions.disposeEmptyFolder();
	}
}
