package acme;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The notice of a report chooser about the graphs in reports: shown when the licence does not give them (the
 * report is then made without its graphs), empty otherwise.
 */
public class GraphOption {

	private final JPanel panel = new JPanel(new BorderLayout());

	public GraphOption(boolean withoutGraphs, String notice) {
		if (withoutGraphs) {
			JLabel label = new JLabel("<html>" + notice + "</html>", ImageLoader.getIcon("INFORMATION"), JLabel.LEFT);
			label.setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));
			panel.add(label, BorderLayout.CENTER);
		}
	}

	public JPanel getPanel() {
		return panel;
	}
}
