package acme;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A filter of a column of a few values (its options, ChartBuilder.Option): the rows whose value is one of those
 * ticked; its value is the vector of the values ticked (none: all the rows).
 */
public class SelectionColumn extends TextColumn {

	private final Vector options;
	private final int columns;
	private final Vector<JCheckBox> boxes = new Vector<JCheckBox>();

	/** @param columns how many options a line of the editor shows */
	public SelectionColumn(String label, Vector options, int columns) {
		super(label);
		this.options = options;
		this.columns = columns;
	}

	@Override
	public JComponent getEditor() {
		JPanel choices = new JPanel(new GridLayout(0, columns));
		boxes.clear();
		for (Object object : options) {
			ChartBuilder.Option option = (ChartBuilder.Option) object;
			JCheckBox box = new JCheckBox(option.label, (value instanceof Vector) ? ((Vector) value).contains(option.value) : option.selected);
			if (option.icon != null) {
				box.setToolTipText(option.value);
			}
			box.setName(option.value);
			boxes.add(box);
			choices.add(box);
		}
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		panel.add(new JLabel(label), BorderLayout.WEST);
		panel.add(choices, BorderLayout.CENTER);
		return panel;
	}

	@Override
	public void readEditor() {
		Vector<String> ticked = new Vector<String>();
		for (JCheckBox box : boxes) {
			if (box.isSelected()) {
				ticked.add(box.getName());
			}
		}
		value = ticked.isEmpty() ? null : ticked;
	}

	@Override
	public boolean accepts(String cell) {
		return (value == null) || ((Vector) value).contains(cell);
	}
}
