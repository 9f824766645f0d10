/*
 * Runs end-to-end client scenarios against a live database and a REST API server started as a
 * separate Java process. Setup connects to the database, starts Xvfb, loads the fixture rows,
 * writes each process a conf pointing at a free loopback port and waits for the server's ready
 * line. Each test then starts this same class's main as the client process; the scenario drives
 * the Swing actions on the event thread, polls for the windows they open and prints bracketed
 * markers. The test checks those markers in the client log and the rows the run left in the
 * database. The static fields are shared by every test, so all tests use one server, one screen
 * and one connection, and each test keeps apart from the others through its own session ids.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Campaign sessions run from the client (Actions.startCampaignSession on the session's item panel), with the REST API
 * server (acme.ServerMain) in a process of its own, the client in another on a screen of its own (Xvfb); the
 * session's agent is the client's machine (9600), so the client runs the tests through their launchers. Rows:
 * src/test/resources/sessions/rows.sql. Also the procedure editor (ProcedurePanel, Actions.showAddStep).
 */
class SessionRunTest {

	/**
	 * Holds one temporary folder for the whole class: the scripts, the server and client working
	 * folders and their logs all live under it.
	 */
	@TempDir
	static Path folder;

	/**
	 * These are set in order by startServerAndScreen; stop checks each one for null because setup
	 * can end before a later one is assigned.
	 */
	static Process server;
	static Process xvfb;
	static String display;
	static Connection database;

	@BeforeAll
	static void startServerAndScreen() throws Exception {
		// Takes the database coordinates from the main resources conf, so the test uses the same
		// database the application is configured for.
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			database = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
		} catch (SQLException e) {
			// Outside CI a missing database skips every test; when CI is "true" the assumption
			// holds and the exception is rethrown so the run fails.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// The screen must be started before any call to java(), because that method puts the
		// display into each child's environment.
		xvfb = ScreenProcess.xvfb();
		display = ScreenProcess.display(xvfb);
		Files.createDirectories(folder.resolve("scripts/client_tests"));
		Files.copy(Paths.get("src/test/resources/generic/generic_test.sh"), folder.resolve("scripts/client_tests/generic_test.sh"));
		try (Statement statement = database.createStatement()) {
			// Drops whole lines that start with "--" and replaces the @ROOT@ placeholder with the
			// scripts folder just filled, so the rows refer to the copied generic_test.sh.
			String rows = Files.readString(Paths.get("src/test/resources/sessions/rows.sql")).replaceAll("(?m)^--.*\n", "").replace("@ROOT@", folder.resolve("scripts").toString());
			// Statements are separated by a ";" followed by whitespace up to a line end; a
			// trailing empty piece after the last ";\n" is dropped by split.
			for (String sql : rows.split(";\\s*\n")) {
				statement.execute(sql);
			}
		}
		int port;
		// Binding port 0 lets the system pick a free port, which is read and then released so the
		// server can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		for (String name : new String[] { "server", "client" }) {
			Files.createDirectories(folder.resolve(name));
			// Server and client each get their own working folder with the same REST base URL, so
			// the client reaches the server started below on 127.0.0.1.
			Files.writeString(folder.resolve(name + "/xstudio.conf"), "rest.api.baseurl=http://127.0.0.1:" + port + "/api\nrest.api.username=ci\nrest.api.password=secret\n");
		}
		server = java(ServerMain.class, "server").start();
		Path log = folder.resolve("server/server.log");
		// Polls the server log every 100 ms, at most 300 times (30 s), for the ready line; if the
		// process dies meanwhile the assertion fails and reports the log.
		for (int i = 0; (i < 300) && !Files.readString(log).contains("REST API served at"); i++) {
			assertTrue(server.isAlive(), Files.readString(log));
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits for the server process to end after asking it to stop, so it is gone before
			// the class finishes.
			server.waitFor();
		}
		if (xvfb != null) {
			xvfb.destroy();
		}
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Builds a command that runs main with this JVM's java binary and classpath, works in
	 * folder/name and merges stdout and stderr into folder/name/name.log; for example ("client",
	 * "run") runs in folder/client and writes client/client.log.
	 */
	static ProcessBuilder java(Class<?> main, String name, String... args) {
		Vector<String> command = new Vector<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(main.getName());
		command.addAll(java.util.Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(folder.resolve(name).toFile()).redirectErrorStream(true)
				.redirectOutput(folder.resolve(name + "/" + name + ".log").toFile());
		// Gives the child the Xvfb display so its Swing windows open on that screen.
		builder.environment().put("DISPLAY", display);
		return builder;
	}

	/** runs the client's scenario (main) in the folder client; returns what it prints */
	static String client(String... args) throws Exception {
		Process client = java(SessionRunTest.class, "client", args).start();
		// Allows the scenario 120 s; destroyForcibly afterwards only matters when the process is
		// still running after the timeout.
		boolean ended = client.waitFor(120, TimeUnit.SECONDS);
		client.destroyForcibly();
		// The log is read before the assertions so that a timeout or a non-zero exit reports
		// everything the client printed.
		String output = Files.readString(folder.resolve("client/client.log"));
		assertTrue(ended, output);
		assertEquals(0, client.exitValue(), output);
		return output;
	}

	/**
	 * Flattens a query result into one string, with columns joined by ":" and rows joined by " ";
	 * two rows (9601, 1) and (9602, 2) give "9601:1 9602:2".
	 */
	static String values(String query) throws SQLException {
		StringBuilder values = new StringBuilder();
		try (Statement statement = database.createStatement(); ResultSet result = statement.executeQuery(query)) {
			while (result.next()) {
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					// A separator is added before every column but the first, and a space before a
					// row's first column only when text already exists, so the string never starts
					// with a space.
					values.append((i > 1) ? ":" : (values.length() > 0) ? " " : "").append(result.getString(i));
				}
			}
		}
		return values.toString();
	}

