package acme;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree shown as a table: the first column draws the tree (getTree), each node with its check box (its select
 * state: 1 unchecked, 2 checked, 3 partly checked) and label; the other columns show the node's values
 * (TreeTableModel). Row i of the table is row i of the tree, and the selections of both follow each other.
 */
public class TreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	/** the width of a node's check box, left of its label */
	static final int CHECK_BOX_WIDTH = 20;
	/** the height of a row (of the tree and of the table) */
	static final int ROW_HEIGHT = 20;

	private final TreeRenderer tree;

	public TreeTable(TreeTableModel treeModel) {
		tree = new TreeRenderer(treeModel);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new NodeRenderer());
		tree.setRowHeight(ROW_HEIGHT);
		setModel(new FactTableModel(treeModel, tree));
		setDefaultRenderer(AppTreeNode.class, tree);
		setShowGrid(false);
		setRowHeight(tree.getRowHeight());
		// the tree's column takes most of the width, for the names (the other columns show short values)
		getColumnModel().getColumn(0).setPreferredWidth(300);
		tree.setSelectionModel(new DefaultTreeSelectionModel() {
			private static final long serialVersionUID = 1L;
			{
				// the table's selection drives the tree's
				TreeTable.this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent event) {
						if (!event.getValueIsAdjusting()) {
							clearSelection();
							for (int row : getSelectedRows()) {
								addSelectionPath(tree.getPathForRow(row));
							}
						}
					}
				});
			}
		});
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public JTree getTree() {
		return tree;
	}

	/** selects the row of the path (expanding its parents) and shows it */
	public void selectPath(TreePath path) {
		tree.expandPath(path.getParentPath());
		int row = tree.getRowForPath(path);
		if (row >= 0) {
			getSelectionModel().setSelectionInterval(row, row);
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}

	/** @return whether the point (in the table) is on the check box of the node of its row */
	public boolean isOnCheckBox(int row, int x) {
		Rectangle bounds = tree.getRowBounds(row);
		return (bounds != null) && (x >= bounds.x) && (x < bounds.x + CHECK_BOX_WIDTH);
	}

	/** the tree, painted row by row in the first column of the table */
	private class TreeRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;
		private int visibleRow;

		TreeRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, 0, width, TreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** a node: its check box and its label */
	private static class NodeRenderer extends JPanel implements javax.swing.tree.TreeCellRenderer {

		private static final long serialVersionUID = 1L;
		private final JCheckBox checkBox = new JCheckBox();
		private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

		NodeRenderer() {
			super(new java.awt.BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);
			add(checkBox, java.awt.BorderLayout.WEST);
			add(label, java.awt.BorderLayout.CENTER);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			FactNodeData data = (FactNodeData) ((AppTreeNode) value).getUserObject();
			checkBox.setSelected((data != null) && (data.getSelectState() != 1));
			checkBox.setEnabled((data == null) || (data.getSelectState() != 3));
			label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			label.setBackgroundNonSelectionColor(UIManager.getColor("Table.background"));
			// laid out anew for each node: the label (a DefaultTreeCellRenderer) does not invalidate the panel when its text changes
			invalidate();
			return this;
		}
	}
}
