/*
 * Renders percentage cells in a table as text rounded to two decimals, top-aligned, with
 * alternating row colors and a selection color. One renderer instance is reused for every cell:
 * each call resets its value and background, then returns itself.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class PercentageCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    final PercentageTableOwner owner;

    public PercentageCellRenderer(PercentageTableOwner parent) {
        owner = parent;
        setVerticalAlignment(SwingConstants.TOP);
    }

    public Component getTableCellRendererComponent(JTable table, Object o, boolean selected, boolean focused, int row, int column) {
        CTraceUtils.trace((short)4, AppContext.traceLevel, true, "[table         ]  ", "getTableCellRendererComponent() for percentage number");
        // Every value in the column must be a CPercentageNumber, since anything else fails the
        // cast.
        setValue(CConversionUtils.roundPercentageToString(((CPercentageNumber)o).getPercentageNumber(), 2));

        // Rows are counted from 0, so row 0 takes the dark color and row 1 the light one.
        if ((row % 2) == 0) { // even row
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else { // odd row
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Checked after the row color, so selection overrides it.
        if (selected == true) {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }
}
