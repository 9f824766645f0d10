package acme;

/**
 * The container of the dashboard tree (the messages, projects, sessions and bugs of the user) in the main window (tree 17).
 */
public class DashboardTaskTreeContainer extends TreeContainerBase {

	public DashboardTaskTreeContainer() {
		super(null, (short) 17);
		tree = new DashboardTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().buildDashboardTree();
		load(AppContext.rootNode);
	}
}
