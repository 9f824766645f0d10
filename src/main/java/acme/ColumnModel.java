package acme;

/**
 * Where a tree table shows a node's name, its two texts and its two values (TreeItemComparator sorts by any of them).
 */
public interface ColumnModel {

	int getNameColumn();

	int getPrimaryTextColumn();

	int getSecondaryTextColumn();

	int getPrimaryValueColumn();

	int getSecondaryValueColumn();
}
