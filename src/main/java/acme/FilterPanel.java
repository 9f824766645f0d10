package acme;

import javax.swing.JPanel;

/**
 * A criterion of a filter, shown in its own panel.
 */
public interface FilterPanel {

	JPanel getPanel();
}
