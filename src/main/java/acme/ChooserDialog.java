package acme;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The dialog the actions open (Actions.showDialog fills it with a panel, its title, modality and default button):
 * owned by the main window when there is one, and disposed when the user closes it, since each action opens a new
 * one.
 */
public class ChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ChooserDialog() {
		this(false);
	}

	public ChooserDialog(boolean modal) {
		super(mainWindow(), modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	private static Frame mainWindow() {
		return (AppContext.mainFrame == null) ? null : AppContext.mainFrame.getFrame();
	}
}
