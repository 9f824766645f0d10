/*
 * Renders a table cell from the tree node found in column 0 of the renderer's own TreeTable at the
 * given row, using that node's FactNodeData. Rows whose node type is 1, 2 or 3 reuse this renderer
 * itself, showing the node's label over a background from RowColors. Every other row gets a new
 * empty JLabel with the same background, so the cell stays blank but keeps the row coloring.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends BaseCellRenderer implements TableCellRenderer, DefectTreeSource {
    public TreeTable table;
    private final boolean colorFunctionEnabled;

    public CheckBoxCellRenderer(TreeTable table, boolean colorFunctionEnabled) {
        super("", (short) 1);
        this.table = table;
        this.colorFunctionEnabled = colorFunctionEnabled;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        short nodeType;
        JLabel emptyLabel;
        FactNodeData userObject;

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "- column    : " + column);

        // The node is read from this.table rather than from the table argument, so the row index
        // is taken to address rows of that TreeTable.
        AppTreeNode node = (AppTreeNode) this.table.getValueAt(row, 0);
        userObject = (FactNodeData) node.getUserObject();
        nodeType = userObject.getType();

        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[checkbox rnd  ]  ", "- node      : " + userObject.getName());

        if (nodeType == 1 ||
            nodeType == 2 ||
            nodeType == 3) {
            this.setBackground(RowColors.getRowBackground(userObject, isSelected, colorFunctionEnabled));
            this.setLabel(userObject.getLabel());
            return this;
        }
        emptyLabel = new JLabel();
        // A JLabel only paints its background when opaque; without this the color set below would
        // not appear.
        emptyLabel.setOpaque(true);
        emptyLabel.setBackground(RowColors.getRowBackground(userObject, isSelected, colorFunctionEnabled));
        return emptyLabel;
    }
}
