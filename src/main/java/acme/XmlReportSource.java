package acme;

import java.util.Vector;

/**
 * What the Comet upload (DbQueryHelper.sendCometTestResult) reads of a test and of a campaign session; the
 * numbers are answered as text, as the upload writes them into its JSON.
 */
public class XmlReportSource {

	private static final XmlReportSource instance = new XmlReportSource();

	public static XmlReportSource instance() {
		return instance;
	}

	/** @return the number of testcases of the test (its methods) */
	public int countMethods(String testId) {
		return DbAccess.toInt(DbAccess.query("SELECT COUNT(*) FROM table_case WHERE test_id=?", testId).get(0)[0]);
	}

	/** @return the name of the SUT of the session, "" when it has none */
	public String getSuName(String campaignSessionId) {
		Vector<Object[]> rows = DbAccess.query("SELECT sut_name FROM table_sut, table_sess WHERE table_sut.sut_id=table_sess.sut_id AND campaign_session_id=?", campaignSessionId);
		return rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]);
	}

	/** @return the test's priority, "0" when it has none */
	public String getPriority(String testId) {
		Vector<Object[]> rows = DbAccess.query("SELECT test_priority FROM table_test_data WHERE test_id=?", testId);
		return rows.isEmpty() ? "0" : DbAccess.toInt(rows.get(0)[0]) + "";
	}

	/** @return the number of bugs reported on the executions of the test */
	public String getBugs(String testId) {
		return DbAccess.toInt(DbAccess.query("SELECT COUNT(DISTINCT conn_index, defect_id) FROM table_test_exec, table_test_exec_def "
				+ "WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND test_id=?", testId).get(0)[0]) + "";
	}
}
