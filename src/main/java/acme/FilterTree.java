package acme;

/**
 * A filter tree (operators, expressions and values of a filter; FilterData).
 */
public class FilterTree extends FactTreeBase {

	public FilterTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return -1;
	}
}
