package acme;

import com.zenrano.xcommon.utils.CTextUtils;

/**
 * The items of the database related to a requirement or a bug of a connector, as XML (XmlJsonExporter). The
 * id is the one the connector gives the requirement or bug (for an integrated connector, its id in
 * table_req_int or table_def_int). A requirement is linked to SUTs (table_sut_req) and tests (table_req_test)
 * under the connector's index (conn_index); a bug is reported on the executions of tests in campaign sessions
 * (table_test_exec, table_test_exec_def) and on exploratory sessions (table_expl_def). Each list is written
 * between the opening and closing strings given; the details are one element, for an integrated connector.
 */
public class TestDataLookup {

	private static final TestDataLookup instance = new TestDataLookup();

	public static TestDataLookup getInstance() {
		return instance;
	}

	/** the executions of tests on which the bug of the connector is reported */
	private static final String BUG_EXECUTIONS = "table_test_exec, table_test_exec_def WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id "
			+ "AND defect_id=? AND conn_index=?";

	/** @return the rows the query selects as elements: the columns are the attributes, named in order */
	private static String items(String element, String[] attributes, String sql, Object... parameters) {
		StringBuilder xml = new StringBuilder();
		for (Object[] row : DbAccess.query(sql, parameters)) {
			xml.append("<").append(element);
			for (int i = 0; i < attributes.length; i++) {
				xml.append(" ").append(attributes[i]).append("=\"").append(CTextUtils.escapeAttributeString(DbAccess.toText(row[i]))).append("\"");
			}
			xml.append("/>");
		}
		return xml.toString();
	}

	private static final String[] ID_NAME = { "id", "name" };
	private static final String[] SUT = { "id", "name", "version" };

	public String getRequirementSuts(int connectorId, String requirementId, String open, String close) {
		return open + items("sut", SUT, "SELECT DISTINCT table_sut.sut_id, sut_name, sut_version FROM table_sut, table_sut_req "
				+ "WHERE table_sut.sut_id=table_sut_req.sut_id AND requirement_id=? AND conn_index=? ORDER BY sut_name, sut_version", requirementId, connectorId) + close;
	}

	public String getRequirementTests(int connectorId, String requirementId, String open, String close) {
		return open + items("test", ID_NAME, "SELECT DISTINCT table_test.test_id, test_name FROM table_test, table_req_test "
				+ "WHERE table_test.test_id=table_req_test.test_id AND requirement_id=? AND conn_index=? ORDER BY test_name", requirementId, connectorId) + close;
	}

	/** @return the requirement (id, name, folder, status, priority), "" when the connector is not integrated or the requirement unknown */
	public String getRequirementDetails(int connectorId, String requirementId) {
		if (!isIntegrated(AppContext.requirementConnectorTypes, connectorId)) {
			return "";
		}
		return items("requirement", new String[] { "id", "name", "folder", "status", "priority" }, "SELECT table_req_int.requirement_id, requirement_name, folder_name, status, priority "
				+ "FROM table_req_int JOIN table_folder ON table_req_int.folder_id=table_folder.folder_id LEFT JOIN table_req_int_data ON table_req_int.requirement_id=table_req_int_data.requirement_id "
				+ "WHERE table_req_int.requirement_id=?", requirementId);
	}

	public String getBugTests(int connectorId, String bugId, String open, String close) {
		return open + items("test", ID_NAME, "SELECT DISTINCT table_test.test_id, test_name FROM table_test, " + BUG_EXECUTIONS
				+ " AND table_test.test_id=table_test_exec.test_id ORDER BY test_name", bugId, connectorId) + close;
	}

	public String getBugSessions(int connectorId, String bugId, String open, String close) {
		return open + items("session", ID_NAME, "SELECT DISTINCT table_sess.campaign_session_id, campaign_session_name FROM table_sess, " + BUG_EXECUTIONS
				+ " AND table_sess.campaign_session_id=table_test_exec.campaign_session_id ORDER BY campaign_session_name", bugId, connectorId) + close;
	}

	public String getBugCampaigns(int connectorId, String bugId, String open, String close) {
		return open + items("campaign", ID_NAME, "SELECT DISTINCT table_camp.campaign_id, campaign_name FROM table_camp, table_sess, " + BUG_EXECUTIONS
				+ " AND table_sess.campaign_session_id=table_test_exec.campaign_session_id AND table_camp.campaign_id=table_sess.campaign_id ORDER BY campaign_name", bugId, connectorId) + close;
	}

	/** the SUTs of the sessions in which the bug was seen */
	public String getBugSuts(int connectorId, String bugId, String open, String close) {
		return open + items("sut", SUT, "SELECT DISTINCT table_sut.sut_id, sut_name, sut_version FROM table_sut, table_sess, " + BUG_EXECUTIONS
				+ " AND table_sess.campaign_session_id=table_test_exec.campaign_session_id AND table_sut.sut_id=table_sess.sut_id ORDER BY sut_name, sut_version", bugId, connectorId) + close;
	}

	/** the tests, sessions, campaigns and SUTs of the bug, in one list */
	public String getBugRelatedItems(int connectorId, String bugId, String open, String close) {
		return open + getBugTests(connectorId, bugId, "", "") + getBugSessions(connectorId, bugId, "", "") + getBugCampaigns(connectorId, bugId, "", "")
				+ getBugSuts(connectorId, bugId, "", "") + close;
	}

	public String getBugExploratorySessions(int connectorId, String bugId, String open, String close) {
		return open + items("exploratory_session", ID_NAME, "SELECT DISTINCT table_expl.expl_id, expl_name FROM table_expl, table_expl_def "
				+ "WHERE table_expl.expl_id=table_expl_def.expl_id AND defect_id=? AND conn_index=? ORDER BY expl_name", bugId, connectorId) + close;
	}

	/** @return the bug (id, name, folder, status, severity, priority), "" when the connector is not integrated or the bug unknown */
	public String getBugDetails(int connectorId, String bugId) {
		if (!isIntegrated(AppContext.bugTrackingType, connectorId)) {
			return "";
		}
		return items("bug", new String[] { "id", "name", "folder", "status", "severity", "priority" }, "SELECT table_def_int.defect_id, defect_name, folder_name, status, severity, priority "
				+ "FROM table_def_int JOIN table_folder ON table_def_int.folder_id=table_folder.folder_id LEFT JOIN table_def_int_data ON table_def_int.defect_id=table_def_int_data.defect_id "
				+ "WHERE table_def_int.defect_id=?", bugId);
	}

	/** @return true for a connector of type 1 (its items are kept in the database) */
	private static boolean isIntegrated(int[] connectorTypes, int connectorId) {
		return (connectorTypes != null) && (connectorId >= 0) && (connectorId < connectorTypes.length) && (connectorTypes[connectorId] == 1);
	}
}
