package acme;

/**
 * Where a node goes among its siblings: before the first sibling of its type whose name comes after its own (by
 * name, ignoring case), at the end when there is none.
 */
public class NodeOrder {

	public static int findInsertIndex(AppTreeNode parent, String name, short type) {
		int index = 0;
		for (; index < parent.getChildCount(); index++) {
			FactNodeData sibling = (FactNodeData) ((AppTreeNode) parent.getChildAt(index)).getUserObject();
			if ((sibling.getType() == type) && (sibling.getName().compareToIgnoreCase(name) > 0)) {
				break;
			}
		}
		return index;
	}
}
