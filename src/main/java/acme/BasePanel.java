package acme;

import javax.swing.JPanel;

/**
 * A panel of a dialog (BaseDialogPanel): its main panel, its buttons and what it does when submitted; a panel
 * that changes nothing has no buttons of its own and closes when submitted; a cancel cancels its dialog.
 */
public class BasePanel {

	protected JPanel mainPanel;
	protected final BaseDialogPanel dialog;

	public BasePanel(BaseDialogPanel dialog) {
		this.dialog = dialog;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public BaseDialogPanel getDialog() {
		return dialog;
	}

	/** null: no buttons of its own */
	public ButtonBar getButtonPanel() {
		return null;
	}

	public void submit() {
		SelectionUtils.closePanel();
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		} else {
			SelectionUtils.closePanel();
		}
	}
}
