package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel of the client's main window (its frame).
 */
public class BaseFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final MainFrame frame;

	public BaseFrame(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
	}

	public MainFrame getFrame() {
		return frame;
	}
}
