package acme;

/**
 * Dialog panel that creates a test case (table_case, its data of the current revision) at the end of the test
 * chosen in the test tree (the test the dialog is opened from at first); no test case of the test has its name
 * already.
 */
public class CreateTestcasePanel extends ItemDialogPanel {

	private final ItemTreeTab testTree;

	public CreateTestcasePanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel crt tc  ]  ");
		testTree = addTreeTab("element.Test", (short) 7);
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	/**
	 * Inserts a test case at the end of the test: its own (with data of the current revision, steps as given),
	 * or the use of a reusable test case.
	 * @return the test case's id, -1 when the database refused a row
	 */
	static int insertTestcase(int testId, String name, Integer reusableId, String steps) {
		int id = writer().newId("table_case", "case_id", 1);
		int index = DbAccess.toInt(writer().select("SELECT MAX(testcase_index) FROM table_case WHERE test_id=?", testId).get(0)[0]) + 1;
		if (writer().insert("table_case", "case_id, test_id, testcase_index, testcase_name, locked, reusable, rcase_id", id, testId, index, name, 0,
				(reusableId == null) ? 0 : 1, reusableId) != 1) {
			return -1;
		}
		if ((reusableId == null) && ((writer().insert("table_case_case_data", "case_id, data_id", id, id) != 1)
				|| (writer().insert("table_case_data", "data_id, testcase_steps", id, steps) != 1)
				|| (writer().insert("table_case_data_tag", "data_id, tag_id", id, AppContext.currentRevision) != 1))) {
			return -1;
		}
		return id;
	}

	/**
	 * Copies the test case at the end of the test under the name: its row, and its data (the data id the copy's
	 * id) tagged with the current revision; the use of a reusable test case has no data of its own.
	 * @return the copy's id, -1 when the database refused a row
	 */
	static int copyTestcase(int caseId, int testId, String name) {
		int copyId = writer().newId("table_case", "case_id", 1);
		int index = DbAccess.toInt(writer().select("SELECT MAX(testcase_index) FROM table_case WHERE test_id=?", testId).get(0)[0]) + 1;
		if (writer().copyRows("table_case", "case_id=?", caseId, values("case_id", copyId, "test_id", testId, "testcase_index", index, "testcase_name", name)) != 1) {
			return -1;
		}
		Object dataId = writer().select("SELECT MAX(data_id) FROM table_case_case_data WHERE case_id=?", caseId).get(0)[0];
		if (dataId == null) {
			return copyId;
		}
		boolean copied = (writer().insert("table_case_case_data", "case_id, data_id", copyId, copyId) == 1)
				&& (writer().copyRows("table_case_data", "data_id=?", dataId, values("data_id", copyId)) == 1)
				&& (writer().insert("table_case_data_tag", "data_id, tag_id", copyId, AppContext.currentRevision) == 1);
		return copied ? copyId : -1;
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name)) {
			return false;
		}
		FactNodeData test = testTree.getSelectedData();
		if ((test == null) || (test.getType() != 6)) {
			return missingSelection("element.test");
		}
		if (!isFree("table_case", "test_id=? AND testcase_name=?", test.getId(), name)) {
			return false;
		}
		int id = insertTestcase(test.getId(), name, null, "");
		if (id < 0) {
			return failed();
		}
		writeEvent((short) 7, id, EVENT_CREATED, name);
		refreshTree((short) 7);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateTestcaseDialog();
	}
}
