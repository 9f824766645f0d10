/*
 * Orders tree nodes by one column of a ColumnModel. compare reads each node's TreeNodeData and
 * compares name text, primary or secondary text, or primary or secondary value, depending on which
 * column index sortColumn matches. setSorting changes the column and direction that later compare
 * calls use.
 */
package acme;

public class TreeItemComparator implements ActionConstants, NodeComparator
{
    private int sortColumn;
    private boolean ascending;
    private final ColumnModel columns;

    public TreeItemComparator(ColumnModel columns)
    {
        super();
        this.columns = columns;
        // The default is column 0, ascending; which field that sorts by depends on which
        // ColumnModel getter returns 0.
        sortColumn=0;
        ascending=true;
    }

    /** sorts by the column given (ColumnModel's), in the order given */
    public void setSorting(int sortColumn, boolean ascending)
    {
        this.sortColumn=sortColumn;
        this.ascending=ascending;
    }

    @Override
    public int compare(Object a, Object b)
    {
        // Both arguments must be TreeNodes holding TreeNodeData, or these casts throw
        // ClassCastException.
        TreeNode treeNodeA = (TreeNode)a;
        TreeNode treeNodeB = (TreeNode)b;
        TreeNodeData treeNodeDataA = (TreeNodeData)treeNodeA.getUserObject();
        TreeNodeData treeNodeDataB = (TreeNodeData)treeNodeB.getUserObject();
        int result=0;
        
        // The column checks run in this order, so the first getter that returns sortColumn wins.
        if(sortColumn==columns.getNameColumn())
        {
            result = (treeNodeDataA.toString().compareTo(treeNodeDataB.toString()));
        }
        else if(sortColumn==columns.getPrimaryTextColumn())
        {
            // If either text is null, the result stays 0 and the pair counts as equal.
            if((treeNodeDataA.getPrimaryText()!=null)&&(treeNodeDataB.getPrimaryText()!=null))
            {
                result = ((treeNodeDataA.getPrimaryText()).compareTo(treeNodeDataB.getPrimaryText()));
            }
        }
        else if(sortColumn==columns.getSecondaryTextColumn())
        {
            if((treeNodeDataA.getSecondaryText()!=null)&&(treeNodeDataB.getSecondaryText()!=null))
            {
                result = ((treeNodeDataA.getSecondaryText()).compareTo(treeNodeDataB.getSecondaryText()));
            }
        }
        else if(sortColumn==columns.getPrimaryValueColumn())
        {
            // Values compare in reverse: A=3 and B=5 gives 1, so ascending order puts larger
            // values first.
            if(treeNodeDataA.getPrimaryValue()<treeNodeDataB.getPrimaryValue())
            {
                result=1;
            }
            else
            {
                result=(treeNodeDataA.getPrimaryValue()==treeNodeDataB.getPrimaryValue())?0:-1;
            }
        }
        else if(sortColumn==columns.getSecondaryValueColumn())
        {
            if(treeNodeDataA.getSecondaryValue()<treeNodeDataB.getSecondaryValue())
            {
                result=1;
            }
            else
            {
                result=(treeNodeDataA.getSecondaryValue()==treeNodeDataB.getSecondaryValue())?0:-1;
            }
        }
        else
        {
            // An unmatched column yields 0 for every pair, so this comparator reorders nothing.
            result=0;
        }

        // Descending order negates the result, e.g. -1 becomes 1.
        return ascending?result:(-result);
    }
}
