package acme;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress of a campaign session run from the client, in the session's panel: a bar of the testcases executed
 * (its line: ProgressCounter) and the count of each result, with, in the settings panel, the categories run and their configurations. It
 * replaces the progress of a former run in the panel that holds it.
 */
public class SessionPanel {

	static final String PROGRESS = "session.progress", SETTINGS = "session.settings";

	private final CampaignSessionFactory factory;
	private final Object owner;
	private final JPanel panel = new JPanel(new BorderLayout(5, 5));
	private final JPanel settingsPanel = new JPanel(new GridLayout(0, 2, 5, 2));
	private final JProgressBar progressBar = new JProgressBar();
	private final JLabel countsLabel = new JLabel();
	private final ProgressCounter progress = new ProgressCounter();
	private boolean started;

	/**
	 * @param layout the panel that shows the session's progress (none: the progress is not shown)
	 * @param owner the session's controls (they follow the run's state) or main window
	 */
	public SessionPanel(CampaignSessionFactory factory, Container layout, Object owner) {
		this.factory = factory;
		this.owner = owner;
		panel.setName(PROGRESS);
		settingsPanel.setName(SETTINGS);
		panel.setBorder(BorderFactory.createTitledBorder(AppContext.terms.getTerm("label.Progress")));
		settingsPanel.setBorder(BorderFactory.createTitledBorder(AppContext.terms.getTerm("label.Settings")));
		progressBar.setStringPainted(true);
		panel.add(progressBar, BorderLayout.NORTH);
		panel.add(countsLabel, BorderLayout.CENTER);
		Vector categories = new Vector();
		Vector configurations = new Vector();
		factory.fillItems(categories, configurations);
		for (int i = 0; i < categories.size(); i++) {
			settingsPanel.add(new JLabel("" + categories.get(i)));
			settingsPanel.add(new JLabel("" + configurations.get(i)));
		}
		panel.setVisible(false);
		settingsPanel.setVisible(false);
		if (layout != null) {
			for (Component component : layout.getComponents()) {
				if (PROGRESS.equals(component.getName()) || SETTINGS.equals(component.getName())) {
					layout.remove(component);
				}
			}
			if (layout.getLayout() instanceof BorderLayout) {
				layout.add(settingsPanel, BorderLayout.NORTH);
				layout.add(panel, BorderLayout.CENTER);
			} else {
				layout.add(settingsPanel);
				layout.add(panel);
			}
			layout.revalidate();
		}
		refresh();
	}

	public JPanel getPanel() {
		return panel;
	}

	public JPanel getSettingsPanel() {
		return settingsPanel;
	}

	/** shows the session's progress as its factory reads it */
	public synchronized void start() {
		if (!started) {
			started = true;
			factory.addListener(() -> SwingUtilities.invokeLater(this::refresh));
		}
		SwingUtilities.invokeLater(this::refresh);
	}

	private void refresh() {
		int[] counts = factory.getResultCounts();
		int total = factory.getTestcases().size();
		progressBar.setMaximum(Math.max(total, 1));
		progressBar.setValue(total - counts[0]);
		progress.setTotal(total);
		progress.updateCurrent(total - counts[0]);
		progressBar.setString(progress.toString());
		countsLabel.setText(AppContext.terms.getTerm("label.Success") + ": " + counts[1] + "   " + AppContext.terms.getTerm("label.Failure") + ": " + counts[2] + "   "
				+ AppContext.terms.getTerm("label.Indefinite") + ": " + counts[3] + "   " + AppContext.terms.getTerm("label.Not_executable") + ": " + counts[4] + "   "
				+ AppContext.terms.getTerm("label.Not_executed") + ": " + counts[0] + "   (" + stateTerm(factory.getState()) + ")");
		if (owner instanceof CampaignSessionDeleteTarget.Controls) {
			((CampaignSessionDeleteTarget.Controls) owner).follow(factory.getState());
		}
	}

	static String stateTerm(short state) {
		switch (state) {
		case CampaignSessionFactory.RUNNING:
			return AppContext.terms.getTerm("label.Running");
		case CampaignSessionFactory.PAUSED:
			return AppContext.terms.getTerm("label.Paused");
		case CampaignSessionFactory.STOPPED:
			return AppContext.terms.getTerm("label.Stopped");
		default:
			return AppContext.terms.getTerm("label.Not_started");
		}
	}
}
