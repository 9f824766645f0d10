package acme;

/**
 * Dialog form that copies a test (its row, its data and its test cases, in their order) into the folder
 * chosen.
 */
public class CopyTestForm extends CopyItemForm {

	public CopyTestForm(TestDeleteTarget contextA) {
		super(contextA, "[form copy test]  ", (short) 6, (short) 7, "table_test", "test_id", "test_name");
	}

	/** @return the copy's id, -1 when the database refused a row */
	static int copyTest(int id, int folderId, String name) {
		int copyId = copyVersioned("test", "test_id", id, "test_name", name, folderId);
		if (copyId < 0) {
			return -1;
		}
		for (Object[] testcase : writer().select("SELECT case_id, testcase_name FROM table_case WHERE test_id=? ORDER BY testcase_index", id)) {
			if (CreateTestcasePanel.copyTestcase(DbAccess.toInt(testcase[0]), copyId, DbAccess.toText(testcase[1])) < 0) {
				return -1;
			}
		}
		return copyId;
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyTest(id, folderId, name);
	}

	@Override
	protected void close() {
		Actions.disposeCopyTestDialog();
	}
}
