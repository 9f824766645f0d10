package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.Vector;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The trend of an item's integrated defects (the folder's and its sub-folders', or all of them: the defect tree's root
 * folder 7), from their daily statistics snapshots (table_defect_stats, written by Actions.updateIntegratedDefectStats):
 * the counts by status, severity or priority on each day (progress) and on the last day (breakout), the counts now
 * (latest), and the resolution rates of the bugs (model type 1) and of the changes (model type 2): the share of the
 * defects in the last status of the workflow (the greatest status) on each day.
 */
public class ActiveDefectCharts extends ItemCharts {

	private final String scope;

	public ActiveDefectCharts(CampaignSessionContext context) {
		super(context);
		this.scope = (type == 3) ? "" + id : "7";
	}

	/** @return the snapshots' counts of the dimension (by value) by day, the model type's (0: any) */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> snapshots(String dimension, int modelType) {
		LinkedHashMap<String, LinkedHashMap<String, Integer>> days = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
		for (Object[] row : DbAccess.query("SELECT stats_date, stats_xml FROM table_defect_stats WHERE source_scope=? AND (model_type=? OR ?=0) ORDER BY stats_date", scope, modelType,
				modelType)) {
			String day = DbAccess.toText(row[0]).substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, counts(DbAccess.toText(row[1]), dimension));
			}
		}
		return days;
	}

	/** @return the counts of the dimension in the defects' XML (&lt;defects&gt;&lt;status name nb/&gt;...) */
	private static LinkedHashMap<String, Integer> counts(String xml, String dimension) {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		NodeList elements = ((Element) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild()).getElementsByTagName(dimension);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			counts.put(element.getAttribute("name"), Integer.parseInt(element.getAttribute("nb")));
		}
		return counts;
	}

	private ChartPanel progress(String dimension) {
		LinkedHashMap<String, LinkedHashMap<String, Integer>> days = snapshots(dimension, 0);
		TreeSet<String> values = new TreeSet<String>();
		for (LinkedHashMap<String, Integer> counts : days.values()) {
			values.addAll(counts.keySet());
		}
		String[] series = values.toArray(new String[0]);
		LinkedHashMap<String, int[]> categories = new LinkedHashMap<String, int[]>();
		for (String day : days.keySet()) {
			int[] counts = new int[series.length];
			for (int k = 0; k < series.length; k++) {
				counts[k] = days.get(day).getOrDefault(series[k], 0);
			}
			categories.put(day, counts);
		}
		return seriesChart(categories, series, false);
	}

	private ChartPanel breakout(String dimension) {
		Vector<LinkedHashMap<String, Integer>> days = new Vector<LinkedHashMap<String, Integer>>(snapshots(dimension, 0).values());
		return chart(days.isEmpty() ? new LinkedHashMap<String, Integer>() : days.lastElement(), false);
	}

	private ChartPanel latest(String dimension) {
		return chart(counts(DataAccessFacade.reader().getDefectsXml((short) 0, scope), dimension), true);
	}

	private ChartPanel resolutionRate(int modelType) {
		LinkedHashMap<String, Integer> rates = new LinkedHashMap<String, Integer>();
		LinkedHashMap<String, LinkedHashMap<String, Integer>> days = snapshots("status", modelType);
		for (String day : days.keySet()) {
			int total = 0;
			String last = null;
			for (String status : days.get(day).keySet()) {
				total += days.get(day).get(status);
				last = ((last == null) || (Integer.parseInt(status) > Integer.parseInt(last))) ? status : last;
			}
			rates.put(day, (total == 0) ? 0 : 100 * days.get(day).get(last) / total);
		}
		return chart(rates, false);
	}

	public ChartPanel getStatusProgressChart() {
		return progress("status");
	}

	public ChartPanel getSeverityProgressChart() {
		return progress("severity");
	}

	public ChartPanel getPriorityProgressChart() {
		return progress("priority");
	}

	public ChartPanel getStatusBreakoutChart() {
		return breakout("status");
	}

	public ChartPanel getSeverityBreakoutChart() {
		return breakout("severity");
	}

	public ChartPanel getPriorityBreakoutChart() {
		return breakout("priority");
	}

	public ChartPanel getStatusLatestChart() {
		return latest("status");
	}

	public ChartPanel getSeverityLatestChart() {
		return latest("severity");
	}

	public ChartPanel getPriorityLatestChart() {
		return latest("priority");
	}

	public ChartPanel getBugResolutionRateChart() {
		return resolutionRate(1);
	}

	public ChartPanel getChangeResolutionRateChart() {
		return resolutionRate(2);
	}
}
