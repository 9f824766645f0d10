package acme;

/**
 * The model of a tree shown as a table (TreeTable): the tree of AppTreeNodes, shown in the first column, and
 * the value of each node in the other columns, as its tree gives them (FactTreeBase.getColumnValue); it shows only the
 * selected nodes when its filter is set (Actions.setShowOnlySelectedNodes).
 */
public class TreeTableModel extends FilterableTreeModel implements ColumnIndexes {

	private static final long serialVersionUID = 1L;

	private final FactTreeBase tree;
	private final String[] columnNames;

	public TreeTableModel(FactTreeBase tree, AppTreeNode root, String[] columnNames) {
		super(root);
		this.tree = tree;
		this.columnNames = columnNames;
	}

	public int getNameColumnIndex() {
		return 0;
	}

	public int getNumberColumnIndex() {
		return 1;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	/** @return column 0: the node; the other columns: its values */
	public Object getValueAt(AppTreeNode node, int column) {
		return (column == 0) ? node : tree.getColumnValue(node, column);
	}
}
