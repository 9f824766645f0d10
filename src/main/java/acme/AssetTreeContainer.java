package acme;

/**
 * The container of the asset tree (folders, assets) in the main window (tree 12).
 */
public class AssetTreeContainer extends TreeContainerBase {

	public AssetTreeContainer() {
		super(null, (short) 12);
		tree = new AssetTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadAssetTree(false);
		load(AppContext.assetRoot);
	}
}
