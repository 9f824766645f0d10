package acme;

/**
 * A node selected in a tree: the tree's type and the node's data.
 */
public class TreeSelectionEvent2 {

	private final short treeType;
	private final FactNodeData nodeData;

	public TreeSelectionEvent2(short treeType, FactNodeData nodeData) {
		this.treeType = treeType;
		this.nodeData = nodeData;
	}

	public short getTreeType() {
		return treeType;
	}

	public FactNodeData getNodeData() {
		return nodeData;
	}
}
