package acme;

import java.awt.BorderLayout;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The editor of a test case's procedure: its text, and the sentences of the other procedures (steps, checks,
 * parameters: SentenceLoadWorker) to pick from; a sentence picked is added to the text.
 */
public class ProcedurePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextArea editor = new JTextArea(12, 60);
	private final DefaultListModel<String> sentences = new DefaultListModel<String>();

	public ProcedurePanel() {
		super(new BorderLayout());
		final JList<String> list = new JList<String>(sentences);
		list.setName("sentences");
		list.addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting() && (list.getSelectedValue() != null)) {
				editor.append(list.getSelectedValue() + "\n");
			}
		});
		add(new JScrollPane(editor), BorderLayout.CENTER);
		add(new JScrollPane(list), BorderLayout.EAST);
	}

	/** adds the sentences (by label) to those to pick from */
	public void addSentences(TreeMap labelledSentences) {
		for (Object sentence : labelledSentences.values()) {
			sentences.addElement((String) sentence);
		}
	}

	public DefaultListModel<String> getSentences() {
		return sentences;
	}

	public String getText() {
		return editor.getText();
	}
}
