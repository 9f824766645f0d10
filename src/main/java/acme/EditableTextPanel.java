package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A panel of editable text whose edits can be undone and redone (Actions.undo, redo): its text pane, whose
 * document's first undoable-edit listener is the panel's UndoHandler.
 */
public class EditableTextPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextPane textPane = new JTextPane();

	public EditableTextPanel(String text) {
		super(new BorderLayout());
		textPane.setText(text);
		textPane.getDocument().addUndoableEditListener(new UndoHandler());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	public JTextPane getTextPane() {
		return textPane;
	}
}