	@Test
	void theSessionsTestsRunThroughTheirLauncherOnThisMachineAndTheirResultsAreKept() throws Exception {
		// Runs session 9600 with notExecutedOnly false, so every testcase is launched.
		String output = client("run", "9600", "false");
		assertEquals("4", values("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=9600"));
		// the session panel's progress line, the result counts of the details window
		assertTrue(output.contains("<progress 2/2 (Terminated test campaign)>"), output);
		assertTrue(output.contains("<details success 1 failure 1>"), output);
		assertEquals("9601:1 9602:2", values("SELECT case_id, testcase_exec_result FROM table_exec WHERE campaign_session_id=9600 ORDER BY case_id"));
	}

	@Test
	void theResultsAManualLauncherIsGivenAreKept() throws Exception {
		String output = client("manual", "9610");
		assertTrue(output.contains("<wrong password: Open the login page Enter a wrong password>"), output);
		assertEquals("9611:1 9612:2", values("SELECT case_id, testcase_exec_result FROM table_exec WHERE campaign_session_id=9610 ORDER BY case_id"));
		assertEquals("the welcome page shows", values("SELECT step_comments FROM table_exec_step WHERE campaign_session_id=9610 AND case_id=9612 AND step_index=0"));
	}

	@Test
	void aCopiedSessionRunsOnTheAgentsChosen() throws Exception {
		// the session of two categories, each with its configuration (the tests' categories found)
		String copy = client("copy", "9620").replaceAll("(?s).*<copy (\\d+)>.*", "$1");
		// A single "9600:1" row means the copy's instances were all created on agent 9600.
		assertEquals("9600:1", values("SELECT agent_id, COUNT(*) FROM table_instance WHERE campaign_session_id=" + copy + " GROUP BY agent_id"));
		assertEquals("4", values("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=" + copy));
		assertEquals("9601:1 9602:2 9611:1 9612:2", values("SELECT case_id, testcase_exec_result FROM table_exec WHERE campaign_session_id=" + copy + " ORDER BY case_id"));
	}

	@Test
	void pauseAndStopChangeTheSessionsStatus() throws Exception {
		String output = client("pausestop", "9611");
		// Both markers print the status read from the database right after the matching button
		// click.
		assertTrue(output.contains("<paused 3>") && output.contains("<stopped 4>"), output);
		assertEquals("4", values("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id=9611"));
		assertEquals("10", values("SELECT agent_status FROM table_instance WHERE campaign_session_id=9611"));
	}

	@Test
	void aSessionResumedRunsItsTestsOnce() throws Exception {
		String output = client("pauseresume", "9612");
		// "launchers 1>" ends the "<resumed …>" line, so the check expects exactly one login
		// window showing 5 s after Start.
		assertTrue(output.contains("<paused 3>") && output.contains("launchers 1>") && output.contains("<stopped 4>"), output);
	}

	@Test
	void onlyTheTestcasesNotExecutedRunWhenOnlyTheyAreAsked() throws Exception {
		// The third argument "true" sets notExecutedOnly, so only testcases without a result
		// should run.
		client("run", "9601", "true");
		// Testcase 9601 keeps its earlier result and timestamp; the IF prints an empty timestamp
		// for 9602, which gives the trailing ":".
		assertEquals("9601:1:2020-01-01 10:00 9602:2:", values("SELECT case_id, testcase_exec_result, IF(case_id=9601, DATE_FORMAT(timestamp, '%Y-%m-%d %H:%i'), '')"
				+ " FROM table_exec WHERE campaign_session_id=9601 ORDER BY case_id"));
		assertEquals("9602", values("SELECT DISTINCT case_id FROM table_exec_step WHERE campaign_session_id=9601"));
	}

