/*
 * A Swing panel that puts an HTML editor under a row of bold, italic and underline buttons; the
 * rich-text editors read its content back either as HTML markup or as plain text. Each button runs
 * a StyledEditorKit action on the editor that holds the text, so the panel keeps no formatting
 * state of its own.
 */
package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;

/**
 * A text in HTML with its bold, italic and underline buttons: the field of the rich-text procedure editors.
 */
public class RichTextField extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JEditorPane editor = new JEditorPane("text/html", "");

	public RichTextField(String html, String name) {
		super(new BorderLayout(2, 2));
		editor.setName(name);
		// A null text leaves the empty HTML document the editor was created with.
		if (html != null) {
			editor.setText(html);
		}
		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Action[] actions = { new StyledEditorKit.BoldAction(), new StyledEditorKit.ItalicAction(), new StyledEditorKit.UnderlineAction() };
		String[] labels = { "B", "I", "U" };
		for (int i = 0; i < actions.length; i++) {
			JButton button = new JButton(actions[i]);
			button.setText(labels[i]);
			// Unfocusable buttons leave focus in the editor, so the style action applies to its
			// selection.
			button.setFocusable(false);
			toolBar.add(button);
		}
		JScrollPane scrollPane = new JScrollPane(editor);
		scrollPane.setPreferredSize(new java.awt.Dimension(500, 150));
		add(toolBar, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	/** @return the text in HTML */
	public String getHtml() {
		return editor.getText();
	}

	/** @return the text without its markup */
	public String getPlainText() {
		try {
			// Reading the document's content from 0 to its length gives the text without tags; if
			// that fails, an empty string is returned.
			return editor.getDocument().getText(0, editor.getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}
}
