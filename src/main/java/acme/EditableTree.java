package acme;

import javax.swing.undo.UndoManager;

/**
 * A tree whose edits can be undone and redone (Actions.undo, redo): its undo manager.
 */
public interface EditableTree {

	UndoManager getUndoManager();
}
