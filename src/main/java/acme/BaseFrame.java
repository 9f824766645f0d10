package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel of the client's main window (MainFrameContext).
 */
public class BaseFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final MainFrameContext frame;

	public BaseFrame(MainFrameContext frame) {
		super(new BorderLayout());
		this.frame = frame;
	}

	public MainFrameContext getFrame() {
		return frame;
	}
}
