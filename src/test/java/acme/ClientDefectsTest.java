package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xcommon.type.CTestAttribute;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The defects of the client, through Actions on a screen of their own (Xvfb, in a process of its own), on the rows
 * of src/test/resources/client/trees.sql and defects.sql: from the failed test case of a session, a defect created
 * with a name, a folder and two assignees, shown in the defect tree, linked to the execution, found by its name; then
 * the rules: an identifier of the generic tracker already used, a defect without assignee, without folder. From a line
 * of a manual launcher's window, a defect of the tree linked to the execution of its test, shown among the test's
 * defects, then edited; a defect created there, described by the line's test case. A Mantis (SOAP) connector checked
 * as the start checks it, and the defect tree of its projects and issues.
 */
class ClientDefectsTest {

	@Test
	void aDefectOfAFailedTestCaseAndItsRules() throws Exception {
		String lines = run("create");
		// the session's test tree: the test failed (one of its test cases did), its icon in the status column
		assertTrue(lines.contains("status: Status failure icon true\n"), lines);
		assertTrue(lines.contains("defect: [3, 49, Total not refreshed] data: [3, 10, 30, 20, 1] assignees: [1] [2] linked: [1]\n"), lines);
		assertTrue(lines.contains("tree: Bugs: [Total not refreshed, Wrong total]\n"), lines);
		assertTrue(lines.contains("events: [10, 3, 100]\n"), lines);
		assertTrue(lines.contains("found: [Total not refreshed]\n"), lines);
		assertTrue(lines.contains("identifier used: Invalid external id: Item already exists\n"), lines);
		assertTrue(lines.contains("no assignee: Missing selection: Missing selection\n"), lines);
		assertTrue(lines.contains("no folder: Missing selection: Missing selection\n"), lines);
		assertTrue(lines.contains("refused: [3] defects, [1] generic\n"), lines);
	}

	@Test
	void aDefectLinkedToAnExecutionThenEdited() throws Exception {
		String lines = run("link");
		assertTrue(lines.contains("linked: [2, 1, 2] [2, 1, 1]\n"), lines);
		assertTrue(lines.contains("defects of the test: [defect #1, Wrong total]\n"), lines);
		assertTrue(lines.contains("edited: [Wrong total shown] [20, 30, 40, Total is 0\nafter a refund] events: [10, 1, 101]\n"), lines);
		assertTrue(lines.contains("created: [Pay with a refused card\nthe payment is refused\n1. Pay with a refused card\n2. the payment is refused] linked: [3]\n"), lines);
	}

	@Test
	void theStartAsksMantisWhoseProjectsAndIssuesFillTheDefectTree() throws Exception {
		String lines = run("mantis");
		assertTrue(lines.contains("wrong address: Sql error: Invalid connection 3\n"), lines);
		assertTrue(lines.contains("stand-in: 1 [11]\n"), lines);
		assertTrue(lines.contains("tree: [Shop [Login fails], Shop Mobile [Menu hidden]]\n"), lines);
	}

	@Test
	void aTrackerOfTheBrowserWithoutProjectsOpensNothing() throws Exception {
		String lines = run("no projects");
		assertTrue(lines.contains("no project: tracker 11, campaign session and manual launcher, 0 dialogs\n"), lines);
	}

	/** @return what the child process (the part given) printed */
	private static String run(String part) throws Exception {
		String lines = ScreenProcess.run(null, 120, false, ClientDefectsTest.class, part);
		assumeTrue(!lines.contains("no database"), lines);
		return lines;
	}

