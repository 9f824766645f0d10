package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The move, delete, empty folder and add timetag dialogs, each through its window on a screen of its own (Xvfb, in a
 * process of its own), on the rows of src/test/resources/client/trees.sql; a test case deleted from the test's panel in
 * the main window; then the rules they rest on: what a deletion takes with it, where a folder may go.
 */
class MoveEmptyDeleteTest {

	@Test
	void theMoveDialogPutsTheUserInTheFolderChosen() throws Exception {
		String output = run("move");
		assertTrue(output.contains("folder of carol: 41\n"), output);
		assertTrue(output.contains("event: 12 3 101 --> Staff\n"), output);
	}

	@Test
	void theDeleteDialogDeletesTheTestWithItsTestcasesTheirExecutionsAndItsAttachments() throws Exception {
		String output = run("delete");
		assertTrue(output.contains("tests, testcases, executions, links, data: 0 0 0 0 0\n"), output);
		assertTrue(output.contains("event: 6 1 110 Pay by card\n"), output);
		assertTrue(output.contains("profiles, holidays listed: 1 0\n"), output);
	}

	@Test
	void theTestsPanelShowsItsTestcasesWhosePopupMenuDeletesOneAndADeletedItemsPanelGoes() throws Exception {
		String output = run("testcase");
		assertTrue(output.contains("test cases shown: true [Visa, Refused card]\n"), output);
		assertTrue(output.contains("test cases left: [Visa] Visa, event: 7 2 110 Refused card\n"), output);
		assertTrue(output.contains("panel after the test is deleted: null\n"), output);
	}

	@Test
	void deleteSqlReportDeletesTheReportSelectedWithItsQuery() throws Exception {
		String output = run("sqlreport");
		assertTrue(output.contains("reports, queries, their tags: 0 0 0, event: 34 1 110 Open bugs, tree: [Queries]\n"), output);
	}

	@Test
	void theEmptyFolderDialogDeletesWhatTheFolderHolds() throws Exception {
		String output = run("empty");
		assertTrue(output.contains("folders: Staff\n"), output);
		assertTrue(output.contains("users, teams, roles: 0 0 0\n"), output);
	}

	@Test
	void theAddTimetagDialogMakesTheTimetagOfTheCurrentData() throws Exception {
		String output = run("timetag");
		assertTrue(output.contains("timetag: Release 2 3\n"), output);
		// it marks what the current time tag (1) marks
		assertTrue(output.contains("marks of the SUTs, of the tests as the current time tag's: 1 1\n"), output);
	}

