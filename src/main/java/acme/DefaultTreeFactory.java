package acme;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A tree of the nodes a panel is given (ItemTreePanel, SidebarTreeContainer, the calendar tree): any kind of node
 * (the tree type given, -1 for none), in which the checked nodes can be shown (expandSelectedNodes).
 */
public class DefaultTreeFactory extends FactTreeBase {

	private final short treeType;

	public DefaultTreeFactory(TreeContainer holder) {
		this(holder, (short) -1);
	}

	public DefaultTreeFactory(TreeContainer holder, short treeType) {
		this.treeType = treeType;
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return treeType;
	}

	/** shows the tree under the root (a copy), whose nodes the tables index by key and by name */
	public void buildTree(short mode, TreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		loadTree(mode, (AppTreeNode) root, nodesById, nodesByName);
	}

	/** expands the tree down to each checked node */
	public void expandSelectedNodes() {
		Enumeration nodes = root.preorderEnumeration();
		while (nodes.hasMoreElements()) {
			AppTreeNode node = (AppTreeNode) nodes.nextElement();
			if (((FactNodeData) node.getUserObject()).getSelectState() == 2) {
				expandAncestors(node);
			}
		}
	}
}
