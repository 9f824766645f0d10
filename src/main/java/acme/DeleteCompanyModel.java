package acme;

/**
 * The delete dialog (Actions.showDeleteCompany) of a company (the node of the report data), with its folders and
 * what they hold in the user and SUT trees, and the teams' rights on it.
 */
public class DeleteCompanyModel extends DeleteItemPanel {

	public DeleteCompanyModel(SessionReportData session_report_data, short delete_status) {
		super(session_report_data.getTreeTableNode(), "company");
		build();
	}

	/** a company shows in the user tree and in the SUT tree */
	@Override
	protected void reloadTree(short tree) {
		ItemKind.reloadTree((short) 1);
		ItemKind.reloadTree((short) 2);
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteCompany();
	}
}
