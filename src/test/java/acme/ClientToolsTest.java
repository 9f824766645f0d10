/*
 * Runs the client's tools in a Swing process of their own and checks, test by test, the text that
 * process printed. runTheTools connects to the database once (or skips, outside CI, when it is
 * absent), then starts this class's main through ScreenProcess and keeps its whole output in a
 * static field. main rebuilds the schema, gives user 9401 of team 1 restricted rights, and then
 * drives imports, tree filters, dialogs, attachments and a password change one after another,
 * printing one labelled line per result. The helpers find windows and components by walking the
 * AWT trees, click buttons through the event queue, and poll with a bounded wait.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client's tools, driven through Actions on a screen of their own (Xvfb, in a process of their own, on the database
 * of the shipped settings, its schema loaded anew): the imports from XML and Excel (and their items in the trees), the
 * refusal of a file of another type, the link filters and the attribute filter of the test tree, the dependency graph,
 * the search of the tests, an attachment of a test and the change of a password.
 */
class ClientToolsTest {

	/**
	 * Resolved against the working directory, so the tests must run from the project root.
	 */
	static final File DATA = new File("src/test/resources/importer");
	/**
	 * Filled once by runTheTools; each test only searches this shared text, so a step that failed
	 * in main shows up as a missing line in several tests.
	 */
	static String output;

	@BeforeAll
	static void runTheTools() throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		// Outside CI a missing database makes the assumption fail and skips every test; in CI the
		// assumption holds and the SQLException is rethrown, failing the run.
		try {
			DbAccess.getConnection();
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// Blocks until the child process ends; its printed lines become the output each test
		// searches.
		output = ScreenProcess.run(null, 120, false, ClientToolsTest.class);
	}

	@Test
	void importsRequirementsFromXmlAndTestsFromExcel() {
		assertTrue(output.contains("requirements: [Users log in, Users pay]\n"), output);
		assertTrue(output.contains("tests: [Checkout, Login]\n"), output);
		// in their trees: the data of the revision shown, the folders made given to the user's team (a new top folder
		// of the requirements, Cart under the tests' folder Shop, in its category)
		assertTrue(output.contains("requirement tree: [Shop,   Payment,     Users pay,   Users log in]\n"), output);
		assertTrue(output.contains("test tree: [Web,   Shop,     Cart,       Checkout,     Login]\n"), output);
		// tests imported from XML into a new top folder: in the first category of the user's team that the tree shows (not 1)
		assertTrue(output.contains("new top folder: [Web,   Refunds,     Refund,   Shop,"), output);
	}

	@Test
	void theLinkFiltersOfTheTestTreeCheckTheTestsOfTheItemsChosen() {
		assertTrue(output.contains("filter tabs: [Test attributes, Suts, Requirements, Specifications, Defects, Assets]\n"), output);
		assertTrue(output.contains("checked by the requirement: [Login]\n"), output);
		assertTrue(output.contains("requirements tab enabled again: true\n"), output);
		assertTrue(output.contains("checked after clear: []\n"), output);
		assertTrue(output.contains("checked by the defect: [Checkout]\n"), output);
		assertTrue(output.contains("filter tree: [, and, status >= 2]\n"), output);
		assertTrue(output.contains("checked by the attribute filter: [Checkout]\n"), output);
		assertTrue(output.contains("dependency graph closed: true\n"), output);
	}

	@Test
	void refusesAFileOfAnotherTypeWithTheCodesMessage() {
		assertTrue(output.contains("refused: Invalid format: The file is not a valid XML file"), output);
		assertTrue(output.contains("import started: false\n"), output);
	}

	@Test
	void findsTheTestByItsNameOrItsTestcasesName() {
		assertTrue(output.contains("search window: Search (tests)\n"), output);
		assertTrue(output.contains("found by LOG: [Login]\n"), output);
		assertTrue(output.contains("found by card: [Checkout]\n"), output);
	}

