package acme;

/**
 * The residual tests dialog (Actions.showGenerateResidualTests): a new campaign, in the folder of the campaign item's
 * session's campaign and under the name given, of the session's tests that have a testcase whose latest execution
 * in the session is no success (not executed, failure, indefinite, not executable), in their order in the campaign.
 */
public class ResidualTestsModel extends NameFormModel {

	public ResidualTestsModel(CampaignItem campaignItem) {
		super(campaignItem.getTreeTableNode(), AppContext.terms.getTerm("label.Residual_tests_of", campaignItem.getName()), 8, ItemKind.EVENT_CREATED);
	}

	@Override
	protected int create(String name) {
		int id = ItemKind.nextId("table_camp", "campaign_id");
		if (DbAccess.update("INSERT INTO table_camp (campaign_id, campaign_name, folder_id) SELECT ?, ?, folder_id FROM table_camp"
				+ " WHERE campaign_id=(SELECT campaign_id FROM table_sess WHERE campaign_session_id=?)", id, name, source.getId()) != 1) {
			showCreationError(name);
			return -1;
		}
		int index = 0;
		for (Object[] row : DbAccess.query("SELECT table_camp_test.test_id FROM table_camp_test, table_sess WHERE table_camp_test.campaign_id=table_sess.campaign_id"
				+ " AND table_sess.campaign_session_id=? AND EXISTS (SELECT * FROM table_case WHERE table_case.test_id=table_camp_test.test_id"
				+ " AND NOT EXISTS (SELECT * FROM table_exec e WHERE e.case_id=table_case.case_id AND e.campaign_session_id=? AND e.testcase_exec_result=1"
				+ " AND NOT EXISTS (SELECT * FROM table_exec l WHERE l.campaign_session_id=e.campaign_session_id AND l.case_id=e.case_id AND l.timestamp>e.timestamp)))"
				+ " ORDER BY table_camp_test.test_index",
				source.getId(), source.getId())) {
			DbAccess.update("INSERT INTO table_camp_test (campaign_id, test_id, test_index) VALUES (?, ?, ?)", id, row[0], ++index);
		}
		return id;
	}

	@Override
	protected void dispose() {
		Actions.disposeGenerateResidualTests();
	}
}