	@Test
	void aStepAddedToATestcaseShowsInItsProcedureAndAnEmptyStepIsRefused() throws Exception {
		String output = client("step");
		assertTrue(output.contains("<steps: Open the login page|Enter the password>"), output);
		assertTrue(output.contains("<refused: The step has no text.>"), output);
		assertTrue(output.contains("<steps after the empty one: Open the login page|Enter the password>"), output);
		assertTrue(output.contains("<undone: <object><object type=\"step\" description=\"Open the login page\"></object></object>, redone: 2 steps>"), output);
		assertEquals("<object><object type=\"step\" description=\"Open the login page\"></object><object type=\"step\" description=\"Enter the password\"></object></object>",
				values("SELECT testcase_steps FROM table_case_data WHERE data_id=9611"));
	}

	/**
	 * In the client's process: "run session notExecutedOnly" starts the session and waits for its end; "copy session"
	 * first copies it through its copy dialog (the agents preselected) and runs the copy as "manual" does; "manual
	 * session" also prints the lines of the manual launcher's window and enters their results (testcase "valid password"
	 * passed, "wrong password" failed with a comment); "pausestop session" pauses then stops the session with its panel's buttons while
	 * the manual launcher waits for the tester ("pauseresume session" also resumes it in between and counts the
	 * launchers' windows); "step" adds a step to the procedure of the testcase 9611, then tries an empty one.
	 */
	public static void main(String[] args) throws Exception {
		CUtils.updateConf("xstudio.conf");
		// The client runs in folder/client, so "xstudio.conf" is the file written during setup
		// that points at the test server.
		AppContext.appConfig = new CApplicationConfProperties("xstudio.conf");
		AppContext.currentAgentId = "9600";
		AppContext.currentUserId = "9500";
		AppContext.userPreferences = new CUserPreferencesConfProperties("9500", "");
		// args[0] picks the scenario; for "copy" the copy is run as a "manual" session, with
		// notExecutedOnly always false.
		try {
			if (args[0].equals("step")) {
				procedure();
			} else if (args[0].equals("copy")) {
				session("manual", copy(Integer.parseInt(args[1])), false);
			} else {
				// A missing third argument means false.
				session(args[0], Integer.parseInt(args[1]), (args.length > 2) && Boolean.parseBoolean(args[2]));
			}
		} catch (Throwable e) {
			// The trace goes to stdout, which is the client log; halt(2) ends the process at once,
			// so client()'s check for exit value 0 fails and shows the trace.
			e.printStackTrace(System.out);
			Runtime.getRuntime().halt(2);
		}
		// Exits explicitly because open Swing windows would otherwise keep the process alive until
		// the 120 s limit.
		System.exit(0);
	}

