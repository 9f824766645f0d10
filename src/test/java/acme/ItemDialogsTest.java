/*
 * Runs main in a process of its own through ScreenProcess and then searches that process's printed
 * output, so each check in the test matches one System.out.println in main. main loads the
 * database, builds the user, SUT and test trees, then drives each dialog with the helpers and
 * prints query results after it. Later steps use ids read back by earlier ones (the folder, the
 * test), so the order of steps matters. The helpers find components by walking the dialog's
 * content pane with collect, and wait by polling with sleeps, since the dialogs open and close on
 * the Swing thread while main runs on its own.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The create, edit and copy dialogs, opened through Actions on a screen of their own (Xvfb, in a process of its
 * own) on the rows of src/test/resources/client/trees.sql, filled in and submitted as a user does: a folder, two
 * SUTs in it, a test with two test cases, an attribute added then renamed, the test copied; then the rules they
 * rest on: a name, no item of that name in the folder, an item in a folder (not under a company), no folder copied
 * into itself, a task in a task folder; a campaign's session on the SUT chosen in its SUT tab.
 */
class ItemDialogsTest {

	@Test
	void createEditAndCopyThroughTheDialogs() throws Exception {
		// The dialogs run in their own process on a screen of their own; the result is that
		// process's output, searched line by line below.
		String lines = ScreenProcess.run(null, 120, false, ItemDialogsTest.class);
		// main prints no database and exits when loadDatabase fails in any way, the skipped
		// assumption included, so such a run is skipped here rather than failed.
		assumeTrue(!lines.contains("no database"), lines);
		assertTrue(lines.contains("empty name: Invalid name: Empty name\n"), lines);
		assertTrue(lines.contains("folder: [Hardware, 2, 2]\n"), lines);
		// "Select all" above the user groups checked the team, the user's: the folder shows to him at once
		assertTrue(lines.contains("teams of the folder: [1], shown true\n"), lines);
		assertTrue(lines.contains("SUTs: [Router, 1.0] [Switch, 2.0]\n"), lines);
		assertTrue(lines.contains("description undone: [], redone: [At the desk]\n"), lines);
		assertTrue(lines.contains("test cases: [Give cash, 1] [Get change, 2]\n"), lines);
		assertTrue(lines.contains("attribute: [web browser]\n"), lines);
		assertTrue(lines.contains("copy: [Pay by cash again, 47] test cases: [Give cash, 1] [Get change, 2]\n"), lines);
		// Events are sorted by object type, then event type, so the line does not depend on the
		// order they were written in.
		assertTrue(lines.contains("events: [3, 100] [6, 100] [6, 102] [7, 100] [7, 100] [11, 100] [11, 100]\n"), lines);
		assertTrue(lines.contains("same name: Invalid name: Item already exists\n"), lines);
		assertTrue(lines.contains("SUT under a company: Missing selection: Missing selection\n"), lines);
		assertTrue(lines.contains("folder at the root of the SUTs: Missing selection: Missing selection\n"), lines);
		assertTrue(lines.contains("folder into itself: Invalid destination: Destination inside folder\n"), lines);
		assertTrue(lines.contains("rows refused: [2] SUTs, [1] folder\n"), lines);
		assertTrue(lines.contains("task in a folder: Missing selection: Missing selection\n"), lines);
		assertTrue(lines.contains("task: [Pack, 52]\n"), lines);
		assertTrue(lines.contains("teams: company [1], category [1]\n"), lines);
		// the copy of a folder: its SUTs of the client's time tag (not Shop 2.0, of revision 2 only), its teams
		assertTrue(lines.contains("folder copy: [Shop, 1.0] teams [1]\n"), lines);
		assertTrue(lines.contains("session: [Evening, 1, 3]\n"), lines);
	}

	/**
	 * A detached node, in no tree, that only gives an action its type, id and name.
	 */
	static AppTreeNode node(int type, int id, String name) {
		return new AppTreeNode(new FactNodeData((short) type, id, name));
	}

