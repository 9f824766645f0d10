package acme;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A list of named entries of the database (the models, the glossaries: DataAccessFacade.Admin's entries of a kind):
 * the entries, a form whose submit adds one, and a button that deletes the entry chosen in the list.
 */
public abstract class EntriesPanel extends ToolDialogPanel {

	private final String kind;
	private final JTextField nameField = new JTextField(30);
	private final JTextField descriptionField = new JTextField(30);
	private final DefaultTableModel entries;
	private final JTable table;

	/** @param kind "model" or "glossary" */
	protected EntriesPanel(String kind) {
		super(1 | 2);
		this.kind = kind;
		form.addRow(AppContext.terms.getTerm("label.Name"), nameField);
		form.addRow(AppContext.terms.getTerm("label.Description"), descriptionField);
		JButton delete = new JButton(AppContext.terms.getTerm("button.Delete"));
		delete.addActionListener(e -> delete());
		form.addRow("", delete);
		entries = new DefaultTableModel(new String[] {"id", AppContext.terms.getTerm("label.Name"), AppContext.terms.getTerm("label.Description")}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(entries);
		table.removeColumn(table.getColumnModel().getColumn(0));
		setContent(new JScrollPane(table));
		reload();
	}

	private void reload() {
		entries.setRowCount(0);
		for (String[] entry : DataAccessFacade.admin().getEntries(kind)) {
			entries.addRow(entry);
		}
	}

	/** adds the entry of the form */
	@Override
	public void submit() {
		if (nameField.getText().trim().isEmpty()) {
			showError("error.title.Missing_field", "error.content._Missing_field", AppContext.terms.getTerm("label.Name"));
			return;
		}
		DataAccessFacade.admin().addEntry(kind, nameField.getText().trim(), descriptionField.getText().trim());
		nameField.setText("");
		descriptionField.setText("");
		reload();
	}

	private void delete() {
		if (table.getSelectedRow() >= 0) {
			DataAccessFacade.admin().deleteEntry(kind, (String) entries.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0));
			reload();
		}
	}
}
