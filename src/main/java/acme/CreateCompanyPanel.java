package acme;

/**
 * Dialog panel that creates a company (table_company) from the root of a tree whose top level is the
 * companies (users, SUTs); the company is in each of these trees; the teams checked in the user groups' tree
 * (ListSelectionPanel) get access to it.
 */
public class CreateCompanyPanel extends ItemDialogPanel {

	/** the tree the dialog is opened from, shown anew with the company */
	private final short treeType;
	private final ListSelectionPanel groupsPanel;

	public CreateCompanyPanel(GlobalReportData node, short whichAction) {
		super(node, "[panel crt comp]  ");
		treeType = whichAction;
		form.addText("label.Name", "", false);
		groupsPanel = teamsTab();
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		if (!checkName(name) || !isFree("table_company", "company_name=?", name)) {
			return false;
		}
		int id = writer().newId("table_company", "company_id", 1);
		if (writer().insert("table_company", "company_id, company_name", id, name) != 1) {
			return failed();
		}
		if (!giveTeams(groupsPanel, "table_usergroup_company", "company_id", id)) {
			return failed();
		}
		writeEvent((short) 13, id, EVENT_CREATED, name);
		refreshTree(treeType);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateCompany();
	}
}
