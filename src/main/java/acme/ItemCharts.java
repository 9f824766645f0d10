package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.jfree.chart.ChartPanel;

/**
 * The base of the charts of an item of a tree (the context panel's node: its type and id), read from the database.
 * The item's scope is what it holds: the root everything, a folder what is in it and its sub-folders (tests, SUTs,
 * campaigns, requirements, specifications, defects), a test category its tests, a requirement or a specification
 * the tests linked to it, a test itself, a campaign its sessions, a session itself, a SUT the sessions run on it, a
 * company the SUTs of its folders. Results are those of table_exec (0 not executed, 1 success, 2 failure,
 * 3 indefinite, 4 not executable); a testcase's result is its latest, a test's the worst of its testcases' (failure,
 * indefinite, not executed, then success; not executable when all are).
 */
public class ItemCharts {

	static final String[] RESULTS = { "label.Not_executed", "label.Success", "label.Failure", "label.Indefinite", "label.Not_executable" };
	static final int WIDTH = 270;
	static final int HEIGHT = 170;

	protected final short type;
	protected final int id;

	public ItemCharts(CampaignSessionContext context) {
		FactNodeData item = (FactNodeData) context.getTreeTableNode().getUserObject();
		this.type = item.getType();
		this.id = item.getId();
	}

	/** @return the folder and its sub-folders' ids, as an SQL list */
	static String folderList(int folderId) {
		Vector<Integer> folders = new Vector<Integer>();
		folders.add(folderId);
		for (int i = 0; i < folders.size(); i++) {
			for (Object[] row : DbAccess.query("SELECT folder_id FROM table_folder WHERE folder_id_2=?", folders.get(i))) {
				if (!folders.contains(DbAccess.toInt(row[0]))) {
					folders.add(DbAccess.toInt(row[0]));
				}
			}
		}
		return folders.toString().replace('[', '(').replace(']', ')');
	}

	/**
	 * @return the condition on the executions (table_exec E, with its session S, testcase C and test T) of the item's
	 * scope
	 */
	static String scope(short type, int id) {
		switch (type) {
		case 1:
			return "1=1";
		case 2:
			return "T.category_id=" + id;
		case 3:
			String folders = folderList(id);
			return "(T.folder_id IN " + folders + " OR S.sut_id IN (SELECT sut_id FROM table_sut WHERE folder_id IN " + folders
					+ ") OR S.campaign_id IN (SELECT campaign_id FROM table_camp WHERE folder_id IN " + folders + "))";
		case 4:
			return "T.test_id IN (SELECT test_id FROM table_req_test WHERE requirement_id=" + id + ")";
		case 5:
			return "T.test_id IN (SELECT test_id FROM table_spec_test WHERE specification_id=" + id + ")";
		case 6:
			return "T.test_id=" + id;
		case 8:
			return "S.campaign_id=" + id;
		case 9:
			return "S.campaign_session_id=" + id;
		case 11:
			return "S.sut_id=" + id;
		case 13:
			return "S.sut_id IN (SELECT sut_id FROM table_sut JOIN table_folder ON table_sut.folder_id=table_folder.folder_id WHERE company_id=" + id + ")";
		default:
			return "1=0";
		}
	}

	static final String EXECUTIONS = " FROM table_exec E JOIN table_sess S ON E.campaign_session_id=S.campaign_session_id"
			+ " JOIN table_case C ON E.case_id=C.case_id JOIN table_test T ON C.test_id=T.test_id WHERE ";

	/** @return the executions of the scope (test id, testcase id, result, time, session id), in time order */
	static Vector<Object[]> executions(String scope, String extraCondition) {
		return DbAccess.query("SELECT T.test_id, C.case_id, E.testcase_exec_result, E.timestamp, E.campaign_session_id" + EXECUTIONS + scope + extraCondition
				+ " ORDER BY E.timestamp, E.case_id");
	}

	/** @return the latest result of each testcase (by testcase id) of the executions, with its test at index 0 */
	static LinkedHashMap<Object, Object[]> latest(Vector<Object[]> executions) {
		LinkedHashMap<Object, Object[]> latest = new LinkedHashMap<Object, Object[]>();
		for (Object[] execution : executions) {
			latest.put(execution[1], execution);
		}
		return latest;
	}

