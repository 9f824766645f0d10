package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.Dimension;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The client's charts (JFreeChart): a pie of the slices of a chart's XML (&lt;chart&gt;&lt;slice name value/&gt;...,
 * the names being terms of the localization).
 */
public class ChartFactory {

	/**
	 * @param type 0: a pie
	 * @param legend whether the chart has its legend
	 * @param title the chart's title ("": none)
	 */
	public static ChartPanel createChart(Object owner, Node chart, short type, boolean legend, Object colors, Object tooltips, boolean labels,
			String title, boolean threeD, boolean interactive) {
		DefaultPieDataset<String> slices = new DefaultPieDataset<String>();
		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(chart, "slice");
		for (int i = 0; i < nodes.getLength(); i++) {
			slices.setValue(AppContext.terms.getTerm(CXmlDocumentFactory.getNodeStringValueFromXPath(nodes.item(i), "@name")),
					Double.parseDouble(CXmlDocumentFactory.getNodeStringValueFromXPath(nodes.item(i), "@value")));
		}
		JFreeChart pie = org.jfree.chart.ChartFactory.createPieChart(((title == null) || title.isEmpty()) ? null : title, slices, legend, interactive, false);
		if (!labels) {
			((org.jfree.chart.plot.PiePlot) pie.getPlot()).setLabelGenerator(null);
		}
		ChartPanel panel = new ChartPanel(pie);
		panel.setMouseWheelEnabled(interactive);
		return panel;
	}

	public static void setChartSize(ChartPanel chart, int width, int height) {
		chart.setPreferredSize(new Dimension(width, height));
		chart.setMinimumSize(new Dimension(width, height));
	}
}
