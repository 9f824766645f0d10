package acme;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The notice of a report chooser about the graphs in reports (a ProfileNoticeLabel): when the licence does not give
 * them (the report is then made without its graphs), shown as the edition's notices are (one time in
 * AppContext.noticeFactor); empty otherwise.
 */
public class GraphOption {

	private final JPanel panel = new JPanel(new BorderLayout());

	public GraphOption(boolean withoutGraphs, String notice) {
		panel.add(new ProfileNoticeLabel(withoutGraphs, notice), BorderLayout.CENTER);
	}

	public JPanel getPanel() {
		return panel;
	}
}
