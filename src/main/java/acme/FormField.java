package acme;

import javax.swing.JComponent;

/**
 * An input field of a form: the component that edits a value given as text, the value it started with, and
 * whether the user has changed it (set by the field's listener, EditStateListener or SliderChangeListener).
 */
public abstract class FormField {

	/** the value the field was built with; the listener compares the current value with it */
	String originalValue;
	/** true while the current value differs from originalValue */
	boolean modified;
	/** false when the field is read-only */
	boolean editable;

	public abstract JComponent getComponent();

	public abstract String getStringValue();

	/** makes the field editable or read-only, with the colours of each state */
	abstract void setEditableState(boolean editState);
}
