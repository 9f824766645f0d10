package acme;

import java.util.Vector;

/**
 * The base of the dialogs that copy the item of the panel they are opened from into the folder chosen in its
 * tree (its own folder at first), under the name given (its own at first); no item of the destination folder
 * has that name already.
 */
public abstract class CopyItemForm extends ItemDialogPanel {

	private final short objectType;
	private final short treeType;
	private final String table;
	private final String nameColumn;
	protected ItemTreeTab folderTree;

	/**
	 * @param objectType the node type of the item
	 * @param treeType the tree it is in
	 */
	protected CopyItemForm(CampaignSessionContext context, String header, short objectType, short treeType, String table, String idColumn, String nameColumn) {
		super(context, header);
		this.objectType = objectType;
		this.treeType = treeType;
		this.table = table;
		this.nameColumn = nameColumn;
		FactNodeData item = nodeData();
		String folderKey = null;
		if ((item != null) && (item.getType() == objectType)) {
			Vector<Object[]> rows = writer().select("SELECT folder_id FROM " + table + " WHERE " + idColumn + "=?", item.getId());
			folderKey = rows.isEmpty() ? null : FactNodeData.buildKey((short) 3, DbAccess.toInt(rows.get(0)[0]));
		}
		form.addText("label.Name", (item == null) ? "" : item.getName(), false);
		folderTree = addTree(form, "label.Destination_folder", treeType, folderKey);
		layoutPanel();
	}

	/**
	 * Writes the copy's rows.
	 * @return the copy's id, -1 when the database refused a row
	 */
	protected abstract int copy(int id, int folderId, String name);

	@Override
	protected boolean save() {
		FactNodeData item = nodeData();
		if ((item == null) || (item.getType() != objectType)) {
			return missingSelection("element." + FactNodeData.typeName(objectType));
		}
		String name = form.getValue(0);
		int folderId = checkedFolder(name, folderTree, table, nameColumn);
		if (folderId < 0) {
			return false;
		}
		int copyId = copy(item.getId(), folderId, name);
		if (copyId < 0) {
			return failed();
		}
		writeEvent(objectType, copyId, EVENT_COPIED, FactNodeData.formatId(objectType, item.getId()));
		refreshTree(treeType);
		return true;
	}
}
