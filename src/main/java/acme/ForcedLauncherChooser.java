package acme;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses the launcher forced on all the tests of a campaign session, and its configuration: the configurations
 * (first list, by name) and the launchers of the test categories (second list, by jar: generic.jar for
 * com.zenrano.xlauncher.generic.CLauncherImpl). Submit gives the session the launcher's jar and the configuration's
 * id; cancel gives it none, so that the session is not started.
 */
public class ForcedLauncherChooser extends CampaignSessionContext {

	/** the lists of the chooser: configurations, launchers */
	public static class ChooserPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private final JComboBox[] comboBoxes;

		ChooserPanel(JComboBox[] comboBoxes, String[] labels) {
			super(new GridLayout(0, 2, 5, 5));
			this.comboBoxes = comboBoxes;
			for (int i = 0; i < comboBoxes.length; i++) {
				add(new JLabel(labels[i]));
				add(comboBoxes[i]);
			}
		}

		public JComboBox[] getComboBoxes() {
			return comboBoxes;
		}
	}

	private final CampaignSessionDeleteTarget session;
	private final Vector<Integer> configurationIds = new Vector<Integer>();
	private final ChooserPanel chooserPanel;
	private final ControlBar buttonBar;

	/**
	 * @param context the campaign session's item panel
	 * @param modal whether the chooser's dialog holds the caller until it is closed (it does)
	 */
	public ForcedLauncherChooser(CampaignSessionContext context, boolean modal) {
		session = (CampaignSessionDeleteTarget) context;
		JComboBox<String> configurations = new JComboBox<String>();
		configurations.setName("configurations");
		for (Object[] row : DbAccess.query("SELECT configuration_id, configuration_name FROM table_conf ORDER BY configuration_name")) {
			configurationIds.add(DbAccess.toInt(row[0]));
			configurations.addItem(DbAccess.toText(row[1]));
		}
		JComboBox<String> launchers = new JComboBox<String>();
		launchers.setName("launchers");
		for (Object[] row : DbAccess.query("SELECT DISTINCT launcher_class FROM table_category ORDER BY launcher_class")) {
			String launcherClass = DbAccess.toText(row[0]);
			if (launcherClass.matches("com\\.zenrano\\.xlauncher\\.\\w+\\.CLauncherImpl")) {
				launchers.addItem(launcherClass.split("\\.")[3] + ".jar");
			}
		}
		if (AppContext.userPreferences.defaultForcedLauncherLauncherName != null) {
			launchers.setSelectedItem(AppContext.userPreferences.defaultForcedLauncherLauncherName);
		}
		chooserPanel = new ChooserPanel(new JComboBox[] { configurations, launchers },
				new String[] { AppContext.terms.getTerm("label.Configuration"), AppContext.terms.getTerm("label.Launcher") });
		buttonBar = new ControlBar(0x1 | 0x2, this);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(chooserPanel, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ChooserPanel getChooserPanel() {
		return chooserPanel;
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	@Override
	public void submit() {
		int configuration = chooserPanel.getComboBoxes()[0].getSelectedIndex();
		Object launcher = chooserPanel.getComboBoxes()[1].getSelectedItem();
		session.setLauncherJar((launcher == null) ? "" : "" + launcher);
		session.setLauncherConfig((configuration < 0) ? "" : "" + configurationIds.get(configuration));
		Actions.disposeForcedLauncher();
	}

	@Override
	public void cancel() {
		session.setLauncherJar("");
		Actions.disposeForcedLauncher();
	}
}
