package acme;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The editor of a form's boolean field: a check box.
 */
public class CheckBoxFormItem extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JCheckBox box = new JCheckBox();

	public CheckBoxFormItem(boolean selected, boolean editable) {
		super(new BorderLayout());
		box.setSelected(selected);
		box.setEnabled(editable);
		add(box, BorderLayout.CENTER);
	}

	public JCheckBox getComponent() {
		return box;
	}
}
