package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The testcase sorting dialog (Actions.showTestcaseSorting): the testcases of a test in their order (the sorting
 * read by DataAccessFacade.getSortingXml: &lt;sorting id="test id"&gt;&lt;testcase id name/&gt;...), which the user
 * changes row by row (up, down, to the beginning, to the end); its submit gives each testcase its new index.
 */
public class TestcaseSortingModel extends CampaignSessionContext implements TableRowMover {

	private final int testId;
	/** the testcases in their order: id, name */
	private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "#", AppContext.terms.getTerm("element.Testcase") }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(rows);
	private final ControlBar buttonBar;

	public TestcaseSortingModel(SortingRequest sortingRequest, Node sortingNode, boolean readOnly) {
		testId = Integer.parseInt(((Element) sortingNode).getAttribute("id"));
		NodeList testcases = ((Element) sortingNode).getElementsByTagName("testcase");
		for (int i = 0; i < testcases.getLength(); i++) {
			Element testcase = (Element) testcases.item(i);
			rows.addRow(new Object[] { Integer.valueOf(testcase.getAttribute("id")), testcase.getAttribute("name") });
		}
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		buttonBar = new ControlBar(1L + 2L, this);

		JPanel moves = new JPanel(new GridLayout(4, 1, 2, 2));
		moves.add(moveButton("button.Move_to_begin", () -> Actions.moveRowToBegin(this)));
		moves.add(moveButton("button.Move_up", () -> Actions.moveRowUp(this)));
		moves.add(moveButton("button.Move_down", () -> Actions.moveRowDown(this)));
		moves.add(moveButton("button.Move_to_end", () -> Actions.moveRowToEnd(this)));
		JPanel side = new JPanel(new BorderLayout());
		side.add(moves, BorderLayout.NORTH);

		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(side, BorderLayout.EAST);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	private JButton moveButton(String key, Runnable move) {
		JButton button = new JButton(AppContext.terms.getTerm(key));
		button.addActionListener(event -> move.run());
		return button;
	}

	/** moves the chosen row to the place, and keeps it chosen */
	private void moveSelectedRow(int place) {
		int row = table.getSelectedRow();
		if ((row < 0) || (place < 0) || (place >= rows.getRowCount())) {
			return;
		}
		rows.moveRow(row, row, place);
		table.setRowSelectionInterval(place, place);
	}

	@Override
	public void moveRowUp() {
		moveSelectedRow(table.getSelectedRow() - 1);
	}

	@Override
	public void moveRowDown() {
		moveSelectedRow(table.getSelectedRow() + 1);
	}

	@Override
	public void moveRowToBegin() {
		moveSelectedRow(0);
	}

	@Override
	public void moveRowToEnd() {
		moveSelectedRow(rows.getRowCount() - 1);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel sorting ]  ", "disposing all internal components of TestcaseSortingModel...");
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel sorting ]  ", "cancel pressed");
		cleanup();
		Actions.disposeTestcaseSorting();
	}

	/** gives each testcase its place in the table as its index (from 1), then shows the test tree anew */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel sorting ]  ", "submit pressed");
		for (int row = 0; row < rows.getRowCount(); row++) {
			DbAccess.update("UPDATE table_case SET testcase_index=? WHERE case_id=? AND test_id=?", row + 1, rows.getValueAt(row, 0), testId);
		}
		ItemKind.addEvent(6, testId, ItemKind.EVENT_MODIFIED, "testcases sorted");
		ItemKind.reloadTree((short) 7);
		cleanup();
		Actions.disposeTestcaseSorting();
	}
}
