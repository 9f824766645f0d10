package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A table of items with the tool bar of the actions on the selected ones (edit, remove, copy, export), which
 * the selection enables (SelectionEnabler).
 */
public class ToolPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the actions on the selected items, disabled until an item is selected */
	public static class ToolBar extends JPanel {

		private static final long serialVersionUID = 1L;
		private final JButton editButton = button("button.Edit");
		private final JButton removeButton = button("button.Delete");
		private final JButton copyButton = button("button.Copy");
		private final JButton exportButton = button("button.Export");

		public ToolBar() {
			super(new FlowLayout(FlowLayout.LEFT));
			add(editButton);
			add(removeButton);
			add(copyButton);
			add(exportButton);
		}

		private static JButton button(String key) {
			JButton button = new JButton(AppContext.terms.getTerm(key));
			button.setName(key);
			button.setEnabled(false);
			return button;
		}

		public JButton getEditButton() {
			return editButton;
		}

		public JButton getRemoveButton() {
			return removeButton;
		}

		public JButton getCopyButton() {
			return copyButton;
		}

		public JButton getExportButton() {
			return exportButton;
		}
	}

	final ToolBar toolBar = new ToolBar();

	public ToolPanel(JTable table) {
		super(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new javax.swing.JScrollPane(table), BorderLayout.CENTER);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new SelectionEnabler(this));
	}

	public ToolBar getToolBar() {
		return toolBar;
	}
}
