package acme;

/**
 * The report of requirements (report templates "requirement"): the requirement, those of the folder and its
 * sub-folders, or all of them, with their status, priority and the specifications and tests linked to them.
 */
public class RequirementReportChooser extends ItemReportChooser {

	public RequirementReportChooser(CampaignSessionContext context) {
		super(context, "requirement", "Complete (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 4) ? "R.requirement_id=" + item.getId() : inFolder("R.folder_id", item);
		return itemsXml("SELECT R.requirement_id, R.requirement_name, F.folder_name, D.status, D.priority FROM table_req_int R LEFT JOIN table_folder F ON R.folder_id=F.folder_id"
				+ " LEFT JOIN table_req_int_data D ON R.requirement_id=D.requirement_id WHERE " + condition + " ORDER BY R.requirement_name",
				"SELECT 'specification', P.specification_id, P.specification_name FROM table_req_spec L JOIN table_spec P ON L.specification_id=P.specification_id WHERE L.requirement_id=?"
						+ " UNION ALL SELECT 'test', T.test_id, T.test_name FROM table_req_test L JOIN table_test T ON L.test_id=T.test_id WHERE L.requirement_id=?");
	}

	@Override
	protected void dispose() {
		Actions.disposeRequirementReportChooser();
	}
}
