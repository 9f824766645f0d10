package acme;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Gives a button the look of a link: the hand cursor and the focus icon while the mouse is over it, the
 * other icon when it leaves (a null icon leaves the button's icon as it is).
 */
public class ButtonHoverListener extends MouseAdapter {
	private final JButton button;
	private final ImageIcon noFocusIcon;
	private final ImageIcon focusIcon;

	public ButtonHoverListener(JButton button, ImageIcon noFocusIcon, ImageIcon focusIcon) {
		this.button = button;
		this.noFocusIcon = noFocusIcon;
		this.focusIcon = focusIcon;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (focusIcon != null) {
			button.setIcon(focusIcon);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		button.setCursor(Cursor.getDefaultCursor());
		if (noFocusIcon != null) {
			button.setIcon(noFocusIcon);
		}
	}
}
