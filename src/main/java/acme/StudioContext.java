package acme;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The main window's state that the dashboards and trees share: the dashboards (their tracks, read from table_track)
 * and the main toolbar, which shows the buttons of the tree chosen (a button whose client property "treeTypes" is a
 * String such as "/5/7/" shows for those trees only).
 */
public class StudioContext {

	private static final StudioContext instance = new StudioContext();

	private JComponent toolbar;
	private short treeType;

	public static StudioContext getInstance() {
		return instance;
	}

	/** @return what reads the dashboards */
	public static StudioContext getDashboardManager() {
		return instance;
	}

	/** @return the default dashboard's tracks: &lt;dashboard&gt;&lt;track id name position tree_type target_type target_id chart_ids/&gt;... */
	public String getDefaultDashboardXml() {
		return DataAccessFacade.Tracks.dashboardXml(null);
	}

	/** @return the tracks of the dashboard of that name */
	public String getDashboardXml(String name) {
		return DataAccessFacade.Tracks.dashboardXml(name);
	}

	/** the toolbar of the main window */
	public void setToolbar(JComponent toolbar) {
		this.toolbar = toolbar;
	}

	public void setTreeType(short treeType) {
		this.treeType = treeType;
	}

	public short getTreeType() {
		return treeType;
	}

	/** shows the toolbar's buttons of the tree chosen, hides the others */
	public void refreshToolbar() {
		if (toolbar == null) {
			return;
		}
		for (Component button : toolbar.getComponents()) {
			Object treeTypes = (button instanceof JComponent) ? ((JComponent) button).getClientProperty("treeTypes") : null;
			button.setVisible((treeTypes == null) || treeTypes.toString().contains("/" + treeType + "/"));
		}
		toolbar.revalidate();
		toolbar.repaint();
	}
}
