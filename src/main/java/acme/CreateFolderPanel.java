package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog panel that creates a folder (table_folder) under the node of the panel it is opened from, in the tree
 * of the action: under a folder, a company (users, SUTs), a test category (tests), a project (its task
 * folders) or the root of the other trees; the teams checked in the user groups' tree get access to it.
 */
public class CreateFolderPanel extends ItemDialogPanel {

	/** the root folder of each tree (by tree type, 1 users ... 12 assets): the parent of its top folders */
	static final int[] ROOT_FOLDERS = { 0, 1, 2, 8, 3, 4, 9, 5, 6, 7, 11, 12, 13 };

	private final short treeType;
	private final ItemTreePanel groupsPanel;

	public CreateFolderPanel(CampaignSessionContext campaignInfo, short whichAction) {
		super(campaignInfo, "[panel crt fldr]  ");
		treeType = whichAction;
		form.addText("label.Name", "", false);
		AppTreeNode root = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		groupsPanel = new ItemTreePanel(this, root, nodes, names);
		form.addComponent("label.User_groups", groupsPanel.getPanel());
		layoutPanel();
	}

	/**
	 * The folder rules: where a folder of the tree can be under the node.
	 * @return the parent folder, company, test category and project of a folder under the node (the last three
	 * null when the folder has none), null when no folder can be there
	 */
	static Object[] parentOf(FactNodeData node, short treeType) {
		short type = (node == null) ? 0 : node.getType();
		if (type == 3) {
			// a sub-folder: in the company, category or project of its parent
			Vector<Object[]> rows = writer().select("SELECT company_id, category_id, project_id FROM table_folder WHERE folder_id=?", node.getId());
			return rows.isEmpty() ? null : new Object[] { node.getId(), rows.get(0)[0], rows.get(0)[1], rows.get(0)[2] };
		}
		if ((type == 13) && ((treeType == 1) || (treeType == 2))) {
			return new Object[] { ROOT_FOLDERS[treeType], node.getId(), null, null };
		}
		if ((type == 2) && (treeType == 7)) {
			return new Object[] { ROOT_FOLDERS[7], null, node.getId(), null };
		}
		if ((type == 26) && (treeType == 6)) {
			return new Object[] { 10, null, null, node.getId() };
		}
		if ((type == 1) && (treeType > 2) && (treeType != 7) && (treeType < ROOT_FOLDERS.length)) {
			return new Object[] { ROOT_FOLDERS[treeType], null, null, null };
		}
		return null;
	}

	/** selects the folders beside a folder under the parent: the parent's values, then the name */
	static final String SIBLINGS = "folder_id_2=? AND company_id<=>? AND category_id<=>? AND project_id<=>? AND folder_name=?";

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		Object[] parent = parentOf(nodeData(), treeType);
		if (parent == null) {
			return missingSelection("element.folder");
		}
		if (!isFree("table_folder", SIBLINGS, parent[0], parent[1], parent[2], parent[3], name)) {
			return false;
		}
		int id = writer().newId("table_folder", "folder_id", 40);
		if (writer().insert("table_folder", "folder_id, folder_id_2, folder_name, company_id, category_id, project_id", id, parent[0], name, parent[1],
				parent[2], parent[3]) != 1) {
			return failed();
		}
		Vector<Integer> groupIds = groupsPanel.getTreeFactory().getCheckedNodeIds((short) 33);
		if (!giveTeams(groupsPanel, "table_usergroup_folder", "folder_id", id)) {
			return failed();
		}
		if (!java.util.Collections.disjoint(groupIds, DataAccessFacade.reader().getUserTeams(AppContext.currentUserId))) {
			// given to a team of the user: shown to him at once
			AppContext.allowedFolderIds.add(id);
		}
		writeEvent((short) 3, id, EVENT_CREATED, name);
		refreshTree(treeType);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateFolder();
	}
}
