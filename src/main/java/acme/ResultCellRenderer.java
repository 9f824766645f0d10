/*
 * Renders CResultNumber table cells as a count coloured by its result type, or as a blank cell
 * when the count is zero or negative. The cell sits on alternating row backgrounds, with a
 * selection colour applied on top.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a specific renderer for class CResultNumber
 *
 */
class ResultCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
    final ResultsView results;

    public ResultCellRenderer(ResultsView results)
    {
        super();
        this.results = results;
        // Aligns the text to the top of the cell.
        setVerticalAlignment(TOP);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[table         ]  ", "getTableCellRendererComponent() for a result number");

        // The cast requires every value in this column to be a CResultNumber.
        CResultNumber resultNumber = (CResultNumber) value;
        long rNumber = resultNumber.getResultNumber();
        short rType = resultNumber.getResultType();

        // For example, a count of 12 with type 2 shows "12" in the failure colour, and unlisted
        // types such as 5 or 7 fall back to black. A count of 0 or below shows empty text and
        // keeps the previous foreground, which has no visible effect without text.
        if (rNumber > 0)
        {
            Color resultForeground;

            // result types: 0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable, 6 unknown, 8 info
            switch (rType)
            {
                case 0:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_TEXT;
                    break;

                case 1:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_SUCCESS_TEXT;
                    break;

                case 2:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_FAILURE_TEXT;
                    break;

                case 8:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_INFO_TEXT;
                    break;

                case 4:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE_TEXT;
                    break;

                case 3:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_INDEFINITE_TEXT;
                    break;

                case 6:
                    resultForeground=      IConstantsStyle.COLOR_RESULT_UNKNOWN_TEXT;
                    break;

                default:
                    resultForeground=    Color.BLACK;
                    break;

            }

            setForeground(resultForeground);
            setValue("" + rNumber);
        }
        else
        {
            // display blank cells
            setValue("");
        }


        // The same renderer object is returned for every cell, so the background must be set on
        // every call. Row 0 and the other even rows get the dark shade, and odd rows get the light
        // one.
        if (row % 2 == 0)
        {
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else
        {
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }


        // Applied after the row colour so that the selection colour takes precedence.
        if (isSelected)
        {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }


}
