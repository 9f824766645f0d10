package acme;

import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Generates testcases from the notes of an exploratory session (written in PDNL: testcase ... do ... check ...,
 * parsed by TestCaseDescriptionParser): each testcase parsed, checked, is added to the test chosen, with its
 * procedure (HTML) as its description; its name is the prefix followed by the name parsed.
 */
public class GenerateTestcasesPanel extends GeneratePanel {

	private final String prefix;
	private final Vector testcases;
	private final Vector<Integer> testIds = new Vector<Integer>();
	private final JComboBox<String> test = new JComboBox<String>();

	/**
	 * @param prefix the start of the testcases' names
	 * @param sessionName the exploratory session's name
	 * @param testcases the testcases parsed from the session's notes (CNameAndDescriptionDescriptor)
	 */
	public GenerateTestcasesPanel(ExploratorySessionDeleteTarget session, String prefix, String sessionName, Vector testcases) {
		super("element.Testcase");
		this.prefix = prefix;
		this.testcases = testcases;
		for (Object[] row : DbAccess.query("SELECT test_id, test_name FROM table_test ORDER BY test_name")) {
			testIds.add(DbAccess.toInt(row[0]));
			test.addItem(DbAccess.toText(row[1]));
		}
		test.setName("test");
		options.add(new JLabel(AppContext.terms.getTerm("element.Exploratory_session") + ": " + sessionName));
		options.add(new JLabel());
		options.add(new JLabel(AppContext.terms.getTerm("element.Test")));
		options.add(test);
		for (Object testcase : testcases) {
			addItem(prefix + ((CNameAndDescriptionDescriptor) testcase).name);
		}
	}

	@Override
	protected void generate(Vector<Integer> checked) {
		if (test.getSelectedIndex() < 0) {
			return;
		}
		int testId = testIds.get(test.getSelectedIndex());
		for (Integer i : checked) {
			CNameAndDescriptionDescriptor testcase = (CNameAndDescriptionDescriptor) testcases.get(i);
			Vector<Object[]> last = DbAccess.query("SELECT MAX(testcase_index) FROM table_case WHERE test_id=?", testId);
			int index = ((last.isEmpty()) || (last.get(0)[0] == null)) ? 0 : DbAccess.toInt(last.get(0)[0]) + 1;
			DbAccess.update("INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name, testcase_description) VALUES (?, ?, ?, ?, ?)",
					nextId("table_case", "case_id"), testId, index, prefix + testcase.name, testcase.description);
		}
		AppContext.mainFrame.reloadTestTree();
	}

	@Override
	protected void dispose() {
		Actions.disposeGenerateTestcases();
	}
}