	@Test
	void aDeletionTakesWhatTheItemHoldsAndLeavesTheRest() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		// a campaign: its sessions with their executions and configurations, its schedules, its tests' places; not the tests
		assertEquals(1, ItemKind.get("campaign").delete(1));
		assertEquals("0 0 0 0 1", value("SELECT CONCAT((SELECT COUNT(*) FROM table_sess), ' ', (SELECT COUNT(*) FROM table_exec), ' ',"
				+ " (SELECT COUNT(*) FROM table_sch), ' ', (SELECT COUNT(*) FROM table_camp_test), ' ', (SELECT COUNT(*) FROM table_test))"));
		// a defect: its data and their time tag marks, its assignments, its links to executions
		assertEquals(1, ItemKind.get("defect").delete(1));
		assertEquals("1 1 0 0", value("SELECT CONCAT((SELECT COUNT(*) FROM table_def_int), ' ', (SELECT COUNT(*) FROM table_def_int_data_tag), ' ',"
				+ " (SELECT COUNT(*) FROM table_def_int_assigned_to), ' ', (SELECT COUNT(*) FROM table_test_exec_def))"));
		// a project: its sprints with their tasks' places and developers, its task folder with its task, its managers; not its folder
		assertEquals(1, ItemKind.get("project").delete(1));
		assertEquals("0 0 0 0 0 Plans", value("SELECT CONCAT((SELECT COUNT(*) FROM table_sprint), ' ', (SELECT COUNT(*) FROM table_sprint_task), ' ',"
				+ " (SELECT COUNT(*) FROM table_task), ' ', (SELECT COUNT(*) FROM table_folder WHERE folder_id=52), ' ',"
				+ " (SELECT COUNT(*) FROM table_project_manager), ' ', (SELECT folder_name FROM table_folder WHERE folder_id=51))"));
		// an attribute (a parameter) is of a value type whose table numbers its own: boolean attribute 1 goes, string attribute 1 stays
		DbAccess.update("INSERT INTO table_attr_boolean VALUES (1, 'headless', 0), (2, 'mobile', 0)");
		DbAccess.update("INSERT INTO table_attr_string VALUES (1, 'browser', 0)");
		DbAccess.update("INSERT INTO table_param_string VALUES (1, 'timeout')");
		DbAccess.update("INSERT INTO table_sess_param (campaign_session_id, param_id, param_type, param_value) VALUES (5, 1, 'string', '30'), (5, 1, 'integer', '2')");
		assertEquals(1, ItemKind.get("attribute_boolean").delete(1));
		assertEquals(1, ItemKind.get("param_string").delete(1));
		assertEquals("mobile browser 0 integer", value("SELECT CONCAT((SELECT GROUP_CONCAT(attr_boolean_name) FROM table_attr_boolean), ' ', (SELECT attr_string_name"
				+ " FROM table_attr_string), ' ', (SELECT COUNT(*) FROM table_param_string), ' ', (SELECT GROUP_CONCAT(param_type) FROM table_sess_param))"));
	}

	@Test
	void aFolderGoesInAnotherFolderOrAtTheTopOfItsTreeButNeverInItself() throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		new CampaignReportBuilder().loadUserTree(true);
		// Staff (41) holds Interns (42): moving Staff, the choice keeps neither; the company is where it can go
		MoveFolderModel staff = new MoveFolderModel(new FolderNode(node(AppContext.userTreeRoot, 3, 41), null), (short) 1, false);
		assertEquals(List.of("Acme"), labels(staff.folderTree));
		// Interns goes to the top of the user tree, under its company: the root folder of users (1) is its parent
		MoveFolderModel interns = new MoveFolderModel(new FolderNode(node(AppContext.userTreeRoot, 3, 42), null), (short) 1, false);
		assertEquals(List.of("Acme", "Staff"), labels(interns.folderTree));
		assertTrue(interns.isDestination(new FactNodeData((short) 13, 2, "Acme")));
		assertEquals(1, interns.move(new FactNodeData((short) 13, 2, "Acme")));
		assertEquals("1 2", value("SELECT CONCAT(folder_id_2, ' ', company_id) FROM table_folder WHERE folder_id=42"));
		// a user goes in a folder, not under a company
		MoveUserModel carol = new MoveUserModel(new UserDeleteTarget(node(AppContext.userTreeRoot, 12, 3), null));
		assertFalse(carol.isDestination(new FactNodeData((short) 13, 2, "Acme")));
		assertTrue(carol.isDestination(new FactNodeData((short) 3, 41, "Staff")));
	}

	static AppTreeNode node(AppTreeNode root, int type, int id) {
		for (Enumeration nodes = root.preorderEnumeration(); nodes.hasMoreElements();) {
			AppTreeNode node = (AppTreeNode) nodes.nextElement();
			FactNodeData data = (FactNodeData) node.getUserObject();
			if ((data != null) && (data.getType() == type) && (data.getId() == id)) {
				return node;
			}
		}
		throw new IllegalArgumentException("no node " + type + " #" + id);
	}

	/** @return the labels of the tree's nodes, the root left out */
	static List<String> labels(JTree tree) {
		List<String> labels = new ArrayList<String>();
		Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		nodes.nextElement();
		while (nodes.hasMoreElements()) {
			labels.add(((FactNodeData) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject()).getName());
		}
		return labels;
	}

	static String value(String sql) {
		return DbAccess.toText(DbAccess.query(sql).get(0)[0]);
	}

	/** @return what the scenario printed, run in a process of its own on a screen of its own */
	private static String run(String scenario) throws Exception {
		return ScreenProcess.run(null, 60, false, MoveEmptyDeleteTest.class, scenario);
	}

	/** the scenario: a dialog opened as the main window's actions open it, answered through its window */
	public static void main(String[] args) throws Exception {
		ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		CampaignReportBuilder builder = new CampaignReportBuilder();
		switch (args[0]) {
		case "move":
			builder.loadUserTree(true);
			UserDeleteTarget carol = new UserDeleteTarget(node(AppContext.userTreeRoot, 12, 3), null);
			answer(() -> Actions.showMoveUser(carol), "Staff", "SUBMIT");
			System.out.println("folder of carol: " + value("SELECT folder_id FROM table_user WHERE user_id=3"));
			System.out.println("event: " + value("SELECT CONCAT(object_type, ' ', object_id, ' ', event_type, ' ', event_details) FROM table_event"));
			break;
		case "delete":
			builder.buildTestTree(true, true);
			TestDeleteTarget test = new TestDeleteTarget(node(AppContext.testTreeRoot, 6, 1), null);
			DbAccess.update("INSERT INTO table_test_attach (attachment_id, test_id, attachment_name) VALUES (1, 1, 'log.txt')");
			DbAccess.update("INSERT INTO table_test_attach_data (attachment_id, attachment_data, size, revision) VALUES (1, 'ok', 2, 1)");
			answer(() -> Actions.showDeleteTestDialog(test), null, "DELETE");
			System.out.println("tests, testcases, executions, links, data: " + value("SELECT CONCAT((SELECT COUNT(*) FROM table_test), ' ',"
					+ " (SELECT COUNT(*) FROM table_case), ' ', (SELECT COUNT(*) FROM table_exec), ' ', (SELECT COUNT(*) FROM table_req_test)"
					+ " + (SELECT COUNT(*) FROM table_spec_test) + (SELECT COUNT(*) FROM table_camp_test), ' ', (SELECT COUNT(*) FROM table_test_data_tag)"
					+ " + (SELECT COUNT(*) FROM table_case_data) + (SELECT COUNT(*) FROM table_test_exec) + (SELECT COUNT(*) FROM table_test_attach_data))"));
			System.out.println("event: " + value("SELECT CONCAT(object_type, ' ', object_id, ' ', event_type, ' ', event_details) FROM table_event"));
			// a user profile (of two) and the holiday, each chosen in its screen's list, which then lists the rows left
			DbAccess.update("INSERT INTO table_userprofile (userprofile_id, userprofile_name) VALUES (1, 'Tester'), (2, 'Viewer')");
			UserProfileDeleteTarget profiles = new UserProfileDeleteTarget();
			HolidayDeleteTarget holidays = new HolidayDeleteTarget();
			SwingUtilities.invokeAndWait(() -> profiles.getTable().setRowSelectionInterval(0, 0));
			SwingUtilities.invokeAndWait(() -> holidays.getTable().setRowSelectionInterval(0, 0));
			answer(() -> Actions.showDeleteUserProfileDialog(profiles), null, "DELETE");
			answer(() -> Actions.showDeleteHolidayDialog(holidays), null, "DELETE");
			System.out.println("profiles, holidays listed: " + profiles.getTable().getRowCount() + " " + holidays.getTable().getRowCount());
			break;
		case "testcase":
			// the main window: the test's item panel shows its test cases, whose pop-up menu deletes one
			MainFrameContext main = mainWindow();
			SwingUtilities.invokeAndWait(() -> Actions.forceDisplay("T_1"));
			waitFor(() -> main.selectedPanel instanceof TestDeleteTarget);
			SwingUtilities.invokeAndWait(() -> {
			});
			TreeContainer testcases = ((TestTreeFactory) main.getTestTreePanel().getTreeFactory()).getTestcaseTreePanel();
			System.out.println("test cases shown: " + SwingUtilities.isDescendingFrom(testcases.getTreeFactory().getPanel(), main.selectedPanel.getCore()) + " "
					+ names(testcases));
			SwingUtilities.invokeAndWait(() -> testcases.getTreeFactory().getTable().setRowSelectionInterval(2, 2));
			waitFor(() -> main.selectedPanel instanceof TestcaseSource);
			answer(() -> item(main.buildPopupMenu((short) 7, testcases), "menu.Delete_testcase").doClick(), null, "DELETE");
			waitFor(() -> main.selectedPanel instanceof TestDeleteTarget);
			SwingUtilities.invokeAndWait(() -> {
			});
			System.out.println("test cases left: " + names(((TestTreeFactory) main.getTestTreePanel().getTreeFactory()).getTestcaseTreePanel()) + " "
					+ value("SELECT GROUP_CONCAT(testcase_name) FROM table_case") + ", event: "
					+ value("SELECT CONCAT(object_type, ' ', object_id, ' ', event_type, ' ', event_details) FROM table_event"));
			answer(() -> item(main.buildPopupMenu((short) 7, main.getTestTreePanel()), "menu.Delete_test").doClick(), null, "DELETE");
			waitFor(() -> main.selectedPanel == null);
			System.out.println("panel after the test is deleted: " + main.selectedPanel);
			break;
		case "sqlreport":
			// the main window: Delete SQL report on the report selected in the SQL report tree (its dialog takes the tree's selection)
			MainFrameContext window = mainWindow();
			SwingUtilities.invokeAndWait(() -> {
				window.showTree((short) 11);
				window.getContainer((short) 11).getTreeFactory().expandAll();
				window.getContainer((short) 11).getTreeFactory().getTable().setRowSelectionInterval(2, 2);
			});
			waitFor(() -> window.selectedPanel instanceof SqlReportDeleteTarget);
			answer(() -> item(window.buildPopupMenu((short) 11, window.getContainer((short) 11)), "menu.Delete_sql_report").doClick(), null, "OK");
			System.out.println("reports, queries, their tags: " + value("SELECT CONCAT((SELECT COUNT(*) FROM table_sqlreport), ' ', (SELECT COUNT(*) FROM table_sqlreport_data),"
					+ " ' ', (SELECT COUNT(*) FROM table_sqlreport_data_tag))") + ", event: "
					+ value("SELECT CONCAT(object_type, ' ', object_id, ' ', event_type, ' ', event_details) FROM table_event") + ", tree: "
					+ names(window.getContainer((short) 11)));
			break;
		case "empty":
			builder.loadUserTree(true);
			FolderNode staff = new FolderNode(node(AppContext.userTreeRoot, 3, 41), null);
			answer(() -> Actions.showEmptyFolder(staff, (short) 1, false), null, "DELETE");
			System.out.println("folders: " + value("SELECT GROUP_CONCAT(folder_name) FROM table_folder WHERE folder_id>=41 AND folder_id<=42"));
			System.out.println("users, teams, roles: " + value("SELECT CONCAT((SELECT COUNT(*) FROM table_user), ' ', (SELECT COUNT(*) FROM table_usergroup),"
					+ " ' ', (SELECT COUNT(*) FROM table_user_role))"));
			break;
		case "timetag":
			answer(() -> Actions.showAddTimetagDialog(), "Release 2", "SUBMIT");
			System.out.println("timetag: " + value("SELECT tag_name FROM table_tag WHERE tag_id=3") + " " + AppContext.timeTagsSecond.get("Release 2"));
			String marks = "(SELECT GROUP_CONCAT(data_id ORDER BY data_id) FROM %s WHERE tag_id=%d)";
			System.out.println("marks of the SUTs, of the tests as the current time tag's: " + value("SELECT CONCAT(" + String.format(marks, "table_sut_data_tag", 3)
					+ "=" + String.format(marks, "table_sut_data_tag", 1) + ", ' ', " + String.format(marks, "table_test_data_tag", 3) + "="
					+ String.format(marks, "table_test_data_tag", 1) + ")"));
			break;
		default:
			break;
		}
		System.exit(0);
	}

	/**
	 * Opens the dialog, chooses in it (the node of that name in its tree, or types the text in its field), clicks the
	 * button and waits for the dialog to close.
	 */
	private static void answer(Runnable open, String choice, String button) throws Exception {
		SwingUtilities.invokeLater(open);
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> (dialog[0] = showingDialog()) != null);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = find(dialog[0], JTree.class);
			JTextField field = find(dialog[0], JTextField.class);
			if ((choice != null) && (tree != null)) {
				for (int row = 0; row < tree.getRowCount(); row++) {
					TreePath path = tree.getPathForRow(row);
					if (choice.equals(((FactNodeData) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getName())) {
						tree.setSelectionPath(path);
					}
				}
			} else if ((choice != null) && (field != null)) {
				field.setText(choice);
			}
			for (AbstractButton clicked : findAll(dialog[0], AbstractButton.class)) {
				if (button.equals(clicked.getText())) {
					clicked.doClick();
				}
			}
		});
		waitFor(() -> !dialog[0].isShowing());
	}

	/** @return the main window (the client's, AppContext.mainWindow), shown */
	private static MainFrameContext mainWindow() throws Exception {
		AppContext.currentUserName = "alice";
		MainFrameContext[] window = new MainFrameContext[1];
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("client");
			window[0] = new MainFrameContext(frame.getContentPane());
			AppContext.mainWindow = window[0];
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
		return window[0];
	}

	/** @return the names of the tree's nodes below its root */
	private static List<String> names(TreeContainer tree) {
		List<String> names = new ArrayList<String>();
		for (Enumeration nodes = tree.getTreeFactory().getRoot().preorderEnumeration(); nodes.hasMoreElements();) {
			names.add(((FactNodeData) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject()).getName());
		}
		return names.subList(1, names.size());
	}

	private static JMenuItem item(JPopupMenu menu, String name) {
		for (Component item : menu.getComponents()) {
			if (name.equals(item.getName())) {
				return (JMenuItem) item;
			}
		}
		throw new IllegalStateException("no menu item " + name);
	}

	private static JDialog showingDialog() {
		for (Window window : Window.getWindows()) {
			if ((window instanceof JDialog) && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static <T> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; (i < 200) && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			System.out.println("timed out");
			System.exit(1);
		}
	}
}
