package acme;

/**
 * The report of specifications (report templates "specification"): the specification, those of the folder and its
 * sub-folders, or all of them, with their status, priority and the requirements and tests linked to them.
 */
public class SpecificationReportChooser extends ItemReportChooser {

	public SpecificationReportChooser(CampaignSessionContext context) {
		super(context, "specification", "Complete (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 5) ? "P.specification_id=" + item.getId() : inFolder("P.folder_id", item);
		return itemsXml("SELECT P.specification_id, P.specification_name, F.folder_name, D.status, D.priority FROM table_spec P LEFT JOIN table_folder F ON P.folder_id=F.folder_id"
				+ " LEFT JOIN table_spec_data D ON P.specification_id=D.specification_id WHERE " + condition + " ORDER BY P.specification_name",
				"SELECT 'requirement', R.requirement_id, R.requirement_name FROM table_req_spec L JOIN table_req_int R ON L.requirement_id=R.requirement_id WHERE L.specification_id=?"
						+ " UNION ALL SELECT 'test', T.test_id, T.test_name FROM table_spec_test L JOIN table_test T ON L.test_id=T.test_id WHERE L.specification_id=?");
	}

	@Override
	protected void dispose() {
		Actions.disposeSpecificationReportChooser();
	}
}
