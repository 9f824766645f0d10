package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A table of results: a row for each &lt;object .../&gt; of the data, a column for each &lt;Column name sourceAttribute
 * type preferedSize minimumSize maximumSize/&gt; of the presentation's Type of those objects (the column shows the
 * object's attribute; an icon_result column holds the row, whose result it shows). The results columns' filters
 * (their values by column index) hide the rows they do not accept; the rows shown can be written into an Excel file.
 */
public class ResultsTable {

	private final Vector<Element> columns = new Vector<Element>();
	private final Vector<ResultRow> rows = new Vector<ResultRow>();
	private final JTable table;
	private final TableRowSorter<AbstractTableModel> sorter;
	private final JPanel panel = new JPanel(new BorderLayout());
	private Vector parameterNames = new Vector(), parameterDefaults = new Vector();

	/** @param container the panel the results are of; owner the table's other owner (none) */
	public ResultsTable(CampaignSessionContext container, Object owner, Node presentation, Node data) {
		NodeList types = CXmlDocumentFactory.getNodeObjListFromXPath(presentation, "Type");
		String nodeName = (types.getLength() > 0) ? ((Element) types.item(0)).getAttribute("nodeName") : "object";
		NodeList columnNodes = CXmlDocumentFactory.getNodeObjListFromXPath(presentation, "Type/Column");
		for (int i = 0; i < columnNodes.getLength(); i++) {
			columns.add((Element) columnNodes.item(i));
		}
		NodeList objects = data.getChildNodes();
		for (int i = 0; i < objects.getLength(); i++) {
			if (objects.item(i).getNodeName().equals(nodeName)) {
				rows.add(new ResultRow((Element) objects.item(i)));
			}
		}
		AbstractTableModel model = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return rows.size();
			}

			public int getColumnCount() {
				return columns.size();
			}

			@Override
			public String getColumnName(int column) {
				return columns.get(column).getAttribute("name");
			}

			public Object getValueAt(int row, int column) {
				return columns.get(column).getAttribute("type").equals("icon_result") ? rows.get(row) : text(row, column);
			}
		};
		table = new JTable(model);
		sorter = new TableRowSorter<AbstractTableModel>(model);
		table.setRowSorter(sorter);
		for (int i = 0; i < columns.size(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(size(columns.get(i), "preferedSize", 100));
			column.setMinWidth(size(columns.get(i), "minimumSize", 10));
			column.setMaxWidth(size(columns.get(i), "maximumSize", 2000));
		}
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private static int size(Element column, String attribute, int otherwise) {
		return column.hasAttribute(attribute) ? Integer.parseInt(column.getAttribute(attribute).trim()) : otherwise;
	}

	/** @return the cell as text (a result as its name, a parameter without value as its default) */
	private String text(int row, int column) {
		String attribute = columns.get(column).getAttribute("sourceAttribute");
		String value = rows.get(row).getValue(attribute);
		int parameter = parameterNames.indexOf(attribute);
		if (value.isEmpty() && (parameter >= 0) && (parameter < parameterDefaults.size()) && (parameterDefaults.get(parameter) != null)) {
			return parameterDefaults.get(parameter).toString();
		}
		if (columns.get(column).getAttribute("type").equals("icon_result") && !value.isEmpty()) {
			return AppContext.terms.getTerm(ItemCharts.RESULTS[Math.max(0, Math.min(4, Integer.parseInt(value)))]);
		}
		return value;
	}

	/** @return the attribute the column (by model index) shows, "" for none */
	public String getColumnAttribute(int column) {
		return (column < columns.size()) ? columns.get(column).getAttribute("sourceAttribute") : "";
	}

	/**
	 * Gives the parameters' columns their labels (the headers) and defaults (the value of a cell without one); the
	 * parameters' types and options and the results columns are the filters' (see setResultColumns).
	 */
	public void setColumnDescriptors(Vector names, Vector labels, Vector types, Vector defaults, Vector options, Vector resultNames, Vector resultLabels) {
		this.parameterNames = names;
		this.parameterDefaults = defaults;
		for (int i = 0; i < columns.size(); i++) {
			int parameter = names.indexOf(columns.get(i).getAttribute("sourceAttribute"));
			if ((parameter >= 0) && (parameter < labels.size()) && (labels.get(parameter) != null)) {
				table.getColumnModel().getColumn(table.convertColumnIndexToView(i)).setHeaderValue(labels.get(parameter));
			}
		}
	}

	/**
	 * Shows only the rows each column's filter accepts: the filter of column i is filters' element i (a text the
	 * cell holds, a vector of the values accepted; none: all).
	 */
	public void setResultColumns(Vector names, Vector filters, FilterTabsHost tabs) {
		Vector<TextColumn> columnFilters = new Vector<TextColumn>();
		for (int i = 0; i < columns.size(); i++) {
			String type = columns.get(i).getAttribute("type");
			TextColumn filter = type.equals("integer") ? new IntegerColumn("") : type.startsWith("icon") ? new SelectionColumn("", new Vector(), 1) : new TextColumn("");
			filter.setValue(((filters != null) && (i < filters.size())) ? filters.get(i) : null);
			columnFilters.add(filter);
		}
		sorter.setRowFilter(new RowFilter<AbstractTableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends AbstractTableModel, ? extends Integer> entry) {
				for (int i = 0; i < columnFilters.size(); i++) {
					String cell = columns.get(i).getAttribute("type").startsWith("icon") ? rows.get(entry.getIdentifier()).getValue(columns.get(i).getAttribute("sourceAttribute"))
							: text(entry.getIdentifier(), i);
					if (!columnFilters.get(i).accepts(cell)) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** @return what handles the table (itself) */
	public ResultsTable getTableHandler() {
		return this;
	}

	public JTable getTable() {
		return table;
	}

	public JPanel getPanel() {
		return panel;
	}

	/** @return the values of the column (by view index) in the rows shown, in their order */
	public Vector getColumnValues(int viewColumn) {
		Vector values = new Vector();
		int column = table.convertColumnIndexToModel(viewColumn);
		for (int row = 0; row < table.getRowCount(); row++) {
			values.add(table.getModel().getValueAt(table.convertRowIndexToModel(row), column));
		}
		return values;
	}

	/** writes the rows shown (a header row of the columns' names, then a row each) into a sheet of an Excel file */
	public void exportToExcel(File file, String sheetName) {
		try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet(sheetName);
			Row header = sheet.createRow(0);
			for (int column = 0; column < table.getColumnCount(); column++) {
				header.createCell(column).setCellValue(table.getColumnName(column));
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				Row line = sheet.createRow(row + 1);
				for (int column = 0; column < table.getColumnCount(); column++) {
					line.createCell(column).setCellValue(text(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column)));
				}
			}
			workbook.write(out);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[results table ]  ", "cannot write " + file + ": " + e);
		}
	}
}
