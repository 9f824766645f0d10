/*
 * Presents the rows a JTree currently shows as table rows, so table row N is tree row N, and each
 * cell's value comes from the TreeTableModel for that row's node. Expanding or collapsing changes
 * the visible rows, so the table is told its whole data changed; fireDataChanged also reloads the
 * tree model and then re-expands what was open.
 */
package acme;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of a TreeTable: the nodes its tree shows (expanded), one a row; column 0 holds the node.
 */
public class FactTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final JTree tree;
	private final TreeTableModel treeModel;

	public FactTableModel(TreeTableModel treeModel, JTree tree) {
		this.tree = tree;
		this.treeModel = treeModel;
		// Without this listener the table would keep the row count it had before the expansion.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	public int getColumnCount() {
		return treeModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return treeModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return (column == 0) ? AppTreeNode.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		// A row outside the tree's current rows has no path, so there is no node to read.
		if ((row < 0) || (row >= tree.getRowCount())) {
			return null;
		}
		return treeModel.getValueAt((AppTreeNode) tree.getPathForRow(row).getLastPathComponent(), column);
	}

	/** the tree's nodes changed (added, removed, renamed): the tree and the rows are read again */
	public void fireDataChanged() {
		// This is read before the reload, and the paths are re-expanded after it; it is null when
		// the root is not expanded.
		java.util.Enumeration expanded = tree.getExpandedDescendants(new javax.swing.tree.TreePath(treeModel.getRoot()));
		treeModel.reload();
		while ((expanded != null) && expanded.hasMoreElements()) {
			tree.expandPath((javax.swing.tree.TreePath) expanded.nextElement());
		}
		fireTableDataChanged();
	}
}
