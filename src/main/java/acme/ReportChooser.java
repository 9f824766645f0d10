package acme;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The heading of a report chooser: the report icon and what the user is asked to do.
 */
public class ReportChooser {

	private final JPanel panel = new JPanel(new BorderLayout());

	public ReportChooser(String heading) {
		JLabel label = new JLabel(heading, ImageLoader.getIcon("REPORT_LARGE"), JLabel.LEFT);
		label.setFont(AppContext.headerFont);
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));
		panel.add(label, BorderLayout.CENTER);
	}

	public JPanel getPanel() {
		return panel;
	}
}
