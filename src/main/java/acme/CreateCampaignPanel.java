package acme;

import java.util.Vector;

/**
 * Dialog panel that creates a campaign (table_camp) in the folder of the campaign tree the dialog is opened
 * from: its name (no campaign of the folder has it already) and the tests checked in the test tree, in the
 * order of the tree (table_camp_test, which the loaders read as table_test_camp).
 */
public class CreateCampaignPanel extends ItemDialogPanel {

	protected final ItemTreeTab testTree;

	public CreateCampaignPanel(FolderNode actionContext) {
		super(actionContext, "[panel crt camp]  ");
		form.addText("label.Name", "", false);
		tabs.addTab("label.Details", form);
		Vector<Short> checkable = new Vector<Short>();
		checkable.add((short) 6);
		testTree = new ItemTreeTab((short) 7, checkable);
		ItemForm testForm = new ItemForm();
		testForm.addComponent("element.Tests", testTree.getPanel());
		tabs.addTab("element.Tests", testForm);
		layoutPanel();
	}

	/** @return the tests of the campaign, in their order in it */
	protected Vector<Integer> orderedTests() {
		return testTree.getCheckedIds((short) 6);
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int folderId = checkedFolder(name, "table_camp", "campaign_name");
		if (folderId < 0) {
			return false;
		}
		int id = writer().newId("table_camp", "campaign_id", 1);
		if (writer().insert("table_camp", "campaign_id, folder_id, campaign_name, locked", id, folderId, name, 0) != 1) {
			return failed();
		}
		Vector<Integer> tests = orderedTests();
		for (int i = 0; i < tests.size(); i++) {
			if (writer().insert("table_camp_test", "campaign_id, test_id, test_index", id, tests.get(i), i) != 1) {
				return failed();
			}
		}
		writeEvent((short) 8, id, EVENT_CREATED, name);
		refreshTree((short) 8);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateCampaignDialog();
	}

	public ControlBar getCampaignButtonBar() {
		return buttonBar;
	}

	public ItemTabs getCampaignTabs() {
		return tabs;
	}
}
