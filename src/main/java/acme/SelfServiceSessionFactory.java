package acme;

import java.util.Vector;

/**
 * A self-service campaign session: a user runs testcases of the session on an agent of his own; when no testcases are
 * selected, the ones chosen in the session's self-service sessions (table_ss, table_ss_testcase) are those run.
 */
public class SelfServiceSessionFactory extends CampaignSessionFactory {

	public SelfServiceSessionFactory(int sessionId, Vector categories, Vector configurations, boolean interactive, boolean commandLine, boolean restartEnabled,
			Object serverSettings, String agentId, boolean selectionOnly, Vector selectedTestcases, boolean notExecutedOnly) {
		super(sessionId, categories, configurations, interactive, commandLine, restartEnabled, serverSettings, agentId, selectionOnly, selectedTestcases, notExecutedOnly);
	}

	@Override
	protected boolean includes(int categoryId, int testcaseId) {
		if (!selectionOnly && DbAccess.query("SELECT case_id FROM table_ss_testcase JOIN table_ss ON table_ss_testcase.ss_id=table_ss.ss_id WHERE campaign_session_id=?"
				+ " AND case_id=?", sessionId, testcaseId).isEmpty()) {
			return false;
		}
		return super.includes(categoryId, testcaseId);
	}
}
