package acme;

import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The detailed progress of a campaign session (the details window): for each category run, its configuration and
 * the count of each result (ResultCellRenderer), then each testcase with its test and result. A view of a session run
 * from this client follows its factory; a view of stored data reads the results when it is refreshed.
 */
public class SessionView implements ResultsView {

	private final CampaignSessionFactory factory;
	private final boolean storedData;
	private final JPanel core = new JPanel(new BorderLayout(5, 5));
	private final DefaultTableModel itemsModel = new DefaultTableModel(0, 7) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final DefaultTableModel testcasesModel = new DefaultTableModel(0, 4) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JLabel title = new JLabel();
	private Vector configurationItems = new Vector();
	private Vector categoryItems = new Vector();

	/**
	 * @param session the session's item panel
	 * @param storedData true: the view shows the results stored, read at each refresh; false: it follows the run
	 */
	public SessionView(CampaignSessionFactory factory, CampaignSessionDeleteTarget session, boolean storedData) {
		this.factory = factory;
		this.storedData = storedData;
		itemsModel.setColumnIdentifiers(new String[] { AppContext.terms.getTerm("label.Category"), AppContext.terms.getTerm("label.Configuration"),
				CUtils.resultToUserString((short) 1), CUtils.resultToUserString((short) 2), CUtils.resultToUserString((short) 3), CUtils.resultToUserString((short) 4),
				CUtils.resultToUserString((short) 0) });
		testcasesModel.setColumnIdentifiers(new String[] { AppContext.terms.getTerm("label.Test"), AppContext.terms.getTerm("label.Testcase"),
				AppContext.terms.getTerm("label.Category"), AppContext.terms.getTerm("label.Result") });
		JTable items = new JTable(itemsModel);
		items.setName("items");
		for (int column = 2; column < 7; column++) {
			items.getColumnModel().getColumn(column).setCellRenderer(new ResultCellRenderer(this));
		}
		JTable testcases = new JTable(testcasesModel);
		testcases.setName("testcases");
		JScrollPane itemsPane = new JScrollPane(items);
		itemsPane.setPreferredSize(new java.awt.Dimension(700, 110));
		core.add(title, BorderLayout.NORTH);
		core.add(itemsPane, BorderLayout.CENTER);
		core.add(new JScrollPane(testcases), BorderLayout.SOUTH);
		factory.fillItems(categoryItems, configurationItems);
		if (!storedData) {
			factory.addListener(() -> SwingUtilities.invokeLater(this::fill));
		}
		fill();
	}

	public JPanel getCore() {
		return core;
	}

	/** the categories shown and, index-aligned, their configurations */
	public void setItems(Vector configurationItems, Vector categoryItems) {
		this.configurationItems = configurationItems;
		this.categoryItems = categoryItems;
	}

	/** shows the results anew (read from the database for a view of stored data) */
	public void refresh() {
		if (storedData) {
			factory.readResults();
		}
		fill();
	}

	/**
	 * @return the counts by result (index: the result) of the session's testcases, or of their tests (a test's the worst
	 * of its testcases': ItemCharts.counts)
	 */
	public int[] getCounts(boolean tests) {
		LinkedHashMap<Object, Object[]> testcases = new LinkedHashMap<Object, Object[]>();
		for (CampaignSessionFactory.Testcase testcase : factory.getTestcases()) {
			testcases.put(testcase.testcaseId, new Object[] { testcase.testId, testcase.testcaseId, Integer.valueOf(testcase.result) });
		}
		return ItemCharts.counts(testcases, tests);
	}

	private void fill() {
		title.setText(FactNodeData.formatId((short) 9, factory.getSessionId()) + "   " + SessionPanel.stateTerm(factory.getState()));
		itemsModel.setRowCount(0);
		testcasesModel.setRowCount(0);
		boolean forced = factory.getForcedLauncherJar() != null;
		for (int i = 0; i < categoryItems.size(); i++) {
			int[] counts = new int[5];
			for (CampaignSessionFactory.Testcase testcase : factory.getTestcases()) {
				if ((forced || categoryItems.get(i).equals(testcase.category)) && (testcase.result >= 0) && (testcase.result < 5)) {
					counts[testcase.result]++;
				}
			}
			itemsModel.addRow(new Object[] { categoryItems.get(i), (i < configurationItems.size()) ? configurationItems.get(i) : "", new CResultNumber((short) 1, counts[1]),
					new CResultNumber((short) 2, counts[2]), new CResultNumber((short) 3, counts[3]), new CResultNumber((short) 4, counts[4]),
					new CResultNumber((short) 0, counts[0]) });
		}
		for (CampaignSessionFactory.Testcase testcase : factory.getTestcases()) {
			testcasesModel.addRow(new Object[] { testcase.testName, testcase.testcaseName, testcase.category, CUtils.resultToUserString(testcase.result) });
		}
	}
}
