package acme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the client's charts (JFreeChart) from their data: a &lt;chart&gt; element whose &lt;slice name="..."
 * value="..."/&gt; children are the slices of a pie or the bars of a single series, and whose
 * &lt;slice name="..." value1="..." ... valueN="..."/&gt; children are the categories of an N-series bar chart (the
 * series' names given apart, in the order of the values). A slice name that is a term key ("label.Success") is
 * shown as its term. The chart type makes single-series data a pie (0) or bars (any other), and gives the bars'
 * colours: the chart's own (1), the defect statuses' (8), the priorities' (9), the severities' (10)
 * (AppContext.bugStatusColors, bugPriorityColors, bugSeverityColors, by name). Several series are always bars.
 */
public class ChartBuilder {

	/** a choice of a selection column (a value, its label and icon, and whether it is selected at first) */
	public static class Option {
		public final String value;
		public final String label;
		public final ImageIcon icon;
		public boolean selected;

		Option(String value, String label, ImageIcon icon, boolean selected) {
			this.value = value;
			this.label = label;
			this.icon = icon;
			this.selected = selected;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static ChartPanel createChart(String title, Node chart, short chartType, boolean showValues, String[] seriesNames, Color[] colors, boolean stacked,
			String axisLabel, boolean percentAxis, boolean horizontal) {
		return createChart(title, chart, chartType, showValues, seriesNames, (short) 0, stacked, axisLabel, "", -1, false, colors, null, null, percentAxis, horizontal);
	}

	/**
	 * @param chartType a pie (0) or bars, and the colours (see the class)
	 * @param showValues the values are written on the slices or bars
	 * @param seriesNames the names of the series valueK is the value of (null for a single series)
	 * @param categoryType the colours of the categories of the bars of a single series (0: those of the chart type)
	 * @param maxValue the top of the value axis, -1 for the data's
	 * @param hideLegend no legend of the series
	 * @param colors the series' colours, null for the chart type's
	 * @param background the chart's background, null for the default
	 * @param font the titles' font, null for the default
	 * @param percentAxis the value axis shows percentages (its top is 100)
	 * @param horizontal the bars lie (one row a category)
	 */
	public static ChartPanel createChart(String title, Node chart, short chartType, boolean showValues, String[] seriesNames, short categoryType, boolean stacked,
			String axisLabel, String valueLabel, int maxValue, boolean hideLegend, Color[] colors, Color background, Font font, boolean percentAxis,
			boolean horizontal) {
		NodeList slices = ((Element) chart).getElementsByTagName("slice");
		short palette = chartType;
		short categoryPalette = categoryType;
		JFreeChart jfreeChart;
		if ((chartType == 0) && (seriesNames == null)) {
			DefaultPieDataset<String> dataset = new DefaultPieDataset<String>();
			for (int i = 0; i < slices.getLength(); i++) {
				Element slice = (Element) slices.item(i);
				dataset.setValue(name(slice), number(slice.getAttribute("value")));
			}
			jfreeChart = ChartFactory.createPieChart(title, dataset, true, true, false);
			PiePlot plot = (PiePlot) jfreeChart.getPlot();
			if (showValues) {
				plot.setLabelGenerator(new org.jfree.chart.labels.StandardPieSectionLabelGenerator("{0}: {1}"));
			}
			for (int i = 0; i < slices.getLength(); i++) {
				Color color = (colors != null) && (i < colors.length) ? colors[i] : color(palette, ((Element) slices.item(i)).getAttribute("name"));
				if (color != null) {
					plot.setSectionPaint(name((Element) slices.item(i)), color);
				}
			}
		} else {
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			for (int i = 0; i < slices.getLength(); i++) {
				Element slice = (Element) slices.item(i);
				if (seriesNames == null) {
					dataset.addValue(number(slice.getAttribute("value")), "", name(slice));
				} else {
					for (int k = 0; k < seriesNames.length; k++) {
						dataset.addValue(number(slice.getAttribute("value" + (k + 1))), seriesNames[k], name(slice));
					}
				}
			}
			PlotOrientation orientation = horizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
			boolean legend = (seriesNames != null) && !hideLegend;
			jfreeChart = stacked ? ChartFactory.createStackedBarChart(title, axisLabel, valueLabel, dataset, orientation, legend, true, false)
					: ChartFactory.createBarChart(title, axisLabel, valueLabel, dataset, orientation, legend, true, false);
			CategoryPlot plot = jfreeChart.getCategoryPlot();
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			if (seriesNames == null) {
				// one series: each category (bar) in its own colour
				Color[] barColors = new Color[slices.getLength()];
				boolean anyColor = false;
				for (int i = 0; i < slices.getLength(); i++) {
					barColors[i] = (colors != null) && (i < colors.length) ? colors[i]
							: color((categoryPalette != 0) ? categoryPalette : palette, ((Element) slices.item(i)).getAttribute("name"));
					anyColor |= (barColors[i] != null);
				}
				if (anyColor) {
					plot.setRenderer(renderer = new CategoryColorRenderer(barColors));
				}
			} else {
				for (int k = 0; k < seriesNames.length; k++) {
					Color color = (colors != null) && (k < colors.length) ? colors[k] : color(palette, seriesNames[k]);
					if (color != null) {
						renderer.setSeriesPaint(k, color);
					}
				}
			}
			if (showValues) {
				renderer.setDefaultItemLabelGenerator(new StandardCategoryItemLabelGenerator());
				renderer.setDefaultItemLabelsVisible(true);
			}
			if (percentAxis) {
				plot.getRangeAxis().setRange(0, 100);
			} else if (maxValue > 0) {
				plot.getRangeAxis().setUpperBound(maxValue);
			}
		}
		if (background != null) {
			jfreeChart.setBackgroundPaint(background);
		}
		if ((font != null) && (jfreeChart.getTitle() != null)) {
			jfreeChart.getTitle().setFont(font);
		}
		return new ChartPanel(jfreeChart);
	}

	/** one series whose bars take the colours of their categories */
	private static class CategoryColorRenderer extends BarRenderer {
		private static final long serialVersionUID = 1L;
		private final Color[] colors;

		CategoryColorRenderer(Color[] colors) {
			this.colors = colors;
		}

		@Override
		public java.awt.Paint getItemPaint(int row, int column) {
			return ((column < colors.length) && (colors[column] != null)) ? colors[column] : super.getItemPaint(row, column);
		}
	}

	private static String name(Element slice) {
		String name = slice.getAttribute("name");
		return name.startsWith("label.") ? AppContext.terms.getTerm(name) : name;
	}

	private static double number(String value) {
		return ((value == null) || value.isEmpty()) ? 0 : Double.parseDouble(value);
	}

	/** @return the colour of the name in the palette, null when it has none */
	private static Color color(short palette, String name) {
		Hashtable<String, String> colors = (palette == 8) ? AppContext.bugStatusColors : (palette == 9) ? AppContext.bugPriorityColors
				: (palette == 10) ? AppContext.bugSeverityColors : null;
		String color = (colors == null) ? null : colors.get(name);
		try {
			return (color == null) ? null : Color.decode(color.startsWith("#") ? color : "#" + color);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** gives the chart its size (preferred, and the least and most it takes) */
	public static void setChartSize(ChartPanel panel, int width, int height) {
		Dimension size = new Dimension(width, height);
		panel.setPreferredSize(size);
		panel.setMinimumSize(size);
		panel.setMaximumSize(size);
	}

	public static void setTitle(ChartPanel panel, String title) {
		panel.getChart().setTitle(new TextTitle(title, panel.getChart().getTitle() == null ? new Font(Font.SANS_SERIF, Font.BOLD, 12) : panel.getChart().getTitle().getFont()));
	}

	/**
	 * @return a new panel showing the same chart, of the same size, which another container can hold (a
	 * component has only one parent); null for none
	 */
	public static ChartPanel asChartPanel(ChartPanel panel) {
		if (panel == null) {
			return null;
		}
		ChartPanel copy = new ChartPanel(panel.getChart());
		copy.setPreferredSize(panel.getPreferredSize());
		copy.setMinimumSize(panel.getMinimumSize());
		copy.setMaximumSize(panel.getMaximumSize());
		return copy;
	}

	/** @return the height (unscaled) of a horizontal bar chart of that many rows: its title and axis, then 18 a row */
	public static int calculateRowHeight(int rows) {
		return 70 + 18 * rows;
	}

	public static Option createOption(String value, String label, ImageIcon icon, boolean selected) {
		return new Option(value, label, icon, selected);
	}
}
