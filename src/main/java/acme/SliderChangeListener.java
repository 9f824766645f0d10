package acme;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Marks a slider field modified while its position stands for another value than the one it was built with,
 * and colours it the while (as EditStateListener does for a text field).
 */
class SliderChangeListener implements ChangeListener {
	private final FormField field;

	SliderChangeListener(FormField field) {
		this.field = field;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		field.modified = !field.originalValue.equals(field.getStringValue());
		field.getComponent().setBackground(field.modified ? IConstantsStyle.COLOR_FORMITEM_BEING_EDITED_BG : IConstantsStyle.COLOR_FORM_READWRITE_BG);
	}
}
