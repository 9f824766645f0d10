package acme;

/**
 * The move dialog (Actions.showMoveAsset) of an asset: it goes in the folder chosen in its tree.
 */
public class MoveAssetModel extends MoveItemModel {

	public MoveAssetModel(AssetDeleteTarget data) {
		super(data.getTreeTableNode(), "asset");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveAsset();
	}
}
