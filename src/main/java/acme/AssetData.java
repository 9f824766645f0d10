package acme;

/**
 * The data of a node of the asset tree (tree 12): a folder, an asset (37) with its type, or a reusable test
 * case (38).
 */
public class AssetData extends FactNodeData {

	public short assetType;
	public int count;

	public AssetData(short type, int id, String name) {
		super(type, id, name);
	}

	public AssetData(short type, int id, String name, short assetType, int count) {
		super(type, id, name);
		this.assetType = assetType;
		this.count = count;
	}

	public AssetData copyNode() {
		return copyStateTo(new AssetData(type, id, name, assetType, count));
	}
}
