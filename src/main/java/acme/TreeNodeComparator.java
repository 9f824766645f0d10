package acme;

/**
 * Class used for node "weigth" comparisons
 */
public class TreeNodeComparator implements DefectTreeSource, NodeComparator {

    private int sortColumn;
    private boolean ascending;

    private final ColumnIndexes columns;

    /**
     * Create a new <code>TreeNodeComparator</code> instance
     */
    public TreeNodeComparator(ColumnIndexes columns) {
        this.columns = columns;
        this.sortColumn = 0;
        this.ascending = true;
    }

    /** sorts by the column given (ColumnIndexes'), in the order given */
    public void setSorting(int sortColumn, boolean ascending) {
        this.sortColumn = sortColumn;
        this.ascending = ascending;
    }

    /**
     * Compare two nodes
     *
     * @param o1 First node
     * @param o2 Second node
     * @return Comparison result
     */
    @Override
    public int compare(Object o1, Object o2) {
        CalendarNodeData u1 = (CalendarNodeData) ((AppTreeNode) o1).getUserObject();
        CalendarNodeData u2 = (CalendarNodeData) ((AppTreeNode) o2).getUserObject();
        int result = 0;
        // Sorts by name text or by sort value; any other column makes every pair compare equal.
        if (this.sortColumn == columns.getNameColumnIndex()) {
            result = u1.toString().compareTo(u2.toString());
        } else if (this.sortColumn == columns.getNumberColumnIndex()) {
            // When ascending, higher sort values come first, e.g. 5 before 3. A false ascending
            // flag reverses this.
            result = u1.getSortValue() >= u2.getSortValue() ? (u1.getSortValue() == u2.getSortValue() ? 0 : -1) : 1;
        }
        return (this.ascending ? result : -result);
    }

}
