/*
 * A Swing top-level window that only passes its title to JFrame when built.
 */
package acme;

import javax.swing.JFrame;

/**
 * The client's main window.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public MainFrame(String title) {
		super(title);
	}
}
