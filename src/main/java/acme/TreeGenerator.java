/*
 * Builds an XML string for one campaign session. generate clears the buffer and reads the campaign
 * name, the session with its SUT, and the session's executions through DbAccess. It nests them as
 * campaign, session, sut, results, test and testcase elements. getXml returns whatever has been
 * built so far, so generate must run first; without a session row, only an empty campaign element
 * is produced.
 */
package acme;

import com.zenrano.xcommon.utils.CTextUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds the raw data of a campaign session report from the database: the session inside its
 * campaign (the node's parent), its SUT, the count of testcases by result, and each test with the
 * latest result of each of its testcases.
 */
public class TreeGenerator {

	private final ReportTreeNode node;
	private final StringBuilder xml = new StringBuilder();

	public TreeGenerator(ReportTreeNode node) {
		this.node = node;
	}

	/** @return the data built by generate() */
	public String getXml() {
		return xml.toString();
	}

	public void generate() {
		// Clearing the buffer first lets generate run again on the same object without doubling
		// the text.
		xml.setLength(0);
		TreeNodeObject session = (TreeNodeObject) node.getUserObject();
		ReportTreeNode parent = (ReportTreeNode) node.getParent();
		// A node without a parent gives campaign id -1; if the campaign query returns nothing,
		// null is passed to attribute as the name.
		int campaignId = (parent == null) ? -1 : ((TreeNodeObject) parent.getUserObject()).id;
		Vector<Object[]> campaign = DbAccess.query("SELECT campaign_name FROM table_camp WHERE campaign_id=?", campaignId);
		xml.append("<campaign id=\"").append(campaignId).append("\" name=\"").append(attribute(campaign.isEmpty() ? null : campaign.get(0)[0])).append("\">");

		Vector<Object[]> rows = DbAccess.query("SELECT campaign_session_name, campaign_session_status, campaign_session_startDate, campaign_session_stopDate, user_id, table_sut.sut_id, sut_name, sut_version"
				+ " FROM table_sess LEFT JOIN table_sut ON table_sess.sut_id=table_sut.sut_id WHERE campaign_session_id=?", session.id);
		if (!rows.isEmpty()) {
			Object[] row = rows.get(0);
			xml.append("<session id=\"").append(session.id).append("\" name=\"").append(attribute(row[0])).append("\" status=\"").append(attribute(row[1]))
				.append("\" start=\"").append(attribute(row[2])).append("\" stop=\"").append(attribute(row[3]))
				.append("\" operator=\"").append(attribute(AppContext.userIdUserNames.get(DbAccess.toInt(row[4])))).append("\">");
			xml.append("<sut id=\"").append(attribute(row[5])).append("\" name=\"").append(attribute(row[6])).append("\" version=\"").append(attribute(row[7])).append("\"/>");

			// the latest execution of each testcase (rows are in time order within a testcase)
			LinkedHashMap<Object, Object[]> executions = new LinkedHashMap<Object, Object[]>();
			// Keyed by case_id, a later row of a testcase replaces the earlier one but keeps its
			// first position. The map therefore holds each testcase's latest execution in the
			// query's test and testcase order. For example, case 7 run with result 2 and then 1 is
			// kept once, with result 1.
			for (Object[] execution : DbAccess.query("SELECT table_test.test_id, test_name, test_type_id, table_case.case_id, testcase_name, testcase_exec_result, timestamp"
					+ " FROM table_exec JOIN table_case ON table_exec.case_id=table_case.case_id JOIN table_test ON table_case.test_id=table_test.test_id"
					+ " WHERE table_exec.campaign_session_id=? ORDER BY test_name, table_test.test_id, testcase_index, table_case.case_id, timestamp", session.id)) {
				executions.put(execution[3], execution);
			}
			// One counter per result code 0 to 4; a code outside that range is still written on
			// its testcase but counted nowhere.
			int[] counts = new int[5];
			StringBuilder tests = new StringBuilder();
			Object testId = null;
			for (Object[] execution : executions.values()) {
				int result = DbAccess.toInt(execution[5]);
				if ((result >= 0) && (result < counts.length)) {
					counts[result]++;
				}
				// Rows of one test are adjacent because the query orders by test name and then
				// test id. So a new id closes the open test element and opens the next one.
				if (!execution[0].equals(testId)) {
					tests.append((testId == null) ? "" : "</test>").append("<test id=\"").append(execution[0]).append("\" name=\"").append(attribute(execution[1]))
						.append("\" type=\"").append(attribute(AppContext.testTypeIdTestTypeName.get(DbAccess.toInt(execution[2])))).append("\">");
					testId = execution[0];
				}
				tests.append("<testcase id=\"").append(execution[3]).append("\" name=\"").append(attribute(execution[4])).append("\" result=\"").append(result)
					.append("\" date=\"").append(attribute(execution[6])).append("\"/>");
			}
			// The results summary comes before the tests, and the last test element is closed only
			// if there was at least one test.
			xml.append(results(counts)).append(tests).append((testId == null) ? "" : "</test>").append("</session>");
		}
		xml.append("</campaign>");
	}

	/** @return the counts of testcases by result (0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable) */
	static String results(int[] counts) {
		// For example, counts {3,5,1,0,0} give notExecuted="3" success="5" failure="1"
		// indefinite="0" notExecutable="0".
		return "<results notExecuted=\"" + counts[0] + "\" success=\"" + counts[1] + "\" failure=\"" + counts[2] + "\" indefinite=\"" + counts[3] + "\" notExecutable=\"" + counts[4] + "\"/>";
	}

	/**
	 * Every value placed inside a quoted attribute goes through here so it is escaped.
	 */
	static String attribute(Object value) {
		return CTextUtils.escapeAttributeString(DbAccess.toText(value));
	}
}
