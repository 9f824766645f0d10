package acme;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Builds the raw data of a SUT report from the loaded trees and the database: the SUT, the
 * requirements linked to it, the specifications of each requirement, the tests of each specification
 * and, for each testcase, its latest result on this SUT (0 when it never ran on it), with the counts
 * by result of the testcases covered.
 */
public class XmlProvider {

	private static final XmlProvider instance = new XmlProvider();

	public static XmlProvider getInstance() {
		return instance;
	}

	/**
	 * @param reportParameter AppContext.reportParameter (the SUT data does not depend on it)
	 */
	public String getXml(String sutId, String reportParameter) {
		int id = Integer.parseInt(sutId);
		Hashtable<Integer, Integer> latest = new Hashtable<Integer, Integer>();
		for (Object[] row : DbAccess.query("SELECT case_id, testcase_exec_result FROM table_exec JOIN table_sess ON table_exec.campaign_session_id=table_sess.campaign_session_id"
				+ " WHERE table_sess.sut_id=? ORDER BY timestamp", id)) {
			latest.put(DbAccess.toInt(row[0]), DbAccess.toInt(row[1]));
		}
		LinkedHashMap<Integer, LinkedHashMap<Integer, LinkedHashSet<Integer>>> links = new LinkedHashMap<Integer, LinkedHashMap<Integer, LinkedHashSet<Integer>>>();
		for (Object[] row : DbAccess.query("SELECT table_sut_req.requirement_id, table_req_spec.specification_id, table_spec_test.test_id FROM table_sut_req"
				+ " LEFT JOIN table_req_spec ON table_sut_req.requirement_id=table_req_spec.requirement_id"
				+ " LEFT JOIN table_spec_test ON table_req_spec.specification_id=table_spec_test.specification_id"
				+ " WHERE table_sut_req.sut_id=? ORDER BY 1, 2, 3", id)) {
			LinkedHashMap<Integer, LinkedHashSet<Integer>> specifications = links.computeIfAbsent(DbAccess.toInt(row[0]), k -> new LinkedHashMap<Integer, LinkedHashSet<Integer>>());
			if (row[1] != null) {
				LinkedHashSet<Integer> tests = specifications.computeIfAbsent(DbAccess.toInt(row[1]), k -> new LinkedHashSet<Integer>());
				if (row[2] != null) {
					tests.add(DbAccess.toInt(row[2]));
				}
			}
		}

		Hashtable<Integer, Integer> covered = new Hashtable<Integer, Integer>();
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<Integer, LinkedHashMap<Integer, LinkedHashSet<Integer>>> requirement : links.entrySet()) {
			xml.append(open("requirement", AppContext.getRequirementTreeNodes(), (short) 4, requirement.getKey()));
			for (Map.Entry<Integer, LinkedHashSet<Integer>> specification : requirement.getValue().entrySet()) {
				xml.append(open("specification", AppContext.getSpecificationTreeNodes(), (short) 5, specification.getKey()));
				for (Integer testId : specification.getValue()) {
					xml.append(open("test", AppContext.getTestTreeNodes(), (short) 6, testId));
					ReportTreeNode test = AppContext.getTestTreeNodes().get(EntityKeys.buildKey((short) 6, testId));
					for (Enumeration<?> testcases = (test == null) ? null : test.children(); (testcases != null) && testcases.hasMoreElements();) {
						TreeNodeObject testcase = (TreeNodeObject) ((ReportTreeNode) testcases.nextElement()).getUserObject();
						int result = latest.getOrDefault(testcase.id, 0);
						covered.put(testcase.id, result);
						xml.append("<testcase id=\"").append(testcase.id).append("\" name=\"").append(TreeGenerator.attribute(testcase.name)).append("\" result=\"").append(result).append("\"/>");
					}
					xml.append("</test>");
				}
				xml.append("</specification>");
			}
			xml.append("</requirement>");
		}
		int[] counts = new int[5];
		for (int result : covered.values()) {
			if ((result >= 0) && (result < counts.length)) {
				counts[result]++;
			}
		}
		Sut sut = (Sut) AppContext.getEntityCache().get(EntityKeys.buildKey((short) 11, id));
		return "<sut id=\"" + id + "\" name=\"" + TreeGenerator.attribute((sut == null) ? null : sut.name) + "\" version=\"" + TreeGenerator.attribute((sut == null) ? null : sut.version) + "\">"
			+ TreeGenerator.results(counts) + xml + "</sut>";
	}

	/** @return the opening tag of the element of a tree node, named as the loaded tree names it */
	private static String open(String element, Hashtable<String, ReportTreeNode> nodes, short type, int id) {
		return "<" + element + " id=\"" + id + "\" name=\"" + TreeGenerator.attribute(nodes.get(EntityKeys.buildKey(type, id))) + "\">";
	}
}
