package acme;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Chooses the testcases of a campaign session that a self-service run executes: each testcase of the session's
 * tests, with its category and test, is checked to run. Submit gives the session the testcases checked (ids) and
 * their categories (ids); cancel gives it none, so that nothing is run.
 */
public class SelfServiceTestsChooser extends CampaignSessionContext {

	private final CampaignSessionDeleteTarget session;
	private final Vector<Integer> testcaseIds = new Vector<Integer>();
	private final Vector<Integer> categoryIds = new Vector<Integer>();
	private final DefaultTableModel model = new DefaultTableModel(0, 4) {
		@Override
		public Class<?> getColumnClass(int column) {
			return (column == 0) ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
	};
	private final ControlBar buttonBar;

	/**
	 * @param context the campaign session's item panel
	 * @param modal whether the chooser's dialog holds the caller until it is closed (it does)
	 */
	public SelfServiceTestsChooser(CampaignSessionContext context, boolean modal) {
		session = (CampaignSessionDeleteTarget) context;
		int sessionId = ((CampaignData) session.getTreeTableNode().getUserObject()).getId();
		model.setColumnIdentifiers(new String[] { "", AppContext.terms.getTerm("label.Category"), AppContext.terms.getTerm("label.Test"), AppContext.terms.getTerm("label.Testcase") });
		for (Object[] row : DbAccess.query("SELECT table_case.case_id, table_test.category_id, category_name, test_name, testcase_name FROM table_sess"
				+ " JOIN table_camp_test ON table_sess.campaign_id=table_camp_test.campaign_id JOIN table_test ON table_camp_test.test_id=table_test.test_id"
				+ " JOIN table_case ON table_case.test_id=table_test.test_id LEFT JOIN table_category ON table_test.category_id=table_category.category_id"
				+ " WHERE campaign_session_id=? ORDER BY test_index, table_test.test_id, testcase_index", sessionId)) {
			testcaseIds.add(DbAccess.toInt(row[0]));
			categoryIds.add(DbAccess.toInt(row[1]));
			model.addRow(new Object[] { Boolean.TRUE, DbAccess.toText(row[2]), DbAccess.toText(row[3]), DbAccess.toText(row[4]) });
		}
		JTable table = new JTable(model);
		table.setName("testcases");
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		buttonBar = new ControlBar(0x1 | 0x2, this);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	@Override
	public void submit() {
		Vector<Integer> testcases = new Vector<Integer>();
		Vector<Integer> categories = new Vector<Integer>();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (Boolean.TRUE.equals(model.getValueAt(i, 0))) {
				testcases.add(testcaseIds.get(i));
				if (!categories.contains(categoryIds.get(i))) {
					categories.add(categoryIds.get(i));
				}
			}
		}
		session.setSelectedTestcases(testcases);
		session.setSelectedCategories(categories);
		Actions.disposeSelfServiceTests();
	}

	@Override
	public void cancel() {
		session.setSelectedTestcases(new Vector());
		session.setSelectedCategories(new Vector());
		Actions.disposeSelfServiceTests();
	}
}
