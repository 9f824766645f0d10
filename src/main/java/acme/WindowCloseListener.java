package acme;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

/**
 * Closing a campaign session's details window unchecks the check box (or toggle) that shows it.
 */
public class WindowCloseListener extends WindowAdapter {

	private final AbstractButton showDetailsToggle;

	/**
	 * @param actions the client's actions, whose window this is
	 */
	public WindowCloseListener(Actions actions, AbstractButton showDetailsToggle) {
		this.showDetailsToggle = showDetailsToggle;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		if (showDetailsToggle != null) {
			showDetailsToggle.setSelected(false);
		}
	}
}
