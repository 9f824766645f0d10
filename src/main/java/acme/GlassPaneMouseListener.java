package acme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens to the main window's glass pane, so that while it is shown (the client busy, with the wait cursor) the
 * clicks stop there instead of reaching the window below.
 */
public class GlassPaneMouseListener extends MouseAdapter {

	public void mousePressed(MouseEvent e) {
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		e.consume();
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}
}
