/*
 * Runs the blocking message box in a child process on its own screen and checks the lines that
 * process prints. The JUnit test starts this class through ScreenProcess.run. Its main asks four
 * questions through showMessageWithOptions on a pool thread and prints each code returned. The
 * answers come from clicking a button, closing the window, or giving no answer at all. click, find
 * and waitFor poll the live Swing windows, so each answer waits for its component to appear first.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The blocking message box, on a screen of its own (Xvfb, in a process of its own): the caller waits for the
 * user's answer and gets the code of the button clicked.
 */
class MessageBoxTest {

	@Test
	void theCallerGetsTheCodeOfTheAnswer() throws Exception {
		String lines = ScreenProcess.run(null, 60, false, MessageBoxTest.class);
		assertTrue(lines.contains("no: 11\n"), lines);
		assertTrue(lines.contains("closed: 2\n"), lines);
		assertTrue(lines.contains("timed out: 1\n"), lines);
		assertTrue(lines.contains("first lines: Step 1\nStep 2\n...\n"), lines);
		assertTrue(lines.contains("more, then yes: 10 (all lines shown: true)\n"), lines);
	}

	/** the answers, given through the box's window */
	public static void main(String[] args) throws Exception {
		MessageBox box = new MessageBox(null, null, null, 0);
		// The ask runs on another thread so that main can answer it, and answer.get blocks until
		// the box returns.
		CompletableFuture<Short> answer = ask(box, "Delete", "Delete the test?", 3, 0, 0);
		click("No");
		System.out.println("no: " + answer.get());

		answer = ask(box = new MessageBox(null, null, null, 0), "Delete", "Delete the test?", 3, 0, 0);
		Window window = box.getDialog();
		waitFor(window::isShowing);
		// WINDOW_CLOSING is sent on the event thread, as a window manager would send it, and the
		// test expects code 2.
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		System.out.println("closed: " + answer.get());

		// Nothing is clicked here: with 10 slices the box returns by itself, with the code the
		// test expects as 1.
		answer = ask(new MessageBox(null, null, null, 0), "Saved", "The test is saved.", 1, 10, 0);
		System.out.println("timed out: " + answer.get());

		MessageBox longBox = new MessageBox(null, null, null, 0);
		// With 2 lines, the area first shows two lines and "..." until "more" is clicked.
		answer = ask(longBox, "Procedure", "Step 1\nStep 2\nStep 3\nStep 4", 3, 0, 2);
		JTextArea text = (JTextArea) find(longBox.getDialog(), JTextArea.class, null);
		waitFor(() -> text.isShowing());
		System.out.println("first lines: " + text.getText());
		click("more");
		waitFor(() -> text.getText().endsWith("Step 4"));
		click("Yes");
		System.out.println("more, then yes: " + answer.get() + " (all lines shown: " + text.getText().equals(longBox.getDialogText()) + ")");
		System.exit(0);
	}

	private static CompletableFuture<Short> ask(MessageBox box, String title, String text, int buttons, int slices, int lines) {
		// supplyAsync runs the blocking call on the common pool.
		return CompletableFuture.supplyAsync(() -> box.showMessageWithOptions(title, text, "Yes", "No", buttons, slices, lines, false));
	}

	private static void click(String caption) throws Exception {
		AbstractButton[] button = new AbstractButton[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The one-slot array carries the found button out of the lambda, and the search
				// stops at the first showing window that holds it.
				if (window.isShowing() && (button[0] = (AbstractButton) find(window, AbstractButton.class, caption)) != null) {
					return true;
				}
			}
			return false;
		});
		SwingUtilities.invokeLater(button[0]::doClick);
	}

	private static Component find(Container container, Class<?> type, String caption) {
		for (Component component : container.getComponents()) {
			// A caption is passed only with a button type, as the cast requires.
			if (type.isInstance(component) && (caption == null || caption.equals(((AbstractButton) component).getText()))) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, type, caption);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// This polls up to 400 times at 25 ms, about ten seconds, and then returns silently, so
		// the caller goes on either way.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
	}
}
