/*
 * Checks the cell renderers of the results tables by rendering one value into a 3×3 JTable and
 * reading the text, foreground and background of the JLabel it returns.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The results tables' cells: a count of results in the colour of its result code, a percentage rounded.
 */
class ResultRenderersTest {

	/**
	 * Supplies only the table the renderers are called for; no test puts data into it.
	 */
	private final JTable table = new JTable(3, 3);

	@Test
	void aResultCountIsWrittenInTheColourOfItsResultCode() {
		ResultCellRenderer renderer = new ResultCellRenderer(null);
		// Result code 2 at row 1 is expected in the failure colour on the light stripe; code 1 at
		// row 0 is expected in the success colour on the dark stripe, so the stripe follows the
		// row.
		JLabel cell = (JLabel) renderer.getTableCellRendererComponent(table, new CResultNumber((short) 2, 12), false, false, 1, 2);
		assertEquals("12", cell.getText());
		assertEquals(IConstantsStyle.COLOR_RESULT_FAILURE_TEXT, cell.getForeground());
		assertEquals(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG, cell.getBackground());
		cell = (JLabel) renderer.getTableCellRendererComponent(table, new CResultNumber((short) 1, 4), false, false, 0, 2);
		assertEquals(IConstantsStyle.COLOR_RESULT_SUCCESS_TEXT, cell.getForeground());
		assertEquals(IConstantsStyle.COLOR_TABLE_DARKLINE_BG, cell.getBackground());
	}

	@Test
	void noResultsGiveABlankCellAndTheSelectionWinsOverTheStripe() {
		ResultCellRenderer renderer = new ResultCellRenderer(null);
		// A count of 0 renders as empty text, and because isSelected is true the selection colour
		// replaces row 0's dark stripe.
		JLabel cell = (JLabel) renderer.getTableCellRendererComponent(table, new CResultNumber((short) 3, 0), true, false, 0, 2);
		assertEquals("", cell.getText());
		assertEquals(IConstantsStyle.COLOR_TABLE_SELECTED_BG, cell.getBackground());
	}

	@Test
	void aPercentageIsRoundedToTwoDecimals() {
		PercentageCellRenderer renderer = new PercentageCellRenderer(null);
		// 200.0 / 3 is 66.666…, which rounded to two decimals gives "66.67".
		JLabel cell = (JLabel) renderer.getTableCellRendererComponent(table, new CPercentageNumber(200.0 / 3), false, false, 1, 0);
		assertEquals("66.67", cell.getText());
	}
}
