package acme;

/**
 * Dialog panel that adds the reusable test case chosen in the asset tree at the end of the test the dialog is
 * opened from (a test case of the test that uses it: table_case, reusable).
 */
public class AddReusableTestcasePanel extends ItemDialogPanel {

	private final ItemTreeTab reusableTree;

	public AddReusableTestcasePanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel add rtc ]  ");
		reusableTree = addTreeTab("element.Reusable_testcase", (short) 12);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		FactNodeData test = nodeData();
		FactNodeData reusable = reusableTree.getSelectedData();
		if ((test == null) || (test.getType() != 6)) {
			return missingSelection("element.test");
		}
		if ((reusable == null) || (reusable.getType() != 38)) {
			return missingSelection("element.reusable_testcase");
		}
		int id = CreateTestcasePanel.insertTestcase(test.getId(), reusable.getName(), reusable.getId(), null);
		if (id < 0) {
			return failed();
		}
		writeEvent((short) 7, id, EVENT_CREATED, reusable.getName());
		refreshTree((short) 7);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddReusableTestcaseDialog();
	}
}
