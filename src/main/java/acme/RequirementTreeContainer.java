package acme;

/**
 * The container of the requirement tree (folders, requirements) in the main window (tree 4).
 */
public class RequirementTreeContainer extends TreeContainerBase {

	public RequirementTreeContainer() {
		super(null, (short) 4);
		tree = new RequirementTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadRequirementTree(false);
		load(AppContext.requirementRoot);
	}
}
