package acme;

import javax.swing.JCheckBox;

/**
 * A check box that renders a cell of a tree table, with a label (and its alignment: SwingConstants).
 */
public class BaseCellRenderer extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public BaseCellRenderer(String label, short alignment) {
		super(label);
		setHorizontalAlignment(alignment);
		setOpaque(true);
	}

	public void setLabel(String label) {
		setText(label);
	}
}
