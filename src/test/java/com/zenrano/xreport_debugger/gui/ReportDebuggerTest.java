/*
 * Starts Xvfb on a free display and launches a child JVM that runs this class's main on that
 * display, with the temporary folder as both working directory and temp dir. The child starts the
 * report debugger in its own process and finds its window by title. For each XSLT after the XML,
 * the child picks both files through the window's file choosers, clicks the transform button and
 * prints the last text area between message tags. The parent reads the child's console output and
 * checks the exit code, the message of each run, and the HTML report and CSS written under
 * report_debugger. The first XSLT must succeed; the misnamed copy must be refused by name.
 */
package com.zenrano.xreport_debugger.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report debugger, started by its main in its own process on a screen of its own (Xvfb), driven through
 * its window: the raw data XML and an XSLT are chosen in the window's file choosers, then Generate Report.
 */
public class ReportDebuggerTest {

	@TempDir
	Path folder;

	@Test
	void generatesTheReportOfTheChosenXsltAndRefusesAnXsltNamedOtherwise() throws Exception {
		Path data = Paths.get("src/test/resources/reportdebugger").toAbsolutePath();
		// The copy keeps the valid stylesheet content under a name the debugger does not accept,
		// so any refusal comes from the name alone.
		Path misnamed = Files.copy(data.resolve("reporthtml_debug.xslt"), folder.resolve("mystyle.xslt"));
		Process xvfb;
		try {
			// -displayfd 1 makes Xvfb choose a free display and write its number to standard
			// output; its standard error is discarded.
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			// Without Xvfb the test is skipped, except when CI is "true". In that case the
			// assumption holds and the exception is rethrown, so the test fails.
			assumeTrue("true".equals(System.getenv("CI")), "no Xvfb (Debian package xvfb): " + e.getMessage());
			throw e;
		}
		try {
			// Xvfb writes the display number once it accepts connections, so this blocking read
			// also waits for the screen to be ready.
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.io.tmpdir=" + folder,
					"-cp", System.getProperty("java.class.path"), ReportDebuggerTest.class.getName(),
					data.resolve("raw_data.xml").toString(), data.resolve("reporthtml_debug.xslt").toString(), misnamed.toString());
			builder.environment().put("DISPLAY", ":" + display);
			File console = folder.resolve("console.txt").toFile();
			Process debugger = builder.directory(folder.toFile()).redirectErrorStream(true).redirectOutput(console).start();
			// destroyForcibly runs before any assertion, so a hung child never outlives the test.
			// assertTrue(ended) is checked before exitValue, which would throw for a child that
			// was killed mid-run.
			boolean ended = debugger.waitFor(60, TimeUnit.SECONDS);
			debugger.destroyForcibly();
			String output = Files.readString(console.toPath());
			assertTrue(ended, output);
			assertEquals(0, debugger.exitValue(), output);

			// Two XSLTs give three pieces: the output before the first tag, then one piece per
			// run, each ending in a closing tag.
			String[] messages = output.split("<messages>");
			assertEquals(3, messages.length, output);
			assertTrue(messages[1].contains("\nSuccess\n"), output);
			String report = Files.readString(folder.resolve("report_debugger/my_report.html"));
			assertTrue(report.contains("<h1>my_report: Nightly run [CS_9001]</h1>"), report);
			assertTrue(report.contains("<p>domain 4, web http://127.0.0.1:8080/xstudio.web</p>"), report);
			assertTrue(report.contains("<td>1</td><td>1</td><td>0</td><td>0</td><td>0</td>"), report);
			assertTrue(report.contains("<td>Login</td><td>wrong password</td><td>failure</td>"), report);
			assertTrue(Files.isRegularFile(folder.resolve("report_debugger/css/ZenraNo.css")));
			// The last piece runs to the end of the console output, so it must hold only the
			// refusal, its closing tag and the newline that println added.
			assertEquals("couldn't recognize report name format: mystyle!</messages>\n", messages[2]);
		} finally {
			xvfb.destroy();
		}
	}

	/**
	 * In the child process: starts the debugger, then for each XSLT after the XML chooses both and generates;
	 * prints the message area each time between &lt;messages&gt; tags, then closes the window.
	 */
	public static void main(String[] args) {
		// This stream is kept and used for all output below, whatever System.out is set to later
		// in this process.
		PrintStream console = System.out;
		try {
			CReportDebuggerMain.main(new String[0]);
			// The frame is found by polling, so this works whether or not the debugger's main
			// shows its window before returning.
			JFrame frame = waitFor(() -> {
				for (Frame each : Frame.getFrames()) {
					if (each.isShowing() && each.getTitle().startsWith("XReportDebugger")) {
						return (JFrame) each;
					}
				}
				return null;
			});
			// args[0] is the XML and each later argument is one XSLT. Both files are chosen again
			// before each generation.
			for (int i = 1; i < args.length; i++) {
				choose(frame, "xml", new File(args[0]));
				choose(frame, "xslt", new File(args[i]));
				// doClick runs the button's listeners before invokeAndWait returns, so the text
				// area read next shows whatever those listeners wrote.
				SwingUtilities.invokeAndWait(() -> button(frame, "transform").doClick());
				List<JTextArea> areas = components(frame.getContentPane(), JTextArea.class, new ArrayList<JTextArea>());
				// A one-element array lets the lambda running on the event thread hand the text
				// back to this thread.
				String[] text = new String[1];
				SwingUtilities.invokeAndWait(() -> text[0] = areas.get(areas.size() - 1).getText());
				console.println("<messages>" + text[0] + "</messages>");
			}
			// The window is closed with the same WINDOW_CLOSING event a user's close produces; the
			// parent expects the child to end with code 0 after this.
			SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		} catch (Throwable e) {
			e.printStackTrace(console);
			// halt ends the JVM at once with code 2, even while Swing threads are alive. The
			// parent then sees a nonzero exit, and the stack trace is in console.txt.
			Runtime.getRuntime().halt(2);
		}
	}

	/** clicks the button of that action command and picks the file in the file chooser it opens */
	private static void choose(JFrame frame, String command, File file) throws Exception {
		// invokeLater is needed because the click opens a modal chooser, and the call that shows
		// it does not return until the dialog closes. An invokeAndWait here would block until
		// then.
		SwingUtilities.invokeLater(() -> button(frame, command).doClick());
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Only windows currently showing are searched, so a chooser from an earlier,
				// already closed dialog is not picked up.
				List<JFileChooser> choosers = window.isShowing() ? components(window, JFileChooser.class, new ArrayList<JFileChooser>()) : List.of();
				if (!choosers.isEmpty()) {
					return choosers.get(0);
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// This empty task is queued after the approval, so it returns only after the events before
		// it are handled and the dialog has closed.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static AbstractButton button(JFrame frame, String command) {
		for (AbstractButton button : components(frame.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (command.equals(button.getActionCommand())) {
				return button;
			}
		}
		throw new IllegalStateException("no button " + command);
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
		// The lookup runs on the event thread, so it reads Swing state from the thread that owns
		// it. A checked exception it throws is wrapped and comes out of invokeAndWait as an
		// InvocationTargetException.
		for (int i = 0; i < 300; i++) {
			Object[] value = new Object[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					value[0] = lookup.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// A null value means not found yet, so a lookup can never succeed with null.
			if (value[0] != null) {
				return (T) value[0];
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out");
	}
}
