package acme;

/**
 * The defects of a testcase: those linked to the executions of its test in the campaign sessions where the testcase
 * failed (its result 2 in the session).
 */
public class TestcaseDefectsPanel extends TestDefectsPanel {

	public TestcaseDefectsPanel(int testcaseId) {
		super("EXISTS (SELECT 1 FROM table_case c, table_exec r WHERE c.case_id=r.case_id AND c.test_id=e.test_id AND r.campaign_session_id=e.campaign_session_id "
				+ "AND r.testcase_exec_result=2 AND c.case_id=?)", testcaseId);
	}
}
