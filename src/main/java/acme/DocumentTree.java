package acme;

/**
 * The document tree (tree 10: folders and documents; DocumentData).
 */
public class DocumentTree extends FactTreeBase {

	public DocumentTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 10;
	}
}
