/*
 * Runs each of three manual launchers end to end. The JUnit side starts a virtual X server (Xvfb)
 * and a child JVM that re-enters this class's main, then waits for the child and checks its merged
 * console output. In the child, main starts the agent example on a worker thread and waits on the
 * Swing event thread for the "login" window. It then fills every result table or step tree, prints
 * the tree rows and clicks submit. The exit code (0, 2 or 3) and the printed lines are the only
 * channel back to the parent.
 */
package com.zenrano.xlauncher.manual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xagent.CAgentExample;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each manual launcher, run by the agent example in its own process on a screen of its own (Xvfb): in the launcher's
 * window a tester marks the steps of testcase "valid password" passed and those of "wrong password" failed with a
 * comment, and submits; the agent example prints the results the launcher returns.
 */
public class ManualLaunchersTest {

	/**
	 * Per-test temporary folder, used as the child's working directory and to hold its console
	 * file.
	 */
	@TempDir
	Path folder;

	@Test
	void tabularManual() throws Exception {
		String output = runAgent("com.zenrano.xlauncher.tabular_manual.CLauncherImpl");
		assertTrue(output.contains("   step SUCCESS result entered by the tester\n=> run testcase 1 (valid password): SUCCESS\n"
				+ "   step FAILURE the welcome page shows\n=> run testcase 2 (wrong password): FAILURE\n"), output);
	}

	@Test
	void tabularStepManual() throws Exception {
		String output = runAgent("com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl");
		assertTrue(output.contains("   step SUCCESS Open the login page\n   step SUCCESS Log in with the valid password\n=> run testcase 1 (valid password): SUCCESS\n"
				+ "   step FAILURE Log in with a wrong password: the welcome page shows\n=> run testcase 2 (wrong password): FAILURE\n"), output);
	}

	@Test
	void treeStepManual() throws Exception {
		String output = runAgent("com.zenrano.xlauncher.tree_step_manual.CLauncherImpl");
		assertTrue(output.contains("   step SUCCESS Open the login page\n   step SUCCESS Log in with the valid password\n=> run testcase 1 (valid password): SUCCESS\n"
				+ "   step FAILURE Log in with a wrong password: the welcome page shows\n=> run testcase 2 (wrong password): FAILURE\n"), output);
		assertTrue(output.contains("<tree>[failure] login|[success] valid password|[success] Open the login page|[success] Log in with the valid password|"
				+ "[failure] wrong password|[failure] Log in with a wrong password|[not executable] expired password</tree>"), output);
	}