	static void session(String scenario, int sessionId, boolean notExecutedOnly) throws Exception {
		CampaignSessionDeleteTarget session = new CampaignSessionDeleteTarget(new AppTreeNode(new CampaignData((short) 9, sessionId, "session " + sessionId)), null);
		// Starts the session on the event thread and returns only after that call has finished
		// there.
		SwingUtilities.invokeAndWait(() -> Actions.startCampaignSession(session, false, notExecutedOnly));
		if (!scenario.equals("run")) {
			// Any scenario other than "run" waits up to 60 s for a showing frame titled "login",
			// the manual launcher's window.
			Frame launcher = waitFor(() -> {
				for (Frame each : Frame.getFrames()) {
					if (each.isShowing() && each.getTitle().equals("login")) {
						return each;
					}
				}
				return null;
			});
			if (scenario.equals("pausestop") || scenario.equals("pauseresume")) {
				// click waits until the Pause button is enabled, so the press only happens once
				// the session's controls allow it.
				click(session.getControls(), "button.Pause");
				System.out.println("<paused " + DataAccessFacade.sessions().getSessionStatus("" + sessionId) + ">");
				if (scenario.equals("pauseresume")) {
					click(session.getControls(), "button.Start");
					// Gives the resumed session 5 s to open launchers before the login windows are
					// counted; the test expects only one.
					Thread.sleep(5000);
					int launchers = 0;
					for (Frame each : Frame.getFrames()) {
						launchers += (each.isShowing() && each.getTitle().equals("login")) ? 1 : 0;
					}
					System.out.println("<resumed " + DataAccessFacade.sessions().getSessionStatus("" + sessionId) + ", launchers " + launchers + ">");
				}
				click(session.getControls(), "button.Stop");
				System.out.println("<stopped " + DataAccessFacade.sessions().getSessionStatus("" + sessionId) + ">");
				// The pause scenarios stop here, without entering results or waiting for the
				// session's final status.
				return;
			}
			// The launcher's tables are filled in on the event thread: column 0 is the testcase,
			// column 1 is printed beside it, column 2 gets the result and column 3 the comment.
			SwingUtilities.invokeAndWait(() -> {
				for (JTable table : components(launcher, JTable.class, new ArrayList<JTable>())) {
					for (int row = 0; row < table.getRowCount(); row++) {
						System.out.println("<" + table.getValueAt(row, 0) + ": " + table.getValueAt(row, 1) + ">");
						// Only the row named "valid password" passes; every other row fails with
						// the comment the test later finds in table_exec_step.
						boolean passes = table.getValueAt(row, 0).equals("valid password");
						table.setValueAt(passes ? "success" : "failure", row, 2);
						table.setValueAt(passes ? "" : "the welcome page shows", row, 3);
					}
				}
				// Every button whose action command is "submit" is clicked to hand the results in.
				for (AbstractButton button : components(launcher, AbstractButton.class, new ArrayList<AbstractButton>())) {
					if ("submit".equals(button.getActionCommand())) {
						button.doClick();
					}
				}
			});
		}
		// Returns "" instead of null once the status is "4", because waitFor treats null as "keep
		// polling".
		waitFor(() -> DataAccessFacade.sessions().getSessionStatus("" + sessionId).equals("4") ? "" : null);
		if (scenario.equals("run")) {
			// The first progress bar found in the session's panel is the one whose text is
			// checked.
			JProgressBar bar = components(session.getPanelLayout(), JProgressBar.class, new ArrayList<JProgressBar>()).get(0);
			// Polls until the bar's text contains "Terminated" and prints that text.
			System.out.println("<progress " + waitFor(() -> bar.getString().contains("Terminated") ? bar.getString() : null) + ">");
			SwingUtilities.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames()) {
					if (frame.getTitle().endsWith(AppContext.terms.getTerm("window_title.Test_campaign_details"))) {
						// The details window's table must be named "items"; if none is found,
						// get() throws and main halts with 2.
						JTable items = components(frame, JTable.class, new ArrayList<JTable>()).stream().filter(t -> "items".equals(t.getName())).findFirst().get();
						System.out.println("<details success " + cell(items, 2) + " failure " + cell(items, 3) + ">");
					}
				}
			});
		}
	}

	/** the text the cell of the first row is drawn with, in the colour of its result (ResultCellRenderer) */
	static String cell(JTable table, int column) {
		// Renders row 0 through the table's own renderer, so the check sees the colour the user
		// would see.
		JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(0, column), 0, column);
		// Column 2 must be drawn in the success colour and every other column in the failure
		// colour; otherwise the marker text makes the test's comparison fail.
		return ((cell instanceof ResultCellRenderer) && cell.getForeground().equals((column == 2) ? IConstantsStyle.COLOR_RESULT_SUCCESS_TEXT
				: IConstantsStyle.COLOR_RESULT_FAILURE_TEXT)) ? cell.getText() : "not a result count";
	}

	/** @return the id of the copy of the session made through its copy dialog (printed) */
	static int copy(int sessionId) throws Exception {
		AppContext.allowedFolderIds.add(9601);
		CampaignSessionDeleteTarget session = new CampaignSessionDeleteTarget(new AppTreeNode(new CampaignData((short) 9, sessionId, "session " + sessionId)), null);
		// invokeLater keeps this thread free to poll for the dialog, even if the call that shows
		// it does not return until the dialog closes.
		SwingUtilities.invokeLater(() -> Actions.showCopyCampaign(session));
		Dialog dialog = waitFor(() -> showingDialog("window_title.Copy_campaign_session"));
		// The copy dialog is submitted with its preset choices, including the agents it
		// preselects.
		SwingUtilities.invokeAndWait(() -> button(dialog, "submit").doClick());
		waitFor(() -> dialog.isShowing() ? null : "");
		// The copy is taken to be the session with the highest id once the dialog has closed.
		int id = DbAccess.toInt(DbAccess.query("SELECT MAX(campaign_session_id) FROM table_sess").get(0)[0]);
		System.out.println("<copy " + id + ">");
		return id;
	}

	static void procedure() throws Exception {
		// Opens the procedure of testcase 9611 ("valid password"); root's children are its steps.
		ProcedurePanel panel = new ProcedurePanel(9611, "valid password");
		StepActionController tree = panel.getTree();
		AppTreeNode root = tree.getRoot();
		// The second text is blank, so it exercises the refusal path and should leave the steps
		// unchanged.
		for (String text : new String[] { "Enter the password", " " }) {
			SwingUtilities.invokeLater(() -> Actions.showAddStep(tree));
			Dialog editor = waitFor(() -> showingDialog("window_title.Step_editing"));
			// Filling and submitting are posted without waiting, because submitting a blank step
			// brings up an error dialog that this thread must be free to find.
			SwingUtilities.invokeLater(() -> {
				components(editor, JTextArea.class, new ArrayList<JTextArea>()).get(0).setText(text);
				button(editor, "submit").doClick();
			});
			if (text.trim().isEmpty()) {
				Dialog message = waitFor(() -> showingDialog("error.title.Invalid_data"));
				SwingUtilities.invokeAndWait(() -> {
					// The message's HTML tags are removed so the marker holds only its plain text.
					System.out.println("<refused: " + components(message, JOptionPane.class, new ArrayList<JOptionPane>()).get(0).getMessage().toString().replaceAll("<[^>]*>", "") + ">");
					message.dispose();
				});
				// After the refusal the editor stays open, so it is cancelled before the wait
				// below.
				SwingUtilities.invokeAndWait(() -> button(editor, "cancel").doClick());
			}
			// Both paths wait until the editor has closed, so the steps are read only after submit
			// or cancel has taken effect.
			waitFor(() -> editor.isShowing() ? null : "");
			StringBuilder steps = new StringBuilder();
			for (int i = 0; i < root.getChildCount(); i++) {
				// Each child's StepData text is joined with "|", for example "Open the login
				// page|Enter the password".
				steps.append((i > 0) ? "|" : "").append(((StepData) ((AppTreeNode) root.getChildAt(i)).getUserObject()).getData());
			}
			System.out.println(text.trim().isEmpty() ? "<steps after the empty one: " + steps + ">" : "<steps: " + steps + ">");
		}
		// Edit/Undo and Redo on the step tree (the procedure's EditableTree): the step added is taken back, then added again
		SwingUtilities.invokeAndWait(() -> Actions.undo(panel));
		// The saved steps are read from the database between undo and redo; the test expects only
		// the first step to be stored at that point.
		String undone = DbAccess.toText(DbAccess.query("SELECT testcase_steps FROM table_case_data WHERE data_id=9611").get(0)[0]);
		SwingUtilities.invokeAndWait(() -> Actions.redo(panel));
		System.out.println("<undone: " + undone + ", redone: " + root.getChildCount() + " steps>");
	}

	/** clicks the session's button (Controls) once it is enabled */
	static void click(Container controls, String term) throws Exception {
		// Looks for a button whose text is the term and that is enabled, so a disabled button is
		// never pressed.
		AbstractButton button = waitFor(() -> {
			for (AbstractButton each : components(controls, AbstractButton.class, new ArrayList<AbstractButton>())) {
				if (each.isEnabled() && each.getText().equals(AppContext.terms.getTerm(term))) {
					return each;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Returns null when no matching dialog is showing, so waitFor keeps polling.
	 */
	static Dialog showingDialog(String titleKey) {
		for (Window window : Window.getWindows()) {
			if ((window instanceof Dialog) && window.isShowing() && ((Dialog) window).getTitle().equals(AppContext.terms.getTerm(titleKey))) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/** the bar's button of that action (ControlBar: submit, cancel) */
	static AbstractButton button(Container container, String action) {
		for (AbstractButton button : components(container, AbstractButton.class, new ArrayList<AbstractButton>())) {
			// Texts are compared ignoring case against the term "button." + action; when no button
			// matches, an exception is thrown.
			if (button.getText().equalsIgnoreCase(AppContext.terms.getTerm("button." + action))) {
				return button;
			}
		}
		throw new IllegalStateException("no " + action + " button");
	}

	/**
	 * Walks the tree depth-first, collecting every descendant of the type, including nested ones,
	 * into found, which is also returned so calls can chain.
	 */
	static <T> List<T> components(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				components((Container) component, type, found);
			}
		}
		return found;
	}

	/** polls until the lookup gives a value (at most 60 s) */
	static <T> T waitFor(Callable<T> lookup) throws Exception {
		// Calls the lookup at most 600 times with 100 ms sleeps (about 60 s), and throws when it
		// never returns a non-null value.
		for (int i = 0; i < 600; i++) {
			T value = lookup.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out");
	}
}
