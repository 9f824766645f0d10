package acme;

/**
 * The container of the campaign tree (folders, campaigns, sessions, schedules, exploratory sessions) in the main window (tree 8).
 */
public class CampaignTreeContainer extends TreeContainerBase {

	public CampaignTreeContainer() {
		super(null, (short) 8);
		tree = new CampaignTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadCampaignTree(false);
		load(AppContext.campaignTreeRoot);
	}
}
