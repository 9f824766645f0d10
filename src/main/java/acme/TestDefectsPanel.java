package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The defects of a test (its item panel's part): the defects linked to the test's executions in the campaign
 * sessions (connector 0), with their status, severity and priority; refreshTrees reads them anew
 * (Actions.refreshTree, after a change of the links).
 */
public class TestDefectsPanel extends CampaignSessionContext {

	private final String condition;
	private final int id;
	private final DefaultTableModel defects;

	public TestDefectsPanel(int testId) {
		this("e.test_id=?", testId);
	}

	/** @param condition what keeps the executions (e) and their links (x), of the id */
	protected TestDefectsPanel(String condition, int id) {
		this.condition = condition;
		this.id = id;
		defects = new DefaultTableModel(new Object[] { AppContext.terms.getTerm("label.Id"), AppContext.terms.getTerm("label.Name"),
				AppContext.terms.getTerm("label.Status"), AppContext.terms.getTerm("label.Severity"), AppContext.terms.getTerm("label.Priority") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		core = new JPanel(new BorderLayout());
		core.add(new JScrollPane(new JTable(defects)), BorderLayout.CENTER);
		refreshTrees();
	}

	/** reads the defects anew */
	public void refreshTrees() {
		defects.setRowCount(0);
		for (Object[] row : DataAccessFacade.defects().getLinkedDefects(condition, id)) {
			defects.addRow(new Object[] { FactNodeData.formatId((short) 10, DbAccess.toInt(row[0])), DbAccess.toText(row[1]),
					(row[2] == null) ? "" : TextEncoder.getStatusLabel((short) DbAccess.toInt(row[2])),
					(row[3] == null) ? "" : TextEncoder.getTypeLabel((short) DbAccess.toInt(row[3])),
					(row[4] == null) ? "" : TextEncoder.getPriorityLabel((short) DbAccess.toInt(row[4])) });
		}
	}
}
