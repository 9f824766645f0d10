package acme;

/**
 * The container of the test tree (categories, folders, tests, test cases) in the main window (tree 7).
 */
public class TestTreeContainer extends TreeContainerBase {

	public TestTreeContainer() {
		super(null, (short) 7);
		tree = new TestTreeFactory(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadTestTree(false);
		load(AppContext.testTreeRoot);
	}

	/** the test tree (a TestTreeFactory: its test cases, its sorting) */
	@Override
	public TestTreeFactory getTreeFactory() {
		return (TestTreeFactory) tree;
	}
}