	/** In the child process: the dialogs filled in and submitted, what they wrote printed. */
	public static void main(String[] args) throws Exception {
		try {
			ClientTreesTest.loadDatabase("src/main/resources/schema.sql", "src/test/resources/client/trees.sql", "src/test/resources/client/defects.sql");
		} catch (Exception e) {
			System.out.println("no database: " + e);
			System.exit(0);
		}
		if (args[0].equals("mantis")) {
			mantis();
		}
		AppContext.currentUserName = "alice";
		CampaignReportBuilder trees = new CampaignReportBuilder();
		trees.loadUserTree(true);
		trees.buildDefectTree(false, false);
		if (args[0].equals("link")) {
			linkAndEdit();
		}
		CampaignSessionPanel[] session = new CampaignSessionPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			session[0] = new CampaignSessionPanel(new CampaignSessionContext(), 1, 1, 1, 0);
			JTable results = session[0].getResultTree().getTable();
			results.setRowSelectionInterval(row(results, "Pay by card"), row(results, "Pay by card"));
			JLabel status = (JLabel) results.prepareRenderer(results.getCellRenderer(row(results, "Pay by card"), 1), row(results, "Pay by card"), 1);
			System.out.println("status: " + results.getColumnModel().getColumn(1).getHeaderValue() + " failure icon " + (status.getIcon() == ImageLoader.getIcon("RESULTFAILURE_TREE")));
		});

		if (args[0].equals("no projects")) {
			noProjects(session[0]);
		}
		// the failed test case's test: a defect in Bugs, assigned to alice and bob
		JDialog dialog = open(() -> Actions.createDefectsFromCampaignSession(session[0]), "Create defect");
		type(dialog, "label.Name", "Total not refreshed");
		choose(dialog, "Bugs");
		check(dialog, "alice");
		check(dialog, "bob");
		click(dialog, "SUBMIT");
		closed(dialog);
		System.out.println("defect: " + rows("SELECT defect_id, folder_id, defect_name FROM table_def_int WHERE defect_name='Total not refreshed'") + " data: "
				+ rows("SELECT data_id, status, severity, priority, reporter FROM table_def_int_data WHERE defect_id=3") + " assignees: "
				+ rows("SELECT assigned_to FROM table_def_int_assigned_to WHERE defect_id=3 ORDER BY assigned_to") + " linked: "
				+ rows("SELECT e.test_exec_id FROM table_test_exec e, table_test_exec_def x WHERE e.test_exec_id=x.test_exec_id AND campaign_session_id=1 AND test_id=1 AND defect_id=3"));
		trees.buildDefectTree(false, false);
		AppTreeNode bugs = (AppTreeNode) AppContext.defectTreeRoot.getChildAt(0);
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < bugs.getChildCount(); i++) {
			names.add(((FactNodeData) ((AppTreeNode) bugs.getChildAt(i)).getUserObject()).getName());
		}
		java.util.Collections.sort(names);
		System.out.println("tree: " + ((FactNodeData) bugs.getUserObject()).getName() + ": " + names);
		System.out.println("events: " + rows("SELECT object_type, object_id, event_type FROM table_event WHERE object_type='10'"));

		// found by its name
		dialog = open(() -> Actions.searchDefects(new GlobalReportData(null, null)), "Search");
		type(dialog, "", "not refreshed");
		click(dialog, "SUBMIT");
		JTable found = (JTable) components(dialog.getContentPane(), JTable.class).get(0);
		Vector<Object> foundNames = new Vector<Object>();
		for (int i = 0; i < found.getRowCount(); i++) {
			foundNames.add(found.getValueAt(i, 0));
		}
		System.out.println("found: " + foundNames);
		SwingUtilities.invokeAndWait(dialog::dispose);

		// the rules: an identifier of the generic tracker already used (defect 5 of trees.sql)
		AppContext.bugTrackingType = new int[] { 2 };
		dialog = open(() -> Actions.createDefectsFromCampaignSession(session[0]), "Create defect");
		type(dialog, "formItem0", "5");
		choose(dialog, "Bugs");
		check(dialog, "alice");
		click(dialog, "button.OK");
		System.out.println("identifier used: " + message());
		click(dialog, "button.Cancel");
		closed(dialog);
		// no assignee, then no folder
		AppContext.bugTrackingType = new int[] { 1 };
		dialog = open(() -> Actions.createDefectsFromCampaignSession(session[0]), "Create defect");
		type(dialog, "label.Name", "Slow payment");
		choose(dialog, "Bugs");
		click(dialog, "SUBMIT");
		System.out.println("no assignee: " + message());
		check(dialog, "alice");
		choose(dialog, "root");
		click(dialog, "SUBMIT");
		System.out.println("no folder: " + message());
		click(dialog, "CANCEL");
		closed(dialog);
		System.out.println("refused: " + rows("SELECT COUNT(*) FROM table_def_int") + " defects, " + rows("SELECT COUNT(*) FROM table_def_generic") + " generic");
		System.exit(0);
	}

	/** In the child process: from the line of a manual launcher's window (the test 1 in the session 2), a defect of the tree linked, edited, one created. */
	static void linkAndEdit() throws Exception {
		com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl launcher = new com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl();
		launcher.setSessionDetails(2, 0);
		launcher.getTestExecutionVector().add(new CTestExecution(1));
		((CTestExecution) launcher.getTestExecutionVector().get(0)).getTestcaseExecutionVector().add(new CTestcaseExecution(2, "Refused card"));
		launcher.getTestcaseDescriptionLinkedHashMap().put(2, "Pay with a refused card<br/>the payment is refused");
		new Thread(() -> launcher.preRun(1, "", "Pay by card", new Vector<CTestAttribute>(), "")).start();
		JFrame window = null;
		for (int i = 0; (i < 200) && (window == null); i++) {
			Thread.sleep(50);
			for (Frame frame : Frame.getFrames()) {
				window = (frame.isShowing() && frame.getTitle().equals("Pay by card")) ? (JFrame) frame : window;
			}
		}
		JTable steps = (JTable) components(window.getContentPane(), JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> steps.setRowSelectionInterval(1, 1));
		// the defect of a higher id (2) linked first, that of the line (1) last: Edit defect opens 1; its description of two lines
		DataAccessFacade.defects().linkExecution(DataAccessFacade.defects().findOrCreateExecution(2, 1), 2, 0);
		DbAccess.update("UPDATE table_def_int_data SET description=? WHERE defect_id=1", "Total is 0\nafter a refund");
		JDialog dialog = open(press(window, "Link defect"), "Link defect");
		check(dialog, "Wrong total");
		click(dialog, "SUBMIT");
		closed(dialog);
		System.out.println("linked: " + rows("SELECT campaign_session_id, test_id, defect_id FROM table_test_exec e, table_test_exec_def x WHERE e.test_exec_id=x.test_exec_id "
				+ "AND campaign_session_id=2 ORDER BY link_id"));
		TestDefectsPanel[] test = new TestDefectsPanel[1];
		SwingUtilities.invokeAndWait(() -> test[0] = new TestDefectsPanel(1));
		JTable defects = (JTable) components(test[0].getCore(), JTable.class).get(0);
		System.out.println("defects of the test: [" + defects.getValueAt(0, 0) + ", " + defects.getValueAt(0, 1) + "]");
		dialog = open(press(window, "Edit defect"), "Edit defect");
		type(dialog, "Name", "Wrong total shown");
		click(dialog, "SUBMIT");
		closed(dialog);
		System.out.println("edited: " + rows("SELECT defect_name FROM table_def_int WHERE defect_id=1") + " "
				+ rows("SELECT status, severity, priority, description FROM table_def_int_data WHERE defect_id=1") + " events: "
				+ rows("SELECT object_type, object_id, event_type FROM table_event WHERE object_type='10'"));
		dialog = open(press(window, "Create defect"), "Create defect");
		type(dialog, "label.Name", "Card refused twice");
		choose(dialog, "Bugs");
		check(dialog, "alice");
		click(dialog, "SUBMIT");
		closed(dialog);
		System.out.println("created: " + rows("SELECT description FROM table_def_int_data WHERE defect_id=3") + " linked: "
				+ rows("SELECT defect_id FROM table_test_exec e, table_test_exec_def x WHERE e.test_exec_id=x.test_exec_id AND campaign_session_id=2 AND defect_id=3"));
		System.exit(0);
	}

	/**
	 * In the child process: the start's check of a Mantis (SOAP) connector (stubs/mantis, the user's login) at an address
	 * where no server answers, then at the stand-in's; the defect tree it fills, as the Defects tab shows it (a copy).
	 */
	static void mantis() throws Exception {
		try (com.zenrano.xlauncher.StandInServer mantis = new com.zenrano.xlauncher.StandInServer("stubs/mantis/MantisStandIn.java", "dana", "d4na",
				"src/test/resources/trackers/mantis.txt")) {
			AppContext.loginUsername = "dana";
			AppContext.loginPassword = "d4na";
			short[] status = new short[1];
			int closed;
			try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
				closed = socket.getLocalPort();
			}
			for (int port : new int[] { closed, mantis.port }) {
				mantisSettings(port);
				Thread check = new Thread(() -> status[0] = SettingsChecker.checkBugTrackingSettings());
				check.start();
				System.out.println((port == mantis.port) ? "stand-in: " + status(check, status) + " " + java.util.Arrays.toString(AppContext.bugTrackingType)
						: "wrong address: " + message() + " " + status(check, status));
			}
			new CampaignReportBuilder().buildDefectTree(false, false);
			AppTreeNode shown = FactTreeBase.copyTree((short) 9, AppContext.defectTreeRoot);
			Vector<String> projects = new Vector<String>();
			for (int i = 0; i < shown.getChildCount(); i++) {
				Vector<String> issues = new Vector<String>();
				for (int j = 0; j < shown.getChildAt(i).getChildCount(); j++) {
					issues.add(((FactNodeData) ((AppTreeNode) shown.getChildAt(i).getChildAt(j)).getUserObject()).getName());
				}
				projects.add(((FactNodeData) ((AppTreeNode) shown.getChildAt(i)).getUserObject()).getName() + " " + issues);
			}
			System.out.println("tree: " + projects);
		}
		System.exit(0);
	}

	/** In the child process: a defect from the session's failed test, then from a manual launcher's line, when Mantis (its page opened in the browser) has no project. */
	static void noProjects(CampaignSessionPanel session) throws Exception {
		java.nio.file.Path data = java.nio.file.Files.writeString(java.nio.file.Files.createTempFile("mantis", ".txt"), "version\t1.2.19\n");
		try (com.zenrano.xlauncher.StandInServer mantis = new com.zenrano.xlauncher.StandInServer("stubs/mantis/MantisStandIn.java", "dana", "d4na", data.toString())) {
			AppContext.loginUsername = "dana";
			AppContext.loginPassword = "d4na";
			mantisSettings(mantis.port);
			SettingsChecker.checkBugTrackingSettings();
			SwingUtilities.invokeAndWait(() -> Actions.createDefectsFromCampaignSession(session));
			SwingUtilities.invokeAndWait(() -> Actions.showCreateDefectDialog(null, 1, 0, 1, 0, "Pay by card", "1. Pay by card"));
			long dialogs = java.util.Arrays.stream(Window.getWindows()).filter(window -> window.isShowing() && (window instanceof JDialog)).count();
			System.out.println("no project: tracker " + AppContext.bugTrackingType[0] + ", campaign session and manual launcher, " + dialogs + " dialogs");
		}
		System.exit(0);
	}

	/** the settings of one connector, the Mantis (SOAP) of the port, logged in with the user's credentials */
	static void mantisSettings(int port) throws Exception {
		java.nio.file.Path conf = java.nio.file.Files.writeString(java.nio.file.Files.createTempFile("bugtracking", ".conf"), "feature.bugtracking.selection.0=Mantis (SOAP)\n"
				+ "feature.bugtracking.url.0=http://127.0.0.1:" + port + "/api/soap/mantisconnect.php\n"
				+ "feature.bugtracking.authentication.0=User's login credentials (XStudio or LDAP/Active Directory)\n");
		AppContext.bugTrackingConfig = new com.zenrano.xcommon.conf_properties.CBugTrackingConfProperties(conf.toString());
	}

	/** @return the status the check gave, once it is done */
	static short status(Thread check, short[] status) throws Exception {
		check.join(20000);
		return status[0];
	}

	/** @return the click on the window's button of the text */
	static Runnable press(JFrame window, String text) {
		for (Component button : components(window.getContentPane(), AbstractButton.class)) {
			if (text.equals(((AbstractButton) button).getText())) {
				return ((AbstractButton) button)::doClick;
			}
		}
		throw new IllegalStateException("no button " + text);
	}

	/** @return the rows the query selects, each as [columns] */
	static String rows(String sql) {
		StringBuilder rows = new StringBuilder();
		for (Object[] row : DbAccess.query(sql)) {
			rows.append((rows.length() > 0) ? " " : "").append(java.util.Arrays.toString(row));
		}
		return rows.toString();
	}

	/** @return the row of the tree table whose node has the label */
	static int row(JTable table, String label) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (label.equals(((FactNodeData) ((AppTreeNode) table.getModel().getValueAt(i, 0)).getUserObject()).getLabel())) {
				return i;
			}
		}
		return -1;
	}

	/** @return the dialog whose title starts with the title, once it shows (the action run on the Swing thread) */
	static JDialog open(Runnable action, String title) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && (window instanceof JDialog) && ((JDialog) window).getTitle().startsWith(title)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog " + title);
	}

	static void closed(JDialog dialog) throws Exception {
		for (int i = 0; (i < 200) && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		if (dialog.isShowing()) {
			throw new IllegalStateException("still open: " + dialog.getTitle() + " " + message());
		}
	}

	/** types the text in the dialog's field of the name (the first field whose name is empty for "") */
	static void type(JDialog dialog, String name, String text) throws Exception {
		for (Component field : components(dialog.getContentPane(), JTextComponent.class)) {
			if (name.equals((field.getName() == null) ? "" : field.getName()) && ((JTextComponent) field).isEditable()) {
				SwingUtilities.invokeAndWait(() -> ((JTextComponent) field).setText(text));
				return;
			}
		}
		throw new IllegalStateException("no field " + name);
	}

	/** chooses the node of the label in the dialog's tree that has it (the defect tree) */
	static void choose(JDialog dialog, String label) throws Exception {
		for (Component table : components(dialog.getContentPane(), JTable.class)) {
			if ((row((JTable) table, "Bugs") >= 0) && (row((JTable) table, label) >= 0)) {
				SwingUtilities.invokeAndWait(() -> ((JTable) table).setRowSelectionInterval(row((JTable) table, label), row((JTable) table, label)));
				return;
			}
		}
		throw new IllegalStateException("no node " + label);
	}

	/** checks the box of the node (a user, a defect) in the dialog's tree that has it */
	static void check(JDialog dialog, String user) throws Exception {
		for (Component component : components(dialog.getContentPane(), TreeTable.class)) {
			TreeTable table = (TreeTable) component;
			int row = row(table, user);
			if (row >= 0) {
				SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, table.getTree().getRowBounds(row).x + 5,
						table.getCellRect(row, 0, true).y + 5, 1, false)));
				return;
			}
		}
		throw new IllegalStateException("no node " + user);
	}

	/** clicks the dialog's button of the text (or name) */
	static void click(JDialog dialog, String text) throws Exception {
		for (Component button : components(dialog.getContentPane(), AbstractButton.class)) {
			if (text.equals(((AbstractButton) button).getText()) || text.equals(button.getName())) {
				SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
				Thread.sleep(300);
				return;
			}
		}
		throw new IllegalStateException("no button " + text);
	}

	/** @return the title and first line of the error message shown, which is closed */
	static String message() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				Vector<Component> panes = (window.isShowing() && (window instanceof JDialog)) ? components(((JDialog) window).getContentPane(), JOptionPane.class)
						: new Vector<Component>();
				if (!panes.isEmpty()) {
					String message = ((JDialog) window).getTitle() + ": " + ("" + ((JOptionPane) panes.get(0)).getMessage()).replaceAll("<[^>]*>", "\n").trim().split("\n")[0];
					SwingUtilities.invokeAndWait(window::dispose);
					return message;
				}
			}
			Thread.sleep(50);
		}
		return "(none)";
	}

	static Vector<Component> components(Container container, Class<?> type) {
		Vector<Component> found = new Vector<Component>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(component);
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
