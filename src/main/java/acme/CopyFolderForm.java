package acme;

import java.util.Vector;

/**
 * Dialog form that copies a folder of a tree, with its sub-folders and their items (SUTs, requirements,
 * specifications, tests and their test cases, campaigns and their tests, SQL reports, assets, reusable test
 * cases), under the node chosen in the tree (where a folder can be: see CreateFolderPanel.parentOf), not inside
 * the folder itself; no folder beside it there has its name already.
 */
public class CopyFolderForm extends ItemDialogPanel {

	private final short treeType;
	private final ItemTreeTab parentTree;

	public CopyFolderForm(FolderNode contextA, short contextB) {
		super(contextA, "[form copy fldr]  ");
		treeType = contextB;
		FactNodeData folder = nodeData();
		String parentKey = null;
		if ((folder != null) && (folder.getType() == 3)) {
			Vector<Object[]> rows = writer().select("SELECT folder_id_2 FROM table_folder WHERE folder_id=?", folder.getId());
			parentKey = rows.isEmpty() ? null : FactNodeData.buildKey((short) 3, DbAccess.toInt(rows.get(0)[0]));
		}
		form.addText("label.Name", (folder == null) ? "" : folder.getName(), false);
		parentTree = addTree(form, "label.Destination_folder", treeType, parentKey);
		layoutPanel();
	}

	/** @return whether the folder is the other folder or one of its sub-folders */
	static boolean isInside(int folderId, int otherFolderId) {
		for (int id = folderId; id >= 40; ) {
			if (id == otherFolderId) {
				return true;
			}
			Vector<Object[]> rows = writer().select("SELECT folder_id_2 FROM table_folder WHERE folder_id=?", id);
			id = rows.isEmpty() ? 0 : DbAccess.toInt(rows.get(0)[0]);
		}
		return false;
	}

	/**
	 * Copies the folder under the parent (the parent folder, company, test category and project) with the name,
	 * then its items that the tree shows (those of the client's time tag) and its sub-folders; the copy is given to
	 * the folder's teams.
	 * @return the copy's id, -1 when the database refused a row
	 */
	static int copyFolder(int id, Object[] parent, String name, short treeType, FactTreeBase shown) {
		int copyId = writer().newId("table_folder", "folder_id", 40);
		if (writer().copyRows("table_folder", "folder_id=?", id, values("folder_id", copyId, "folder_id_2", parent[0], "folder_name", name, "company_id",
				parent[1], "category_id", parent[2], "project_id", parent[3])) != 1) {
			return -1;
		}
		if (writer().copyRows("table_usergroup_folder", "folder_id=?", id, values("folder_id", copyId)) < 0) {
			return -1;
		}
		AppContext.allowedFolderIds.add(copyId);
		for (Object[] item : writer().select(itemsQuery(treeType), id)) {
			int itemId = DbAccess.toInt(item[1]);
			String itemName = DbAccess.toText(item[2]);
			if (shown.getNodeById(FactNodeData.buildKey((short) DbAccess.toInt(item[0]), itemId)) == null) {
				continue;
			}
			int copied;
			switch (DbAccess.toInt(item[0])) {
			case 11: copied = copyVersioned("sut", "sut_id", itemId, "sut_name", itemName, copyId); break;
			case 4: copied = copyVersioned("req_int", "requirement_id", itemId, "requirement_name", itemName, copyId); break;
			case 5: copied = copyVersioned("spec", "specification_id", itemId, "specification_name", itemName, copyId); break;
			case 6: copied = CopyTestForm.copyTest(itemId, copyId, itemName); break;
			case 8: copied = CopyCampaignForm.copyCampaign(itemId, copyId, itemName); break;
			case 37: copied = copyVersioned("asset", "asset_id", itemId, "asset_name", itemName, copyId); break;
			case 38: copied = CopyReusableTestcaseForm.copyReusableTestcase(itemId, copyId, itemName); break;
			default: copied = copyVersioned("sqlreport", "sqlreport_id", itemId, "sqlreport_name", itemName, copyId); break;
			}
			if (copied < 0) {
				return -1;
			}
		}
		for (Object[] subFolder : writer().select("SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=?", id)) {
			if (copyFolder(DbAccess.toInt(subFolder[0]), new Object[] { copyId, parent[1], parent[2], parent[3] }, DbAccess.toText(subFolder[1]), treeType, shown) < 0) {
				return -1;
			}
		}
		return copyId;
	}

	/** @return the query of the items of a folder of the tree (their node type, id and name) */
	private static String itemsQuery(short treeType) {
		switch (treeType) {
		case 2: return "SELECT 11, sut_id, sut_name FROM table_sut WHERE folder_id=?";
		case 4: return "SELECT 4, requirement_id, requirement_name FROM table_req_int WHERE folder_id=?";
		case 5: return "SELECT 5, specification_id, specification_name FROM table_spec WHERE folder_id=?";
		case 7: return "SELECT 6, test_id, test_name FROM table_test WHERE folder_id=?";
		case 8: return "SELECT 8, campaign_id, campaign_name FROM table_camp WHERE folder_id=?";
		case 11: return "SELECT 34, sqlreport_id, sqlreport_name FROM table_sqlreport WHERE folder_id=?";
		case 12: return "SELECT * FROM (SELECT 37 AS type, asset_id AS id, asset_name AS name, folder_id FROM table_asset"
				+ " UNION ALL SELECT 38, rcase_id, rcase_name, folder_id FROM table_rcase) items WHERE folder_id=?";
		default: return "SELECT 0, 0, '' FROM table_folder WHERE 1=0 AND folder_id=?";
		}
	}

	@Override
	protected boolean save() {
		FactNodeData folder = nodeData();
		if ((folder == null) || (folder.getType() != 3)) {
			return missingSelection("element.folder");
		}
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		FactNodeData destination = parentTree.getSelectedData();
		Object[] parent = CreateFolderPanel.parentOf(destination, treeType);
		if (parent == null) {
			return missingSelection("element.folder");
		}
		if ((destination.getType() == 3) && isInside(destination.getId(), folder.getId())) {
			showError("error.title.Invalid_destination", "error.content.Destination_inside_folder", "error.resolution.Select_another_folder");
			return false;
		}
		if (!isFree("table_folder", CreateFolderPanel.SIBLINGS, parent[0], parent[1], parent[2], parent[3], name)) {
			return false;
		}
		int copyId = copyFolder(folder.getId(), parent, name, treeType, parentTree.getTreeFactory());
		if (copyId < 0) {
			return failed();
		}
		writeEvent((short) 3, copyId, EVENT_COPIED, FactNodeData.formatId((short) 3, folder.getId()));
		refreshTree(treeType);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCopyFolderDialog();
	}
}
