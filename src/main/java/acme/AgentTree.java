package acme;

import java.util.Vector;

/**
 * The agent tree (tree 3: folders and agents; AgentData). In a selection of agents for a session, each agent
 * also shows its instance count and synchronization.
 */
public class AgentTree extends FactTreeBase {

	public AgentTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 3;
	}

	/** gives each node (an agent) its instance count, by position in the two vectors */
	public void setNodeInstances(Vector nodes, Vector instances) {
		for (int i = 0; i < nodes.size(); i++) {
			((AgentData) ((AppTreeNode) nodes.get(i)).getUserObject()).instances = ((Integer) instances.get(i)).intValue();
		}
		refreshModel();
	}

	/** gives each node (an agent) its synchronization, by position in the two vectors */
	public void setNodeSynchronizations(Vector nodes, Vector synchronizations) {
		for (int i = 0; i < nodes.size(); i++) {
			((AgentData) ((AppTreeNode) nodes.get(i)).getUserObject()).synchronization = ((Short) synchronizations.get(i)).shortValue();
		}
		refreshModel();
	}

	@Override
	public Object getColumnValue(AppTreeNode node, int column) {
		FactNodeData data = (FactNodeData) node.getUserObject();
		if ((data instanceof AgentData) && (data.getType() == 24) && (data.getSelectState() == 2)) {
			return super.getColumnValue(node, column) + " x" + ((AgentData) data).instances;
		}
		return super.getColumnValue(node, column);
	}
}
