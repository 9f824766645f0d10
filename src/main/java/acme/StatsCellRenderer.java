/*
 * Renders cells of a table backed by FactTableModel, where column 0 of each row holds that row's
 * TreeNode. For every row with a node, it clears the cell text and takes the background color from
 * StatusColors. Nodes of type 6 or 7 also get a result icon chosen by the cell's Short value. A
 * selected row uses the table's selection background instead of the status color.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class StatsCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
    public FactTableModel tableModel;
    private final boolean useStatusColors;

    public StatsCellRenderer(FactTableModel tableModel, boolean useStatusColors) {
        this.tableModel = tableModel;
        this.useStatusColors = useStatusColors;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The superclass call applies the default colors and text for value first, and the lines
        // below override them when the row has a node.
        super.getTableCellRendererComponent(table,value,isSelected, hasFocus, row, col);

        CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "- isSelected: "+isSelected);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "- hasFocus  : "+hasFocus);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "- row       : "+row);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "- column    : "+col);


        // The node always comes from column 0, whatever column is being rendered, so every cell in
        // a row follows the same node.
        TreeNode node = (TreeNode)tableModel.getValueAt(row, 0);
        // When there is no node, the superclass rendering of value is kept as it is.
        if(node!=null) {
            FactNodeData info = (FactNodeData)node.getUserObject();
            String name = info.getName();
            CTraceUtils.trace((short) 4, AppContext.traceLevel, false, "[stats cell rnd]  ", "- node      : "+name+" col="+col+" > "+value);

            // The text is cleared so that the cell shows only its icon and background color.
            setText("");

            ImageIcon icon = null;

            // node types 6 and 7 show a result status icon
            if(info.getType()==6 ||
               info.getType()==7) {
                // A null value counts as 0, which shows the not-executed icon. Values such as 5,
                // or any value above 6, match no case and leave the icon null.
                short exstat = (value==null)?(short) 0:((Short)value).shortValue();
                switch(exstat) {
                    case 0:  icon = ImageLoader.getIcon("RESULTNOTEXECUTED_TREE");      break;// not executed
                    case 1:  icon = ImageLoader.getIcon("RESULTSUCCESS_TREE");          break;// S
                    case 2:  icon = ImageLoader.getIcon("RESULTFAILURE_TREE");          break;// F
                    case 3:  icon = ImageLoader.getIcon("RESULTINDEFINITE_TREE");       break;// I
                    case 4:  icon = ImageLoader.getIcon("RESULTNOTEXECUTABLE_TREE");    break;// N/A
                    case 6:  icon = ImageLoader.getIcon("RESULTUNKNOWN_TREE");          break;// unknown
                }
            }
            Color color = StatusColors.getStatusColor(info, isSelected, useStatusColors);

            if (info.getType()==3 ||
                info.getType()==6) {
            }

            // Selection takes priority over the status color that StatusColors computed above.
            if (isSelected)
                color = UIManager.getColor("Table.selectionBackground");
            setBackground(color);
            setIcon(icon);
        }
        return this;
    }
}
