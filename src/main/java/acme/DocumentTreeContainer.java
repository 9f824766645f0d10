package acme;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The document tree (tree 10: folders and their documents) of the document tree's panel (DocumentTreeFrame): its
 * nodes can be checked when it is editable, and it can be shown down to a depth (setExpansionLevel).
 */
public class DocumentTreeContainer extends DocumentTree {

	private boolean editable;

	public DocumentTreeContainer(DocumentTreeFrame holder) {
		super(holder);
	}

	/** lets the user check the tree's nodes, or not (no type can be checked) */
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (isReady()) {
			primaryTypes = editable ? null : new Vector();
		}
	}

	/** shows the tree under the root (a copy), whose nodes the tables index by key and by name */
	public void buildTree(short mode, TreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		loadTree(mode, editable ? null : new Vector(), (AppTreeNode) root, nodesById, nodesByName);
	}

	/** expands the nodes above the given depth (the root's depth is 0), collapses the others */
	public void setExpansionLevel(int level) {
		collapseAll();
		Enumeration nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			AppTreeNode node = (AppTreeNode) nodes.nextElement();
			if (node.getLevel() < level) {
				expandNode(node);
			}
		}
	}
}