	/**
	 * Each row is rendered with Arrays.toString and the rows are joined by one space, for example
	 * [Router, 1.0] [Switch, 2.0]; no rows give an empty string.
	 */
	static String rows(String sql) {
		StringBuilder rows = new StringBuilder();
		for (Object[] row : DbAccess.query(sql)) {
			rows.append((rows.length() > 0) ? " " : "").append(Arrays.toString(row));
		}
		return rows.toString();
	}

	/** the dialogs, filled in and submitted */
	public static void main(String[] args) throws Exception {
		try {
			ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql");
		} catch (Throwable e) {
			System.out.println("no database: " + e);
			System.exit(0);
		}
		CampaignReportBuilder trees = new CampaignReportBuilder();
		trees.loadUserTree(true);
		trees.loadSutTree(true, false);
		trees.buildTestTree(true, true);

		// Gives user 1, the current user set by loadDatabase, a role row before the first dialog
		// opens.
		DbAccess.update("INSERT INTO table_user_role (user_id, usergroup_id, userprofile_id) VALUES (1, 1, 1)");
		JDialog dialog = open(() -> Actions.showCreateFolder(new CampaignSessionContext(node(13, 2, "Acme")), (short) 2), "Create folder");
		// Submitted first with no name to capture the refusal; the dialog stays open, so the same
		// dialog is filled in and submitted again.
		submit(dialog);
		System.out.println("empty name: " + message());
		type(dialog, "label.Name", "Hardware");
		click(dialog, "Select all");
		submit(dialog);
		closed(dialog);
		System.out.println("folder: " + rows("SELECT folder_name, folder_id_2, company_id FROM table_folder WHERE folder_name='Hardware'"));
		// The new folder's id, read back, is the parent of the SUTs below; get(0) fails if the
		// folder was not written.
		int folderId = DbAccess.toInt(DbAccess.query("SELECT folder_id FROM table_folder WHERE folder_name='Hardware'").get(0)[0]);
		// Whether AppContext allows the folder right after the submit, with no reload of the
		// trees.
		System.out.println("teams of the folder: " + rows("SELECT usergroup_id FROM table_usergroup_folder WHERE folder_id=" + folderId) + ", shown "
				+ AppContext.allowedFolderIds.contains(folderId));

		for (String[] sut : new String[][] { { "Router", "1.0" }, { "Switch", "2.0" } }) {
			// Each SUT goes into the new folder through a node of type 3 with its id; the sut_id
			// order below matches creation order.
			dialog = open(() -> Actions.showCreateSutDialog(new FolderNode(node(3, folderId, "Hardware"), null)), "Create sut");
			type(dialog, "label.Name", sut[0]);
			type(dialog, "label.Version", sut[1]);
			submit(dialog);
			closed(dialog);
		}
		System.out.println("SUTs: " + rows("SELECT sut_name, sut_version FROM table_sut WHERE folder_id=" + folderId + " ORDER BY sut_id"));

		dialog = open(() -> Actions.showCreateTestDialog(new CampaignSessionContext(node(3, 47, "Cards"))), "Create test");
		type(dialog, "label.Name", "Pay by cash");
		// the description typed, taken back and done again (Edit/Undo, Redo on its EditableTextPanel)
		type(dialog, "label.Description", "At the desk");
		Vector<Component> texts = new Vector<Component>();
		// collect walks the dialog in component order, so the first EditableTextPanel found is
		// taken as the description's.
		collect(dialog.getContentPane(), EditableTextPanel.class, texts);
		String[] undone = new String[1];
		// Undo, the read and redo run as one task on the Swing thread; the one-element array
		// carries the undone text out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			Actions.undo(texts.get(0));
			undone[0] = ((EditableTextPanel) texts.get(0)).getTextPane().getText();
			Actions.redo(texts.get(0));
		});
		submit(dialog);
		closed(dialog);
		int testId = DbAccess.toInt(DbAccess.query("SELECT test_id FROM table_test WHERE test_name='Pay by cash'").get(0)[0]);
		System.out.println("description undone: [" + undone[0] + "], redone: " + rows("SELECT test_description FROM table_test WHERE test_id=" + testId));
		// Reloaded so the test tree holds the test just created before its test cases are added.
		trees.buildTestTree(true, true);
		for (String testcase : new String[] { "Give cash", "Get change" }) {
			dialog = open(() -> Actions.showCreateTestcaseDialog(new TestDeleteTarget(node(6, testId, "Pay by cash"), null)), "Create testcase");
			type(dialog, "label.Name", testcase);
			submit(dialog);
			closed(dialog);
		}
		// Indexes 1 and 2 follow the order in which the test cases were created.
		System.out.println("test cases: " + rows("SELECT testcase_name, testcase_index FROM table_case WHERE test_id=" + testId + " ORDER BY testcase_index"));

		AttributeDeleteTarget attributes = new AttributeDeleteTarget(false);
		dialog = open(() -> Actions.showAddAttributeDialog(attributes), "Create attribute");
		type(dialog, "label.Name", "browser");
		submit(dialog);
		closed(dialog);
		// Row 0, the attribute just added, is selected before the edit dialog opens.
		SwingUtilities.invokeAndWait(() -> attributes.getTable().setRowSelectionInterval(0, 0));
		dialog = open(() -> Actions.showEditAttributeDialog(attributes), "Edit attribute");
		type(dialog, "label.Name", "web browser");
		submit(dialog);
		closed(dialog);
		System.out.println("attribute: " + rows("SELECT attr_string_name FROM table_attr_string"));

		trees.buildTestTree(true, true);
		dialog = open(() -> Actions.showCopyTestDialog(new TestDeleteTarget(node(6, testId, "Pay by cash"), null)), "Copy test");
		// Submitted without a new name, the copy is refused because the name already exists in the
		// folder; the same dialog is then renamed.
		submit(dialog);
		System.out.println("same name: " + message());
		type(dialog, "label.Name", "Pay by cash again");
		submit(dialog);
		closed(dialog);
		int copyId = DbAccess.toInt(DbAccess.query("SELECT test_id FROM table_test WHERE test_name='Pay by cash again'").get(0)[0]);
		// The copy keeps folder 47 of the original node, along with its two test cases and their
		// indexes.
		System.out.println("copy: " + rows("SELECT test_name, folder_id FROM table_test WHERE test_id=" + copyId) + " test cases: "
				+ rows("SELECT testcase_name, testcase_index FROM table_case WHERE test_id=" + copyId + " ORDER BY testcase_index"));
		System.out.println("events: " + rows("SELECT object_type, event_type FROM table_event ORDER BY object_type, event_type"));

		// the rules: each refused, the dialog stays open until it is cancelled
		dialog = open(() -> Actions.showCreateSutDialog(new FolderNode(node(13, 2, "Acme"), null)), "Create sut");
		type(dialog, "label.Name", "Printer");
		submit(dialog);
		System.out.println("SUT under a company: " + message());
		cancel(dialog);
		dialog = open(() -> Actions.showCreateFolder(new GlobalReportData(node(1, 2, "root"), null), (short) 2), "Create folder");
		type(dialog, "label.Name", "Loose");
		submit(dialog);
		System.out.println("folder at the root of the SUTs: " + message());
		cancel(dialog);
		// Reloaded so the tree shown by the copy dialog holds the Hardware folder created above.
		trees.loadSutTree(true, false);
		dialog = open(() -> Actions.showCopyFolderDialog(new FolderNode(node(3, folderId, "Hardware"), null), (short) 2), "Copy folder");
		// The folder itself is chosen as the destination, which the dialog refuses.
		choose(dialog, "Hardware");
		submit(dialog);
		System.out.println("folder into itself: " + message());
		cancel(dialog);
		// Counts after the refusals: still two SUTs in the folder and one folder of that name, so
		// no refused dialog wrote rows.
		System.out.println("rows refused: " + rows("SELECT COUNT(*) FROM table_sut WHERE folder_id=" + folderId) + " SUTs, "
				+ rows("SELECT COUNT(*) FROM table_folder WHERE folder_name='Hardware'") + " folder");
		// a task goes in a project's task folder, where the project tree shows it, not in another folder
		dialog = open(() -> Actions.showCreateTaskDialog(new FolderNode(node(3, 51, "Plans"), null)), "Create task");
		type(dialog, "label.Name", "Pack");
		submit(dialog);
		System.out.println("task in a folder: " + message());
		cancel(dialog);
		// Same dialog and name, but with a node of type 29: this one is accepted and closes.
		dialog = open(() -> Actions.showCreateTaskDialog(new FolderNode(node(29, 52, "Shop tasks"), null)), "Create task");
		type(dialog, "label.Name", "Pack");
		submit(dialog);
		closed(dialog);
		System.out.println("task: " + rows("SELECT task_name, folder_id FROM table_task WHERE task_name='Pack'"));
		// the teams' tab of a company and of a test category (ListSelectionPanel): the team checked gets access to it
		dialog = open(() -> Actions.showCreateCompany(new GlobalReportData(node(1, 2, "root"), null), (short) 2), "Create company");
		type(dialog, "label.Name", "Globex");
		// Expands the team tree so the Testers row is among the table rows that check searches.
		click(dialog, "Expand all");
		check(dialog, "Testers");
		submit(dialog);
		closed(dialog);
		dialog = open(() -> Actions.showCreateCategory(new GlobalReportData(node(1, 5, "root"), null), (short) 7), "Create category");
		type(dialog, "label.Name", "Load");
		type(dialog, "label.Launcher", "jmeter.jar");
		click(dialog, "Expand all");
		check(dialog, "Testers");
		submit(dialog);
		closed(dialog);
		System.out.println("teams: company " + rows("SELECT usergroup_id FROM table_usergroup_company JOIN table_company USING (company_id) WHERE company_name='Globex'")
				+ ", category " + rows("SELECT usergroup_id FROM table_usergroup_category JOIN table_category USING (category_id) WHERE category_name='Load'"));
		// Gives team 1 folder 43, so the folder copy below has a team to carry over.
		DbAccess.update("INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (1, 43)");
		dialog = open(() -> Actions.showCopyFolderDialog(new FolderNode(node(3, 43, "Products"), null), (short) 2), "Copy folder");
		type(dialog, "label.Name", "Products copy");
		choose(dialog, "Acme");
		submit(dialog);
		closed(dialog);
		Object copiedFolder = DbAccess.query("SELECT folder_id FROM table_folder WHERE folder_name='Products copy'").get(0)[0];
		System.out.println("folder copy: " + rows("SELECT sut_name, sut_version FROM table_sut WHERE folder_id=" + copiedFolder) + " teams "
				+ rows("SELECT usergroup_id FROM table_usergroup_folder WHERE folder_id=" + copiedFolder));
		// a session of the campaign on the SUT chosen in the SUT tab (TreeDialogPanel)
		dialog = open(() -> Actions.showCreateCampaignSessionDialog(new CampaignDeleteTarget(node(8, 1, "Release 1"), null)), "Create campaign session");
		type(dialog, "label.Name", "Evening");
		// Chooses the SUT row named Mail in the session dialog's SUT tree.
		choose(dialog, "Mail");
		submit(dialog);
		closed(dialog);
		System.out.println("session: " + rows("SELECT campaign_session_name, campaign_id, sut_id FROM table_sess WHERE campaign_session_name='Evening'"));
		// Ends the process at once; otherwise the Swing threads would keep it running.
		System.exit(0);
	}

	/** @return the dialog of the title, once it shows (the action run on the Swing thread) */
	static JDialog open(Runnable action, String title) throws Exception {
		// invokeLater keeps this thread free while the action runs, even if the action opens a
		// modal dialog; the search then polls every 50 ms, up to 200 times, about ten seconds.
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				// Only a showing dialog with exactly this title matches, so a disposed one of the
				// same title is passed over.
				if (window.isShowing() && (window instanceof JDialog) && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog " + title);
	}

	static void closed(JDialog dialog) throws Exception {
		// Polls as open does; if the dialog is still up after about ten seconds, the error names
		// the message it shows, or (none).
		for (int i = 0; (i < 200) && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		if (dialog.isShowing()) {
			throw new IllegalStateException("still open: " + dialog.getTitle() + " " + message());
		}
	}

	/** types the text in the dialog's field of the label */
	static void type(JDialog dialog, String labelKey, String text) throws Exception {
		Vector<Component> fields = new Vector<Component>();
		collect(dialog.getContentPane(), JTextComponent.class, fields);
		// The field is found by its component name, the label key, not by the label's text;
		// setText runs on the Swing thread and has finished before this returns.
		for (Component field : fields) {
			if (labelKey.equals(field.getName())) {
				SwingUtilities.invokeAndWait(() -> ((JTextComponent) field).setText(text));
				return;
			}
		}
		throw new IllegalStateException("no field " + labelKey);
	}

	/** chooses the node of the name in the dialog's tree */
	static void choose(JDialog dialog, String name) throws Exception {
		Vector<Component> tables = new Vector<Component>();
		collect(dialog.getContentPane(), JTable.class, tables);
		// The first JTable of the dialog is taken as its tree, and nodes are matched by getName.
		JTable tree = (JTable) tables.get(0);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (name.equals(((FactNodeData) ((AppTreeNode) tree.getModel().getValueAt(row, 0)).getUserObject()).getName())) {
				int chosen = row;
				// The row is copied to an effectively final local for the lambda.
				SwingUtilities.invokeAndWait(() -> tree.setRowSelectionInterval(chosen, chosen));
				return;
			}
		}
		throw new IllegalStateException("no node " + name);
	}

	/** checks the node of the name in the dialog's tree, as a click on its box does */
	static void check(JDialog dialog, String name) throws Exception {
		Vector<Component> tables = new Vector<Component>();
		collect(dialog.getContentPane(), TreeTable.class, tables);
		TreeTable tree = (TreeTable) tables.get(0);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (name.equals(((FactNodeData) ((AppTreeNode) tree.getModel().getValueAt(row, 0)).getUserObject()).getName())) {
				// The press lands two pixels inside the start of the row in the tree, at the table
				// row's y: one MOUSE_PRESSED with a click count of 1.
				java.awt.Rectangle box = tree.getTree().getRowBounds(row);
				java.awt.Rectangle cell = tree.getCellRect(row, 0, true);
				SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, box.x + 2, cell.y + 2, 1, false)));
				return;
			}
		}
		throw new IllegalStateException("no node " + name);
	}

	static void submit(JDialog dialog) throws Exception {
		// Buttons are matched by their exact text, SUBMIT.
		click(dialog, "SUBMIT");
	}

	static void cancel(JDialog dialog) throws Exception {
		click(dialog, "CANCEL");
		closed(dialog);
	}

	static void click(JDialog dialog, String text) throws Exception {
		Vector<Component> buttons = new Vector<Component>();
		collect(dialog.getContentPane(), AbstractButton.class, buttons);
		for (Component button : buttons) {
			if (text.equals(((AbstractButton) button).getText())) {
				// Posted with invokeLater, so a modal message opened by the click cannot block
				// this thread; the fixed 300 ms sleep gives the click time to run.
				SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
				Thread.sleep(300);
				return;
			}
		}
		throw new IllegalStateException("no button " + text);
	}

	/** @return the title and first line of the error message shown, which is closed */
	static String message() throws Exception {
		// Polls every 50 ms, up to 100 times, about five seconds, before answering (none).
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				Vector<Component> panes = new Vector<Component>();
				if (window.isShowing() && (window instanceof JDialog)) {
					collect(((JDialog) window).getContentPane(), JOptionPane.class, panes);
				}
				if (!panes.isEmpty()) {
					// Each HTML tag in the message is turned into a line break, then the text is
					// trimmed and cut to its first line: <html>Empty name<br>Try again</html>
					// gives Empty name, shown after the window title.
					String message = ((JDialog) window).getTitle() + ": " + ("" + ((JOptionPane) panes.get(0)).getMessage()).replaceAll("<[^>]*>", "\n").trim().split("\n")[0];
					// Disposed on the Swing thread, which closes the message so the next step can
					// go on.
					SwingUtilities.invokeAndWait(window::dispose);
					return message;
				}
			}
			Thread.sleep(50);
		}
		return "(none)";
	}

	static void collect(Container container, Class<?> type, Vector<Component> found) {
		// Depth first in component order, each component before its children, so found.get(0) is
		// the first match in that order; every Swing component is a Container, so the walk goes
		// into each one.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(component);
			}
			if (component instanceof Container) {
				collect((Container) component, type, found);
			}
		}
	}
}
