package acme;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The form of a create, edit or copy dialog: one labelled field a row (text fields and sliders, the client's
 * FormField widgets, or another component such as a tree), read back by the field's index (the order the
 * fields were added in).
 */
public class ItemForm {

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final JPanel content = new JPanel(new BorderLayout());
	private final Vector<Field> fields = new Vector<Field>();

	/** a field of the form: its input (a FormField, none for another component) and the component it shows */
	public static class Field {

		private final FormField input;
		private final JComponent component;

		Field(FormField input, JComponent component) {
			this.input = input;
			this.component = component;
		}

		public JComponent getComponent() {
			return component;
		}

		public JComponent getInputComponent() {
			return component;
		}

		public JComponent getFocusComponent() {
			return component;
		}

		/** @return the field's value, trimmed (a description's text; "" for another component that is no FormField) */
		public String getValue() {
			if (component instanceof EditableTextPanel) {
				return ((EditableTextPanel) component).getTextPane().getText().trim();
			}
			return (input == null) ? "" : input.getStringValue().trim();
		}
	}

	public ItemForm() {
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(panel, BorderLayout.NORTH);
	}

	/**
	 * adds a text field (TextFieldInput) with the value; a read-only one shows what the dialog is about; a description
	 * is an EditableTextPanel, whose typing Edit/Undo and Redo take back and do again
	 */
	public Field addText(String labelKey, String value, boolean readOnly) {
		if (!readOnly && AppContext.terms.getTerm(labelKey).equals(AppContext.terms.getTerm("label.Description"))) {
			EditableTextPanel description = new EditableTextPanel((value == null) ? "" : value);
			description.getTextPane().setName(labelKey);
			description.setPreferredSize(new java.awt.Dimension(400, 100));
			return add(labelKey, null, description, false);
		}
		TextFieldInput input = new TextFieldInput((value == null) ? "" : value, readOnly, true);
		return add(labelKey, input, input.getComponent(), false);
	}

	/**
	 * adds a slider (SliderField) over the values, each labelled by the term of its key
	 */
	public Field addSlider(String labelKey, String value, String[] values, String[] termKeys) {
		JLabel[] labels = new JLabel[termKeys.length];
		for (int i = 0; i < termKeys.length; i++) {
			labels[i] = new JLabel(AppContext.terms.getTerm(termKeys[i]), SwingConstants.CENTER);
		}
		SliderField input = new SliderField(value, false, SwingConstants.HORIZONTAL, labels, values);
		return add(labelKey, input, input.getComponent(), false);
	}

	/** adds another component (a tree, a password field) that fills the rest of the form */
	public Field addComponent(String labelKey, JComponent component) {
		return add(labelKey, null, component, true);
	}

	private Field add(String labelKey, FormField input, JComponent component, boolean fill) {
		Field field = new Field(input, component);
		component.setName(labelKey);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 6);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = fields.size();
		if (fill) {
			// the component (one a form) takes the whole width and the height that is left, under its label
			JPanel labelled = new JPanel(new BorderLayout());
			labelled.setBorder(BorderFactory.createTitledBorder(AppContext.terms.getTerm(labelKey)));
			labelled.add(component, BorderLayout.CENTER);
			content.add(labelled, BorderLayout.CENTER);
		} else {
			panel.add(new JLabel(AppContext.terms.getTerm(labelKey)), constraints);
			constraints.gridx = 1;
			constraints.weightx = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			panel.add(component, constraints);
		}
		fields.add(field);
		return field;
	}

	public Field getField(int index) {
		return fields.get(index);
	}

	/** @return the value of the field of the index, trimmed */
	public String getValue(int index) {
		return fields.get(index).getValue();
	}

	/** @return the component of the form's first field, which takes the focus */
	public JComponent getFocusComponent() {
		return fields.isEmpty() ? panel : fields.get(0).getComponent();
	}

	public JPanel getPanel() {
		return content;
	}
}
