package acme;

/**
 * The root of a tree table's model (TreeTableState.getRoot).
 */
public class TreeModelRoot extends AppTreeNode {

	private static final long serialVersionUID = 1L;

	public TreeModelRoot(Object data) {
		super(data);
	}
}
