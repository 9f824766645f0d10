package acme;

/**
 * The container of the specification tree (folders, specifications) in the main window (tree 5).
 */
public class SpecificationTreeContainer extends TreeContainerBase {

	public SpecificationTreeContainer() {
		super(null, (short) 5);
		tree = new ObjectTreeController(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadSpecTree(false);
		load(AppContext.specRoot);
	}
}
