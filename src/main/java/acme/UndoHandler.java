package acme;

import javax.swing.undo.UndoManager;

/**
 * The undo manager of a text panel (EditableTextPanel): the first undoable-edit listener of its document, which
 * keeps the edits Actions.undo and redo take back and do again.
 */
public class UndoHandler extends UndoManager {

	private static final long serialVersionUID = 1L;

	/** takes back the last edit, when there is one */
	@Override
	public synchronized void undo() {
		if (canUndo()) {
			super.undo();
		}
	}

	/** does again the last edit taken back, when there is one */
	@Override
	public synchronized void redo() {
		if (canRedo()) {
			super.redo();
		}
	}
}
