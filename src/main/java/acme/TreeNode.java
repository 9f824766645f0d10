package acme;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the desktop client's trees; its user object is the node's data (TestNodeData, TreeNodeData).
 */
public class TreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public TreeNode(Object data) {
		super(data);
	}
}
