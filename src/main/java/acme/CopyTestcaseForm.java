package acme;

/**
 * Dialog form that copies the test case of the panel it is opened from (its row and its data) at the end of
 * the test chosen in the test tree (its own test at first), under the name given; no test case of that test
 * has the name already. Opened from a panel that is no test case, it has no core (no dialog is shown).
 */
public class CopyTestcaseForm extends ItemDialogPanel {

	private ItemTreeTab testTree;

	public CopyTestcaseForm(TestcaseSource contextA) {
		super(contextA, "[form copy tc  ]  ");
		FactNodeData testcase = nodeData();
		if ((testcase == null) || (testcase.getType() != 7)) {
			return;
		}
		Object testId = writer().select("SELECT test_id FROM table_case WHERE case_id=?", testcase.getId()).get(0)[0];
		form.addText("label.Name", testcase.getName(), false);
		testTree = addTree(form, "element.Test", (short) 7, FactNodeData.buildKey((short) 6, DbAccess.toInt(testId)));
		layoutPanel();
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
		int copyId = CreateTestcasePanel.copyTestcase(nodeData().getId(), test.getId(), name);
		if (copyId < 0) {
			return failed();
		}
		writeEvent((short) 7, copyId, EVENT_COPIED, FactNodeData.formatId((short) 7, nodeData().getId()));
		refreshTree((short) 7);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCopyTestcaseDialog();
	}
}
