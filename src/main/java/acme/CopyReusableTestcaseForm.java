package acme;

/**
 * Dialog form that copies a reusable test case (its row and its data) into the folder of the asset tree
 * chosen. Opened from a panel that is no reusable test case, it has no core (no dialog is shown).
 */
public class CopyReusableTestcaseForm extends CopyItemForm {

	public CopyReusableTestcaseForm(ReusableTestcaseDeleteTarget contextA) {
		super(contextA, "[form copy rtc ]  ", (short) 38, (short) 12, "table_rcase", "rcase_id", "rcase_name");
		if ((nodeData() == null) || (nodeData().getType() != 38)) {
			core = null;
		}
	}

	/** @return the copy's id, -1 when the database refused a row */
	static int copyReusableTestcase(int id, int folderId, String name) {
		int copyId = writer().newId("table_rcase", "rcase_id", 1);
		if (writer().copyRows("table_rcase", "rcase_id=?", id, values("rcase_id", copyId, "folder_id", folderId, "rcase_name", name)) != 1) {
			return -1;
		}
		Object dataId = writer().select("SELECT MAX(data_id) FROM table_rcase_rcase_data WHERE rcase_id=?", id).get(0)[0];
		boolean copied = (writer().insert("table_rcase_rcase_data", "rcase_id, data_id", copyId, copyId) == 1)
				&& ((dataId == null) ? (writer().insert("table_rcase_data", "data_id", copyId) == 1)
						: (writer().copyRows("table_rcase_data", "data_id=?", dataId, values("data_id", copyId)) == 1))
				&& (writer().insert("table_rcase_data_tag", "data_id, tag_id", copyId, AppContext.currentRevision) == 1);
		return copied ? copyId : -1;
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyReusableTestcase(id, folderId, name);
	}

	@Override
	protected void close() {
		Actions.disposeCopyReusableTestcaseDialog();
	}
}
