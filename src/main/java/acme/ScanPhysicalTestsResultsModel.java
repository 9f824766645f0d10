/*
 * Fills a read-only table from a finished scan. It first adds one row per test (folder, name, and
 * the script path or the "Missing" term), then one row per script that no test named, with an
 * empty folder and the "No test" term.
 */
package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The results of a scan of physical tests (ScanPhysicalTestsModel): each test with its script (none: missing), then
 * the scripts that no test names.
 */
public class ScanPhysicalTestsResultsModel extends CampaignSessionContext {

	private final ControlBar buttonBar = new ControlBar(0x1, this);

	public ScanPhysicalTestsResultsModel(ScanPhysicalTestsModel scan) {
		DefaultTableModel model = new DefaultTableModel(new String[] { AppContext.terms.getTerm("label.Folder"), AppContext.terms.getTerm("element.Test"),
				AppContext.terms.getTerm("label.Script") }, 0);
		// Rows follow the order the scan stored the tests in (by folder, then name); an empty
		// script marks a missing one.
		for (String[] test : scan.tests) {
			model.addRow(new Object[] { test[0], test[1], test[2].isEmpty() ? AppContext.terms.getTerm("label.Missing") : test[2] });
		}
		// unknownScripts is a TreeSet, so these rows come sorted by path.
		for (String script : scan.unknownScripts) {
			model.addRow(new Object[] { "", AppContext.terms.getTerm("label.No_test"), script });
		}
		JTable table = new JTable(model);
		table.setName("results");
		// Disabled so the cells cannot be edited or selected.
		table.setEnabled(false);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cancel() {
		// Closing is the only action; the results are not kept after dispose.
		Actions.disposeScanPhysicalTestsResults();
	}
}
