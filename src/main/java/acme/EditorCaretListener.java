/*
 * On every caret move, checks whether the field's text still equals its original value and tints
 * the field's component with the editing color while it differs.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class EditorCaretListener implements CaretListener {
    final EditableField field;


    EditorCaretListener(
            EditableField field) {
        this.field = field;
    }


    @Override
    public void caretUpdate(CaretEvent e) {
        field.modified = !field.originalValue.equals(field.getStringValue());
        if (field.component != null) {
            field.component.setBackground(field.modified ? IConstantsStyle.COLOR_FORMITEM_BEING_EDITED_BG : null);
        }
    }
}
