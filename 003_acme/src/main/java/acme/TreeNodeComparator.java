package acme;

/**
 * a node comparator. sorts based on content
 *  
 *
 */

public class TreeNodeComparator implements CommonConstants, NodeSorter
{
    private int sortColumn;
    private boolean ascending;
    private final ProjectContext model;

    public TreeNodeComparator (ProjectContext model) {
        this.model = model;
        sortColumn = 0;
        ascending = true;
    }

    /**
     * Both arguments must be TreeNodeItem holding TreeItemData, or the casts throw
     * ClassCastException.
     */
    @Override
    public int compare (Object o1, Object o2) {
    
      // data is user field in TreeNodeItem
      TreeItemData data1 = (TreeItemData) ((TreeNodeItem) o1).getUserObject ();
      TreeItemData data2 = (TreeItemData) ((TreeNodeItem) o2).getUserObject ();
    
        int result = 0;

        // Only the name column is compared. For any other sortColumn every pair compares equal, so
        // the sort imposes no order.
        if ( sortColumn == model.getNameColumn() )
        {
            // compare the text of the data
            result = data1.toString().compareTo (data2.toString ());
        }

        // If descending order, flip the direction
        return (ascending)? result: -result;
    }

}
