package acme;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A field of a form: its text component, the value it was given and whether its value now differs from it
 * (EditorCaretListener follows the edits).
 */
public class EditableField {

	public final JComponent component;
	public final String originalValue;
	public boolean modified;

	public EditableField(JTextComponent component, String originalValue) {
		this.component = component;
		this.originalValue = originalValue;
		component.setText(originalValue);
		component.addCaretListener(new EditorCaretListener(this));
	}

	public String getStringValue() {
		return ((JTextComponent) component).getText();
	}
}
