package acme;

/**
 * The container of the project tree (folders, projects, sprints, task folders, tasks) in the main window (tree 6).
 */
public class ProjectTreeContainer extends TreeContainerBase {

	public ProjectTreeContainer() {
		super(null, (short) 6);
		tree = new ProjectTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadProjectTree(false, true, false);
		load(AppContext.projectTreeRoot);
	}
}
