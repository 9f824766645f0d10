package acme;

/**
 * The container of the defect tree (folders, defects) in the main window (tree 9).
 */
public class RootContainer extends TreeContainerBase {

	public RootContainer() {
		super(null, (short) 9);
		tree = new DefectTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().buildDefectTree(false, false);
		load(AppContext.defectTreeRoot);
	}
}
