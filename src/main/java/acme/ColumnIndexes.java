package acme;

/**
 * Where a tree table shows a node's name and its number (TreeNodeComparator sorts by either).
 */
public interface ColumnIndexes {

	int getNameColumnIndex();

	int getNumberColumnIndex();
}
