/*
 * Lists the specifications that no test covers. On submit, it inserts a test in the folder for
 * each checked specification, authored by the current user and of the chosen category, plus the
 * linking row, and then reloads the test tree.
 */
package acme;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Generates, in a test folder, a test for each specification that no test covers yet (the test takes the
 * specification's name, is of the category chosen and covers it).
 */
public class GenerateTestsPanel extends GeneratePanel {

	private final int folderId;
	private final Vector<Object[]> specifications;
	/**
	 * Filled in the same order as the combo's items, so a selected index maps straight to its
	 * category id.
	 */
	private final Vector<Integer> categoryIds = new Vector<Integer>();
	private final JComboBox<String> category = new JComboBox<String>();

	public GenerateTestsPanel(FolderNode folderNode) {
		super("element.Specification");
		folderId = folderNode.getFolderId();
		for (Object[] row : DbAccess.query("SELECT category_id, category_name FROM table_category ORDER BY category_name")) {
			categoryIds.add(DbAccess.toInt(row[0]));
			category.addItem(DbAccess.toText(row[1]));
		}
		category.setName("category");
		options.add(new JLabel(AppContext.terms.getTerm("element.Category")));
		options.add(category);
		// This is queried after the options are built, and table row i is specifications.get(i),
		// which generate reads by the checked indexes.
		specifications = DbAccess.query("SELECT specification_id, specification_name FROM table_spec WHERE specification_id NOT IN (SELECT specification_id FROM table_spec_test)"
				+ " ORDER BY specification_name");
		for (Object[] specification : specifications) {
			addItem(DbAccess.toText(specification[1]));
		}
	}

	@Override
	protected void generate(Vector<Integer> checked) {
		// With no category selected (index -1, for example when table_category has no rows), the
		// tests are inserted with a null category.
		Integer categoryId = (category.getSelectedIndex() < 0) ? null : categoryIds.get(category.getSelectedIndex());
		for (Integer i : checked) {
			// MAX(test_id) plus one is read again each pass, so each new test takes the id after
			// the one inserted before it.
			int testId = nextId("table_test", "test_id");
			DbAccess.update("INSERT INTO table_test (test_id, test_name, folder_id, author_id, category_id) VALUES (?, ?, ?, ?, ?)", testId, specifications.get(i)[1], folderId,
					AppContext.currentUserId, categoryId);
			DbAccess.update("INSERT INTO table_spec_test (specification_id, test_id) VALUES (?, ?)", specifications.get(i)[0], testId);
		}
		AppContext.mainFrame.reloadTestTree();
	}

	@Override
	protected void dispose() {
		Actions.disposeGenerateTests();
	}
}
