package acme;

/**
 * The delete dialog (Actions.showDeleteAssetDialog) of an asset.
 */
public class DeleteAssetPanel extends DeleteItemPanel {

	public DeleteAssetPanel(AssetDeleteTarget asset) {
		super(asset.getTreeTableNode(), "asset");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAssetDialog();
	}
}
