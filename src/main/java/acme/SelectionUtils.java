package acme;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * The selections of the client's dialogs: closing the dialog shown (and forgetting the ids selected for it), and
 * the box above a tree that selects the rows of its checked nodes.
 */
public class SelectionUtils {

	/** closes the dialog shown (the active window, when it is a dialog, else the dialog shown last) */
	public static void closePanel() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		Window last = null;
		for (Window shown : Window.getWindows()) {
			last = ((shown instanceof JDialog) && shown.isShowing()) ? shown : last;
		}
		window = (window instanceof JDialog) ? window : last;
		if (window instanceof JDialog) {
			window.dispose();
		}
	}

	/** forgets the ids selected (AppContext.selectedIds) and closes the dialog shown */
	public static void clearSelection() {
		AppContext.selectedIds.clear();
		closePanel();
	}

	/**
	 * Selects the rows of the holder's tree whose nodes are checked when the box is checked (no row when it is not),
	 * now and each time the box changes; the holder then shows only the selected nodes.
	 */
	public static void applySelection(final TreeContainer holder, final JCheckBox box) {
		select(holder, box.isSelected());
		if (box.getClientProperty(SelectionUtils.class) == null) {
			box.putClientProperty(SelectionUtils.class, holder);
			box.addItemListener(event -> select(holder, box.isSelected()));
		}
	}

	private static void select(TreeContainer holder, boolean checkedOnly) {
		FactTreeBase tree = holder.getTreeFactory();
		holder.setShowingOnlySelectedNodes(checkedOnly);
		if (tree.getTable() == null) {
			return;
		}
		tree.getTable().clearSelection();
		if (checkedOnly) {
			for (int row = 0; row < tree.getTable().getRowCount(); row++) {
				AppTreeNode node = (AppTreeNode) tree.getTable().getModel().getValueAt(row, 0);
				if (((FactNodeData) node.getUserObject()).getSelectState() == 2) {
					tree.getTable().addRowSelectionInterval(row, row);
				}
			}
		}
	}

	/**
	 * Clears the statuses (tested, skipped) the manual launcher's test tree shows, before the launcher's own are set
	 * (CTreePanel), and shows the tree again when asked.
	 */
	public static void cleanTestedSkipped(com.zenrano.xlauncher.tree_step_manual.CTreePanel panel, boolean refresh) {
		((TestTree) panel.getTreeFactory()).clearInitialStatus(refresh);
	}
}
