package acme;

import java.util.Vector;

/**
 * Dialog panel that makes the test case the dialog is opened from reusable: a reusable test case of its name
 * and steps is created in the folder chosen in the asset tree, and the test case uses it from then on.
 */
public class ConvertToReusableTestcasePanel extends ItemDialogPanel {

	private final ItemTreeTab folderTree;

	public ConvertToReusableTestcasePanel(CampaignSessionContext sessionContext) {
		super(sessionContext, "[panel cnv rtc ]  ");
		FactNodeData testcase = nodeData();
		form.addText("label.Name", (testcase == null) ? "" : testcase.getName(), false);
		tabs.addTab("label.Details", form);
		folderTree = addTreeTab("label.Destination_folder", (short) 12);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		FactNodeData testcase = nodeData();
		if ((testcase == null) || (testcase.getType() != 7)) {
			return missingSelection("element.testcase");
		}
		String name = form.getValue(0);
		int folderId = checkedFolder(name, folderTree, "table_rcase", "rcase_name");
		if (folderId < 0) {
			return false;
		}
		Vector<Object[]> steps = writer().select("SELECT testcase_steps FROM table_case_data, table_case_case_data WHERE table_case_data.data_id=table_case_case_data.data_id AND case_id=?",
				testcase.getId());
		int id = CreateReusableTestcasePanel.insertReusableTestcase(folderId, name, steps.isEmpty() ? "" : DbAccess.toText(steps.get(0)[0]));
		if ((id < 0) || (writer().update("table_case", "reusable=1, rcase_id=?", "case_id=?", id, testcase.getId()) != 1)) {
			return failed();
		}
		writeEvent((short) 38, id, EVENT_CREATED, name);
		writeEvent((short) 7, testcase.getId(), EVENT_MODIFIED, name);
		refreshTree((short) 12);
		refreshTree((short) 7);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeConvertToReusableTestcaseDialog();
	}
}
