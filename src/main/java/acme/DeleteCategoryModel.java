package acme;

/**
 * The delete dialog (Actions.showDeleteCategory) of a test category (the node of the report data), with its
 * folders and the tests in them, its configurations and the teams' rights on it.
 */
public class DeleteCategoryModel extends DeleteItemPanel {

	public DeleteCategoryModel(SutReportData sut_report_data) {
		super(sut_report_data.getTreeTableNode(), "category");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteCategory();
	}
}
