package acme;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A filter of a results table's column: the rows whose value holds the text (case ignored) are shown; no text, all
 * of them. Its value is the filter's, as the table takes it (AppContext.resultLabels, by column).
 */
public class TextColumn {

	protected final String label;
	protected Object value;
	private JTextField field;

	public TextColumn(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** @return the editor of the filter (its label and its field) in a filter panel */
	public JComponent getEditor() {
		field = new JTextField((value == null) ? "" : value.toString());
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		panel.add(new JLabel(label), BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}

	/** takes the value of the editor: the text typed, none when empty */
	public void readEditor() {
		value = field.getText().trim().isEmpty() ? null : field.getText().trim();
	}

	/** @return the cell's value passes the filter */
	public boolean accepts(String cell) {
		return (value == null) || cell.toLowerCase().contains(value.toString().toLowerCase());
	}
}