	@Test
	void listsAnAttachmentOfATestAndReadsItBack() {
		assertTrue(output.contains("attachments: [notes.txt (revision 2)]\n"), output);
		assertTrue(output.contains("read back: first / second\n"), output);
		assertTrue(output.contains("revisions listed: 2\n"), output);
		assertTrue(output.contains("revision 1 opened: first\n"), output);
	}

	@Test
	void theNewPasswordLetsTheUserLogIn() {
		assertTrue(output.contains("different confirmation: The two passwords differ\n"), output);
		assertTrue(output.contains("logs in with the new password: true, with the old one: false\n"), output);
	}

	/** the tools, used through their windows */
	public static void main(String[] args) throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		// main runs in its own process, so the configuration, preferences and user state must be
		// set here again rather than inherited from runTheTools.
		AppContext.userPreferences = new CUserPreferencesConfProperties("alice", "");
		// Splits the schema on a semicolon that ends a line; pieces that are only whitespace, such
		// as the text after the last statement, are skipped.
		for (String sql : Files.readString(Paths.get("src/main/resources/schema.sql")).split(";\\s*\n")) {
			if (!sql.isBlank()) {
				DbAccess.execute(sql);
			}
		}

		// the client of a user of team 1, whom the team's folders alone show: the tests' category Web and its folder Shop
		ClientTreesTest.loadDatabase();
		// Binds user 9401 to team 1; the rights rows below give that team categories 1 and 2 and
		// folder 40 only, which is what the later tree outlines show.
		DbAccess.execute("INSERT INTO table_user_role (user_id, usergroup_id, userprofile_id) VALUES (9401, 1, 1)");
		DbAccess.execute("INSERT INTO table_category (category_id, category_name, launcher_class) VALUES (2, 'Web', 'generic')");
		DbAccess.execute("INSERT INTO table_folder (folder_id, folder_id_2, folder_name, category_id) VALUES (40, 5, 'Shop', 2)");
		DbAccess.execute("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (1, 40)");
		DbAccess.execute("INSERT INTO table_usergroup_category (usergroup_id, category_id) VALUES (1, 1), (1, 2)");
		AppContext.currentUserId = "9401";
		// With full access off, the client consults the allowed folder and test set lists filled
		// on the next two lines.
		AppContext.fullAccess = false;
		AppContext.allowedFolderIds.add(40);
		AppContext.allowedTestSetIds.add(2);

		Actions.importXmlFile((short) 2, new File(DATA, "requirements.xml"), (short) 1, true);
		// Each import runs on an agent thread; the wait lasts while its state is 2, so the queries
		// below see the imported rows.
		waitFor(() -> Actions.agentThreadState.getState() != 2);
		Actions.importExcelFile((short) 3, new File(DATA, "tests.xls"), 0, (short) 1);
		waitFor(() -> Actions.agentThreadState.getState() != 2);
		System.out.println("requirements: " + names(DataAccessFacade.getInstance().query((short) 4, false, 0, 0)));
		System.out.println("tests: " + names(DataAccessFacade.getInstance().query((short) 6, false, 0, 0)));
		// the progress of the imports closed
		waitFor(() -> dialogsShown().isEmpty());

		// Posted with invokeLater so this thread is not held by the refusal dialog while
		// dialogWith looks for it.
		SwingUtilities.invokeLater(() -> Actions.importXmlFile((short) 2, new File(DATA, "requirements.xls"), (short) 1, true));
		JDialog message = dialogWith(JOptionPane.class);
		JOptionPane pane = find(message, JOptionPane.class, null);
		// The message's HTML tags become spaces and the ends are trimmed, so only the readable
		// text is compared.
		System.out.println("refused: " + message.getTitle() + ": " + String.valueOf(pane.getMessage()).replaceAll("<[^>]*>", " ").trim());
		click(message, "OK");
		// Prints whether the agent thread is in state 2 after the refusal; the test expects false.
		System.out.println("import started: " + (Actions.agentThreadState.getState() == 2));

