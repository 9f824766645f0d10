/*
 * Each time the caret moves in a form field, this listener compares the field's current text with
 * originalValue. It sets modified from the result and shows the editing background while the two
 * differ.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class EditStateListener implements CaretListener {
    final FormField editor;

    EditStateListener(FormField editor) {
        this.editor = editor;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        editor.modified = !editor.originalValue.equals(editor.getStringValue());
        if(editor.getComponent()!=null)
            editor.getComponent().setBackground( (editor.modified)? IConstantsStyle.COLOR_FORMITEM_BEING_EDITED_BG : null);
    }
}
