package acme;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The buttons of a dialog, as its mask asks (the bits of ControlBar's): 1 cancel, 2 submit (OK); they submit or cancel
 * the dialog's panel.
 */
public class ButtonBar {

	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton submitButton;
	private JButton cancelButton;

	public ButtonBar(long mask, BaseDialogPanel dialog) {
		this(mask, dialog::submit, dialog::cancel);
	}

	public ButtonBar(long mask, BasePanel panel) {
		this(mask, panel::submit, panel::cancel);
	}

	private ButtonBar(long mask, Runnable submit, Runnable cancel) {
		if ((mask & 2L) != 0) {
			submitButton = button("button.OK", submit);
		}
		if ((mask & 1L) != 0) {
			cancelButton = button("button.Cancel", cancel);
		}
	}

	private JButton button(String key, Runnable action) {
		JButton button = new JButton(AppContext.terms.getTerm(key));
		button.setName(key);
		button.addActionListener(event -> action.run());
		panel.add(button);
		return button;
	}

	public JPanel getPanel() {
		return panel;
	}

	/** null when the mask has none */
	public JButton getSubmitButton() {
		return submitButton;
	}

	/** null when the mask has none */
	public JButton getCancelButton() {
		return cancelButton;
	}
}
