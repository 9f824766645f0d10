package acme;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window leaves the program as its Exit does: the window's size and place and its split panes
 * are saved in the user's preferences (Actions.exit).
 */
public class MainWindowListener extends WindowAdapter {

	public void windowClosing(WindowEvent e) {
		Actions.exit(true, true);
	}
}
