package acme;

/**
 * The container of the SUT tree (companies, folders, SUTs) in the main window (tree 2).
 */
public class SutTreeContainer extends TreeContainerBase {

	public SutTreeContainer() {
		super(null, (short) 2);
		tree = new SutTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadSutTree(false, false);
		load(AppContext.sutTreeRoot);
	}
}
