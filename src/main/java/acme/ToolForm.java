package acme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The form of a tool dialog (ToolDialogPanel): a row a field, its label on the left; the first field takes the focus when
 * the dialog opens.
 */
public class ToolForm extends JPanel {

	private static final long serialVersionUID = 1L;

	private JComponent focusComponent;

	public ToolForm() {
		super(new GridBagLayout());
	}

	/** adds a row: the label (a term's text) and the field */
	public void addRow(String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = getComponentCount() / 2;
		c.insets = new Insets(3, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
		if (focusComponent == null) {
			focusComponent = field;
		}
	}

	public JComponent getFocusComponent() {
		return focusComponent;
	}
}
