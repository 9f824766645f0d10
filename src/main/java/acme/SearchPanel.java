package acme;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The search of the items of a kind (the requirements, specifications, tasks, tests: Actions.searchX), among the items
 * DataAccessFacade.query gives: their name holds the text given (any case) and each value chosen (status, priority,
 * type: a label of the list given, the item's value being the code of the same rank) is the item's. Submit lists the
 * items found (name, folder path, values); open shows the one chosen in its tree (Actions.forceDisplay).
 */
public abstract class SearchPanel extends ToolDialogPanel {

	private final String keyPrefix;
	private final Element[] items;
	private final JTextField nameField = new JTextField(30);
	private final Vector<String> attributes = new Vector<String>();
	private final Vector<JComboBox<String>> boxes = new Vector<JComboBox<String>>();
	private final Vector<Object[]> codes = new Vector<Object[]>();
	private final DefaultTableModel results;
	private final Vector<Element> found = new Vector<Element>();
	final JTable table;

	/**
	 * @param items the items (&lt;items&gt;&lt;item id= name= path= status= priority= type=/&gt;...)
	 * @param keyPrefix the prefix of an item's key for Actions.forceDisplay ("R_", "S_", "TA_", "T_")
	 */
	protected SearchPanel(GlobalReportData owner, Node items, String keyPrefix) {
		super(1 | 2 | 4);
		this.keyPrefix = keyPrefix;
		NodeList list = (items instanceof Element) ? ((Element) items).getElementsByTagName("item") : null;
		this.items = new Element[(list == null) ? 0 : list.getLength()];
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = (Element) list.item(i);
		}
		form.addRow(AppContext.terms.getTerm("label.Name"), nameField);
		results = new DefaultTableModel(new String[] {AppContext.terms.getTerm("label.Name"), AppContext.terms.getTerm("label.Path")}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(results);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setContent(new JScrollPane(table));
	}

	/**
	 * adds a criterion: the item's attribute, a choice of its labels (the first choice: any value)
	 * @param codes the codes, of the labels' ranks
	 */
	protected void addCriterion(String attribute, String labelTerm, Vector labels, Object[] codes) {
		JComboBox<String> box = new JComboBox<String>();
		box.addItem(AppContext.terms.getTerm("combobox.All"));
		for (Object label : labels) {
			box.addItem(String.valueOf(label));
		}
		form.addRow(AppContext.terms.getTerm(labelTerm), box);
		attributes.add(attribute);
		boxes.add(box);
		this.codes.add(codes);
		results.addColumn(AppContext.terms.getTerm(labelTerm));
	}

	/** lists the items found */
	@Override
	public void submit() {
		String text = nameField.getText().trim().toLowerCase();
		results.setRowCount(0);
		found.clear();
		for (Element item : items) {
			boolean matches = matchesName(item, text);
			Object[] row = new Object[2 + attributes.size()];
			row[0] = item.getAttribute("name");
			row[1] = item.getAttribute("path");
			for (int i = 0; i < attributes.size(); i++) {
				int rank = indexOf(codes.get(i), item.getAttribute(attributes.get(i)));
				row[2 + i] = (rank < 0) ? item.getAttribute(attributes.get(i)) : boxes.get(i).getItemAt(rank + 1);
				matches = matches && ((boxes.get(i).getSelectedIndex() == 0) || (boxes.get(i).getSelectedIndex() == rank + 1));
			}
			if (matches) {
				found.add(item);
				results.addRow(row);
			}
		}
	}

	/** @return whether the item is found by the text (in lower case) given for its name */
	protected boolean matchesName(Element item, String text) {
		return item.getAttribute("name").toLowerCase().contains(text);
	}

	private static int indexOf(Object[] codes, String value) {
		for (int i = 0; i < codes.length; i++) {
			if (String.valueOf(codes[i]).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** @return the items the last search found, in the order of the list */
	public Vector<Element> getFoundItems() {
		return found;
	}

	/** shows the item chosen in its tree */
	@Override
	public void open() {
		if (table.getSelectedRow() >= 0) {
			Actions.forceDisplay(keyPrefix + found.get(table.convertRowIndexToModel(table.getSelectedRow())).getAttribute("id"));
		}
	}
}