	/**
	 * Returns the child's console with lines starting with "{" removed; fails the test if the
	 * child runs past 60 s or exits non-zero, and skips it when Xvfb cannot start outside CI.
	 */
	private String runAgent(String launcher) throws Exception {
		Path data = Paths.get("src/test/resources/manual").toAbsolutePath();
		Process xvfb;
		try {
			// "-displayfd 1" makes Xvfb choose a free display and write its number to its stdout;
			// "-nolisten tcp" keeps it off the network.
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			// Outside CI (CI not "true") the assumption fails and the test is aborted as skipped;
			// on CI it holds, so the rethrow below fails the test instead.
			assumeTrue("true".equals(System.getenv("CI")), "no Xvfb (Debian package xvfb): " + e.getMessage());
			throw e;
		}
		try {
			// Reads the first line of Xvfb's output, the display number, which also waits until
			// the server is ready.
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			// Starts a new JVM from the same Java home and class path with this class as main
			// class, passing launcher class, configuration file and test file.
			ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"-cp", System.getProperty("java.class.path"), ManualLaunchersTest.class.getName(),
					launcher, data.resolve("manual.conf").toString(), data.resolve("manual_test.ini").toString());
			// Points the child's AWT at the virtual display, e.g. display "99" becomes
			// DISPLAY=":99".
			builder.environment().put("DISPLAY", ":" + display);
			File console = folder.resolve("console.txt").toFile();
			// Standard error is merged into stdout, and both go to console.txt so that a failing
			// assertion can show everything.
			Process agent = builder.directory(folder.toFile()).redirectErrorStream(true).redirectOutput(console).start();
			// The child itself waits up to 30 s for the agent, so 60 s leaves room for JVM
			// start-up.
			boolean ended = agent.waitFor(60, TimeUnit.SECONDS);
			// Kills the child if it timed out; when it has already ended this has no effect, and
			// exitValue below then cannot throw.
			agent.destroyForcibly();
			String output = Files.readString(console.toPath());
			assertTrue(ended, output);
			assertEquals(0, agent.exitValue(), output);
			// the results the agent example prints, without the launcher's traces
			return output.replaceAll("(?m)^\\{.*\n", "");
		} finally {
			// Runs whether the child passed, failed or timed out, so no X server is left behind.
			xvfb.destroy();
		}
	}

	/**
	 * In the child process: runs the launcher through the agent example; in the window it shows, marks the steps of
	 * "valid password" passed and those of "wrong password" failed (comment "the welcome page shows"), prints the step
	 * tree (tree launcher) and submits.
	 */
	public static void main(String[] args) throws Exception {
		// The original stdout, kept in a local so that both threads print the tree and stack
		// traces through the same stream.
		PrintStream console = System.out;
		Thread agent = new Thread(() -> {
			try {
				// Maps the child's arguments onto the agent example: launcher class,
				// configuration, then fixed "1", "sut", "1.0", then the test file.
				CAgentExample.main(new String[] {args[0], args[1], "1", "sut", "1.0", args[2]});
			} catch (Exception e) {
				e.printStackTrace(console);
				// halt ends the JVM at once with code 2, without waiting for the Swing thread;
				// runAgent then fails on the non-zero exit.
				Runtime.getRuntime().halt(2);
			}
		});
		agent.start();
		try {
			// Polls until a showing frame titled "login" exists, since the launcher opens it
			// asynchronously from the agent thread.
			JFrame frame = waitFor(() -> {
				for (Frame each : Frame.getFrames()) {
					if (each.isShowing() && each.getTitle().equals("login")) {
						return (JFrame) each;
					}
				}
				return null;
			});
			// All component reads and writes happen in one task on the event dispatch thread, and
			// submit is clicked only after every value is set.
			SwingUtilities.invokeAndWait(() -> {
				List<JTable> tables = components(frame.getContentPane(), JTable.class, new ArrayList<JTable>());
				for (JTable table : tables) {
					for (int row = 0; row < table.getRowCount(); row++) {
						// Column 0 holds the testcase name and columns 2 and 3 take result and
						// comment; every row other than "valid password" is marked failed.
						boolean passes = table.getValueAt(row, 0).equals("valid password");
						table.setValueAt(passes ? "success" : "failure", row, 2);
						table.setValueAt(passes ? "" : "the welcome page shows", row, 3);
					}
				}
				for (JTree tree : components(frame.getContentPane(), JTree.class, new ArrayList<JTree>())) {
					// The first combo box and first text field in tree order are taken as the
					// result and comment editors for the selected node.
					JComboBox<?> result = components(frame.getContentPane(), JComboBox.class, new ArrayList<JComboBox>()).get(0);
					JTextField comment = components(frame.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0);
					for (int row = 0; row < tree.getRowCount(); row++) {
						TreePath path = tree.getPathForRow(row);
						// Only rows four path components deep are edited; component 2 is matched
						// by suffix, so a label such as "[success] valid password" still counts as
						// passing.
						if (path.getPathCount() == 4) {
							boolean passes = path.getPathComponent(2).toString().endsWith("valid password");
							// Selection comes before setting the combo box and text field, so the
							// values are entered while that row is selected.
							tree.setSelectionPath(path);
							result.setSelectedItem(passes ? "success" : "failure");
							comment.setText(passes ? "" : "the welcome page shows");
						}
					}
					StringBuilder shown = new StringBuilder();
					for (int row = 0; row < tree.getRowCount(); row++) {
						shown.append((row > 0) ? "|" : "").append(tree.getPathForRow(row).getLastPathComponent());
					}
					console.println("<tree>" + shown + "</tree>");
				}
				// Clicks every button whose action command is "submit"; the table launchers have
				// no tree, so for them only this loop and the table loop act.
				for (AbstractButton button : components(frame.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
					if ("submit".equals(button.getActionCommand())) {
						button.doClick();
					}
				}
			});
			// Gives the agent up to 30 s to finish once the window is submitted.
			agent.join(30000);
		} catch (Throwable e) {
			e.printStackTrace(console);
			Runtime.getRuntime().halt(2);
		}
		// Exit code 3 means the agent thread was still running after the join; 0 means it
		// finished.
		System.exit(agent.isAlive() ? 3 : 0);
	}

	/** the components of that type in the container, in the order of the component tree */
	private static <T> List<T> components(Container container, Class<T> type, List<T> found) {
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

	/** polls the EDT until it gives a value (at most 30 s) */
	private static <T> T waitFor(Callable<T> lookup) throws Exception {
		for (int i = 0; i < 300; i++) {
			// One-element array so the lambda on the event thread can hand its value back to this
			// thread.
			Object[] value = new Object[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					value[0] = lookup.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			if (value[0] != null) {
				return (T) value[0];
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out");
	}
}
