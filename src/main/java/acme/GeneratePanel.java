package acme;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A generator of items (the base of GenerateSpecsPanel, GenerateTestsPanel and GenerateTestcasesPanel): the items it
 * can generate, each checked to be generated (all at first); submit generates the checked ones.
 */
public abstract class GeneratePanel extends CampaignSessionContext {

	protected final DefaultTableModel model = new DefaultTableModel(0, 2) {
		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
	};
	protected final JPanel options = new JPanel(new java.awt.GridLayout(0, 2, 5, 5));
	protected final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);

	protected GeneratePanel(String itemsLabelKey) {
		model.setColumnIdentifiers(new String[] { "", AppContext.terms.getTerm(itemsLabelKey) });
		JTable table = new JTable(model);
		table.setName("items");
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(options, BorderLayout.NORTH);
		core.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	protected void addItem(String name) {
		model.addRow(new Object[] { Boolean.TRUE, name });
	}

	/** @return the indexes of the items checked */
	protected Vector<Integer> checkedItems() {
		Vector<Integer> checked = new Vector<Integer>();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (Boolean.TRUE.equals(model.getValueAt(i, 0))) {
				checked.add(i);
			}
		}
		return checked;
	}

	public ControlBar getButtonPanel() {
		return buttonBar;
	}

	static int nextId(String table, String column) {
		Vector<Object[]> rows = DbAccess.query("SELECT MAX(" + column + ") FROM " + table);
		return rows.isEmpty() ? 1 : DbAccess.toInt(rows.get(0)[0]) + 1;
	}

	/** generates the items checked */
	protected abstract void generate(Vector<Integer> checked);

	/** closes the dialog (through its Actions dispose method) */
	protected abstract void dispose();

	@Override
	public void submit() {
		generate(checkedItems());
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}
}