	/** @return the worst result of the results (see the class) */
	static int testResult(Vector<Integer> results) {
		for (int result : new int[] { 2, 3, 0 }) {
			if (results.contains(result)) {
				return result;
			}
		}
		for (int result : results) {
			if (result == 1) {
				return 1;
			}
		}
		return 4;
	}

	/** @return the counts by result (index: the result) of the latest results, of the testcases or of their tests */
	static int[] counts(Map<Object, Object[]> latest, boolean tests) {
		int[] counts = new int[5];
		if (!tests) {
			for (Object[] execution : latest.values()) {
				count(counts, DbAccess.toInt(execution[2]));
			}
			return counts;
		}
		LinkedHashMap<Object, Vector<Integer>> byTest = new LinkedHashMap<Object, Vector<Integer>>();
		for (Object[] execution : latest.values()) {
			byTest.computeIfAbsent(execution[0], k -> new Vector<Integer>()).add(DbAccess.toInt(execution[2]));
		}
		for (Vector<Integer> results : byTest.values()) {
			count(counts, testResult(results));
		}
		return counts;
	}

	private static void count(int[] counts, int result) {
		if ((result >= 0) && (result < counts.length)) {
			counts[result]++;
		}
	}

	/** @return the counts by result of the latest results of the scope's testcases (or tests) */
	static int[] latestCounts(String scope, boolean tests) {
		return counts(latest(executions(scope, "")), tests);
	}

	protected String scope() {
		return scope(type, id);
	}

	/** @return a chart of the values by name: a pie, or bars */
	static ChartPanel chart(Map<String, ? extends Number> values, boolean pie) {
		StringBuilder xml = new StringBuilder("<chart>");
		for (Map.Entry<String, ? extends Number> value : values.entrySet()) {
			xml.append("<slice name=\"" + CTextUtils.escapeAttributeString(value.getKey()) + "\" value=\"" + value.getValue() + "\"/>");
		}
		ChartPanel chart = ChartBuilder.createChart(null, CXmlDocumentFactory.createXMLDoc(xml.append("</chart>").toString()).getFirstChild(), (short) (pie ? 0 : 1), true, null, null,
				false, "", false, false);
		ChartBuilder.setChartSize(chart, (int) (WIDTH * AppContext.scale), (int) (HEIGHT * AppContext.scale));
		return chart;
	}

	/** @return a pie of the counts by result */
	static ChartPanel resultsChart(int[] counts) {
		LinkedHashMap<String, Integer> values = new LinkedHashMap<String, Integer>();
		for (int result : new int[] { 1, 2, 3, 0, 4 }) {
			values.put(RESULTS[result], counts[result]);
		}
		return chart(values, true);
	}

	/** @return stacked bars, a bar by category (in the order given) of the values of the series (by category) */
	static ChartPanel seriesChart(LinkedHashMap<String, int[]> categories, String[] series, boolean horizontal) {
		StringBuilder xml = new StringBuilder("<chart>");
		for (Map.Entry<String, int[]> category : categories.entrySet()) {
			xml.append("<slice name=\"" + CTextUtils.escapeAttributeString(category.getKey()) + "\"");
			for (int k = 0; k < series.length; k++) {
				xml.append(" value" + (k + 1) + "=\"" + category.getValue()[k] + "\"");
			}
			xml.append("/>");
		}
		String[] names = new String[series.length];
		for (int k = 0; k < series.length; k++) {
			names[k] = series[k].startsWith("label.") ? AppContext.terms.getTerm(series[k]) : series[k];
		}
		ChartPanel chart = ChartBuilder.createChart(null, CXmlDocumentFactory.createXMLDoc(xml.append("</chart>").toString()).getFirstChild(), (short) 1, false, names, (short) 0,
				true, "", "", -1, false, null, null, null, false, horizontal);
		ChartBuilder.setChartSize(chart, (int) (WIDTH * AppContext.scale),
				(int) ((horizontal ? ChartBuilder.calculateRowHeight(categories.size()) : HEIGHT) * AppContext.scale));
		return chart;
	}

	/** @return the counts of the rows the query selects (a name, a count), by name, in the rows' order */
	static LinkedHashMap<String, Integer> countsByName(String sql, Object... parameters) {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Object[] row : DbAccess.query(sql, parameters)) {
			counts.merge(DbAccess.toText(row[0]), DbAccess.toInt(row[1]), Integer::sum);
		}
		return counts;
	}
}