		// Both trees are rebuilt from the database so they reflect the imports; the outlines
		// indent each level by two spaces, as the expected lines show.
		CampaignReportBuilder trees = new CampaignReportBuilder();
		trees.loadRequirementTree(true);
		trees.buildTestTree(true, true);
		System.out.println("requirement tree: " + ClientTreesTest.outline(AppContext.requirementRoot));
		System.out.println("test tree: " + ClientTreesTest.outline(AppContext.testTreeRoot));
		File refunds = File.createTempFile("refunds", ".xml");
		refunds.deleteOnExit();
		Files.writeString(refunds.toPath(), "<testplans><folder name=\"Refunds\"><test name=\"Refund\"/></folder></testplans>");
		// Imported with the same arguments as the requirements except the first, into a new top
		// folder; the tree is rebuilt afterwards to show where it landed.
		Actions.importXmlFile((short) 4, refunds, (short) 1, true);
		waitFor(() -> Actions.agentThreadState.getState() != 2);
		trees.buildTestTree(true, true);
		System.out.println("new top folder: " + ClientTreesTest.outline(AppContext.testTreeRoot));

		// the link filter by requirements, from the filters of the test tree's root: the tests linked to "Users log in"
		DbAccess.execute("INSERT INTO table_req_test (requirement_id, test_id) SELECT requirement_id, test_id FROM table_req_int, table_test "
				+ "WHERE requirement_name='Users log in' AND test_name='Login'");
		// Every link is tagged with the current revision, so the filter sees it in the revision
		// the tree shows.
		DbAccess.execute("INSERT INTO table_req_test_tag (link_id, tag_id) SELECT link_id, ? FROM table_req_test", AppContext.currentRevision);
		MainFrameContext[] window = new MainFrameContext[1];
		// The frame and tree are built on the EDT; selecting row 0 chooses the root, whose item
		// panel carries the filter tabs.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("client");
			window[0] = new MainFrameContext(frame.getContentPane());
			frame.setSize(1000, 700);
			frame.setVisible(true);
			window[0].showTree((short) 7);
			window[0].getTestTreePanel().getTreeFactory().getTable().setRowSelectionInterval(0, 0);
		});
		// An empty task run to completion means every event queued by the selection above has been
		// handled before selectedPanel is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		Container root = ((ItemPanel) window[0].selectedPanel).getCore();
		List<String> tabs = new ArrayList<String>();
		for (AbstractButton tab : all(root, AbstractButton.class)) {
			// Hidden buttons, buttons without text and Clear are left out, so only the filter tabs
			// are listed.
			if (tab.isVisible() && !tab.getText().isEmpty() && !tab.getText().equals("Clear")) {
				tabs.add(tab.getText());
			}
		}
		System.out.println("filter tabs: " + tabs);
		click(root, "Requirements");
		JDialog settings = dialogWith(JList.class);
		SwingUtilities.invokeAndWait(() -> {
			JList<?> items = find(settings, JList.class, null);
			for (int i = 0; i < items.getModel().getSize(); i++) {
				// Entries are matched by their string form, a path such as Shop/Users log in;
				// nothing is selected if none matches.
				if (String.valueOf(items.getModel().getElementAt(i)).equals("Shop/Users log in")) {
					items.setSelectedIndex(i);
				}
			}
		});
		click(settings, "SUBMIT");
		FactTreeBase testTree = window[0].getTestTreePanel().getTreeFactory();
		System.out.println("checked by the requirement: " + checkedTests(testTree));
		// The tab is read again after SUBMIT to show it is usable for another filter.
		System.out.println("requirements tab enabled again: " + find(root, AbstractButton.class, "Requirements").isEnabled());
		click(root, "Clear");
		System.out.println("checked after clear: " + checkedTests(testTree));
		// the defect filter: the tests run with the defect linked to their execution
		DbAccess.execute("INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (1, 7, 'Card refused')");
		// Execution 1 of Checkout is linked to defect 1, so choosing the first defect checks
		// Checkout only.
		DbAccess.execute("INSERT INTO table_test_exec (test_exec_id, campaign_session_id, test_id) SELECT 1, 1, test_id FROM table_test WHERE test_name='Checkout'");
		DbAccess.execute("INSERT INTO table_test_exec_def (test_exec_id, defect_id) VALUES (1, 1)");
		click(root, "Defects");
		JDialog defects = dialogWith(JList.class);
		SwingUtilities.invokeAndWait(() -> find(defects, JList.class, null).setSelectedIndex(0));
		click(defects, "SUBMIT");
		System.out.println("checked by the defect: " + checkedTests(testTree));
		// the attribute filter: an operator with two expressions, the operator and an expression edited, the other deleted
		click(root, "Clear");
		click(root, "Test attributes");
		JDialog attributes = dialogTitled("filter testattribute settings");
		click(attributes, "Or");
		for (String value : new String[] { "Log", "Nothing" }) {
			// The or node is reselected before each Add expression so both expressions become its
			// children.
			select(attributes, "or");
			click(attributes, "Add expression");
			expression("name", value.equals("Log") ? "contains" : "=", value);
		}
		select(attributes, "or");
		click(attributes, "Edit");
		JDialog operator = dialogTitled("Operator editing");
		// The combo's items are compared with setSelectedItem's argument; the operator changes
		// from or to and.
		SwingUtilities.invokeAndWait(() -> find(operator, javax.swing.JComboBox.class, null).setSelectedItem("and"));
		click(operator, "SUBMIT");
		select(attributes, "name contains Log");
		click(attributes, "Edit");
		// a number compares with the status's number only (Login's 1, whose label Unknown is after 2 as a text)
		expression("status", ">=", "2");
		// Deleting the second expression leaves the operator with the edited one only, as the
		// filter tree line expects.
		select(attributes, "name = Nothing");
		click(attributes, "Delete");
		System.out.println("filter tree: " + rows(find(attributes, JTable.class, null)));
		click(attributes, "SUBMIT");
		// The checks are applied after SUBMIT; the wait lasts until one appears or 20 s pass.
		waitFor(() -> !checkedTests(testTree).isEmpty());
		System.out.println("checked by the attribute filter: " + checkedTests(testTree));
		// Tools, Dependency graph, closed by its button
		SwingUtilities.invokeLater(() -> Actions.showDependencyGraph(false));
		JDialog graph = dialogTitled("Dependencies graph");
		click(graph, "CANCEL");
		waitFor(() -> !graph.isShowing());
		System.out.println("dependency graph closed: " + !graph.isShowing());
		// The frame is disposed so later dialogWith calls do not find components inside it.
		SwingUtilities.invokeAndWait(() -> window[0].getFrame().dispose());

		SwingUtilities.invokeLater(() -> Actions.searchTests(null));
		JDialog search = dialogWith(JTable.class);
		System.out.println("search window: " + search.getTitle());
		System.out.println("found by LOG: " + search(search, "LOG"));
		System.out.println("found by card: " + search(search, "card"));
		click(search, "CANCEL");

		// The id is taken from the second item the test query lists.
		String testId = ((Element) CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getInstance().query((short) 6, false, 0, 0))
				.getElementsByTagName("item").item(1)).getAttribute("id");
		File notes = new File(Files.createTempDirectory("attachments").toFile(), "notes.txt");
		Files.writeString(notes.toPath(), "first");
		// Adding the same file name twice stores a second revision; the returned id of the first
		// is reused to read both back and to list revisions.
		int attachmentId = DataAccessFacade.getContentManager().addAttachment((short) 6, Integer.parseInt(testId), notes, "1");
		Files.writeString(notes.toPath(), "second");
		DataAccessFacade.getContentManager().addAttachment((short) 6, Integer.parseInt(testId), notes, "1");
		NodeList listed = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getContentManager().getAttachmentsXml((short) 6, Integer.parseInt(testId)))
				.getElementsByTagName("attachment");
		List<String> attachments = new ArrayList<String>();
		for (int i = 0; i < listed.getLength(); i++) {
			attachments.add(((Element) listed.item(i)).getAttribute("name") + " (revision " + ((Element) listed.item(i)).getAttribute("revision") + ")");
		}
		System.out.println("attachments: " + attachments);
		// The test expects revision argument 1 to read back first and argument 0 to read back
		// second.
		System.out.println("read back: " + new String(DataAccessFacade.getContentManager().readAttachment((short) 6, attachmentId, 1)) + " / "
				+ new String(DataAccessFacade.getContentManager().readAttachment((short) 6, attachmentId, 0)));
		Element revisions = CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getContentManager().getRevisionsXml((short) 6, attachmentId)).getDocumentElement();
		SwingUtilities.invokeLater(() -> Actions.showAttachmentRevisions(null, 2, revisions));
		JDialog chooser = dialogWith(JTable.class);
		System.out.println("revisions listed: " + find(chooser, JTable.class, null).getRowCount());
		// A second chooser, not the one shown, writes revision 1 to a file whose text is then
		// printed.
		AttachmentRevisionsChooser revisionsChooser = new AttachmentRevisionsChooser(null, 1, revisions);
		System.out.println("revision 1 opened: " + Files.readString(revisionsChooser.writeChosenRevision().toPath()));
		click(chooser, "CANCEL");

		DbAccess.execute("INSERT INTO table_user (user_id, user_name, user_enabled) VALUES (9400, 'carol', 1)");
		// Sets carol's password to old before the dialog, so the final record can be compared with
		// both values.
		DataAccessFacade.admin().setPassword("9400", "carol", "old");
		SwingUtilities.invokeLater(() -> Actions.showEditPassword("9400", "carol"));
		JDialog password = dialogWith(JPasswordField.class);
		List<JPasswordField> fields = all(password, JPasswordField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("n3w");
			fields.get(1).setText("other");
		});
		// Submitting with a different confirmation brings up a JOptionPane, whose text is printed
		// and then dismissed before the corrected try.
		click(password, "SUBMIT");
		JDialog differ = dialogWith(JOptionPane.class);
		System.out.println("different confirmation: " + String.valueOf(find(differ, JOptionPane.class, null).getMessage()).replaceAll("<[^>]*>", " ").trim());
		click(differ, "OK");
		SwingUtilities.invokeAndWait(() -> fields.get(1).setText("n3w"));
		click(password, "SUBMIT");
		// A matching confirmation closes the dialog; the record is read only after that.
		waitFor(() -> !password.isShowing());
		PasswordRecord record = new PasswordRecord(DataAccessFacade.reader().getPasswordRecord("carol"));
		// The password is compared only when the record belongs to carol and its digest and
		// version checks pass; otherwise both printed results are false.
		boolean valid = record.isForUser("carol") && record.isDigestValid() && record.isVersionValid();
		System.out.println("logs in with the new password: " + (valid && "n3w".equals(record.getPassword())) + ", with the old one: "
				+ (valid && "old".equals(record.getPassword())));
		// Exits explicitly: Swing's event thread can keep the JVM alive, and ScreenProcess waits
		// for the process to end.
		System.exit(0);
	}

	/** @return the names of the items found by searching the text */
	private static List<String> search(JDialog dialog, String text) throws Exception {
		// The query is typed, SUBMIT pressed through click so its handling ends, and then column 0
		// of the results table is read on the EDT.
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, null).setText(text));
		click(dialog, "SUBMIT");
		List<String> names = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(dialog, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++) {
				names.add(String.valueOf(table.getValueAt(i, 0)));
			}
		});
		return names;
	}

	/**
	 * A dialog counts only while it is showing, so closed progress dialogs that still exist are
	 * ignored.
	 */
	private static List<Window> dialogsShown() {
		List<Window> shown = new ArrayList<Window>();
		for (Window window : Window.getWindows()) {
			if ((window instanceof JDialog) && window.isShowing()) {
				shown.add(window);
			}
		}
		return shown;
	}

	private static List<String> names(String itemsXml) {
		NodeList items = CXmlDocumentFactory.createXMLDoc(itemsXml).getElementsByTagName("item");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.getLength(); i++) {
			names.add(((Element) items.item(i)).getAttribute("name"));
		}
		return names;
	}

	/** @return the names of the tests checked in the tree */
	private static List<String> checkedTests(FactTreeBase tree) {
		List<String> names = new ArrayList<String>();
		// Preorder walk of the whole tree; only nodes of type 6 whose select state is 2 are named.
		java.util.Enumeration nodes = tree.getRoot().preorderEnumeration();
		while (nodes.hasMoreElements()) {
			FactNodeData data = (FactNodeData) ((AppTreeNode) nodes.nextElement()).getUserObject();
			if ((data.getType() == 6) && (data.getSelectState() == 2)) {
				names.add(data.getName());
			}
		}
		return names;
	}

	/** @return the dialog of the title, once it shows */
	private static JDialog dialogTitled(String title) throws InterruptedException {
		// Of several matching dialogs the last in Window.getWindows order is kept; after 20 s
		// without one, null is returned.
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if ((window instanceof JDialog) && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					dialog[0] = (JDialog) window;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	/** @return the names of the nodes of the dialog's tree table */
	private static List<String> rows(JTable table) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 0 of the dialog's table must hold tree nodes carrying FactNodeData; the root
			// row's name is empty, as the filter tree line shows.
			names.add(((FactNodeData) ((AppTreeNode) table.getValueAt(i, 0)).getUserObject()).getName());
		}
		return names;
	}

	/** selects the node of the name in the dialog's tree table */
	private static void select(JDialog dialog, String name) throws Exception {
		JTable table = find(dialog, JTable.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// A name not in the table gives index -1, and JTable rejects that row with an
			// IllegalArgumentException.
			int row = rows(table).indexOf(name);
			table.setRowSelectionInterval(row, row);
		});
	}

	/** gives the expression editor shown the attribute, the comparison and the value, and submits it */
	private static void expression(String attribute, String comparison, String value) throws Exception {
		// Works on whichever Expression editing dialog is showing, then waits for it to close so
		// the next step sees the filter dialog alone.
		JDialog editor = dialogTitled("Expression editing");
		SwingUtilities.invokeAndWait(() -> {
			// The combo named attribute takes the attribute; every other combo in the editor takes
			// the comparison.
			for (javax.swing.JComboBox<?> box : all(editor, javax.swing.JComboBox.class)) {
				box.setSelectedItem("attribute".equals(box.getName()) ? attribute : comparison);
			}
			find(editor, JTextField.class, null).setText(value);
		});
		click(editor, "SUBMIT");
		waitFor(() -> !editor.isShowing());
	}

	/** @return the dialog showing (the last opened) that holds a component of the type */
	private static JDialog dialogWith(Class<? extends Component> type) throws InterruptedException {
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Later matches overwrite earlier ones, so the one last in Window.getWindows order
				// is returned; null after 20 s.
				if ((window instanceof JDialog) && window.isShowing() && (find(window, type, null) != null)) {
					dialog[0] = (JDialog) window;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	/** clicks the button (a dialog it opens stays open) and waits until the click is handled */
	private static void click(Container container, String caption) throws Exception {
		// invokeLater plus an empty invokeAndWait: the empty task runs only once the click's task
		// has ended, even when the click opens a modal dialog, whose own event loop runs it.
		SwingUtilities.invokeLater(() -> find(container, AbstractButton.class, caption).doClick());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static <T extends Component> T find(Container container, Class<T> type, String caption) {
		List<T> found = all(container, type);
		for (T component : found) {
			// A non-null caption casts to AbstractButton, so captions may only be given with
			// button types; null returns the first component of the type.
			if ((caption == null) || caption.equals(((AbstractButton) component).getText())) {
				return component;
			}
		}
		return null;
	}

	/**
	 * Depth first in component order; a matching container is listed before its own matches.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Polls on the calling thread every 25 ms for at most 800 tries, about 20 s, and returns
	 * silently when time runs out; the printed results then show the failure.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; (i < 800) && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
	}
}
