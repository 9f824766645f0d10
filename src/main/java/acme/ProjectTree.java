package acme;

/**
 * The project tree (tree 6: folders, projects, task folders, sprints and tasks; BuildNodeData).
 */
public class ProjectTree extends FactTreeBase {

	public ProjectTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 6;
	}

	/** a node is known in this tree by its data's key */
	@Override
	public String getNodeId(AppTreeNode node) {
		return ((FactNodeData) node.getUserObject()).getUniqueId();
	}
}
