package acme;

import java.util.Hashtable;

/**
 * A copy of the defect tree in a panel (the tree a track of the dashboard is about: CreateTrackPanel), in which the user
 * selects a node.
 */
public class DefectTreePanel extends TreeContainerBase {

	/** shows the tree under the root (a copy), whose nodes the tables index by key and by name */
	public DefectTreePanel(CampaignSessionContext owner, TreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		super(owner, (short) 9);
		tree = new DefectTree(this);
		show(root, nodesById, nodesByName);
	}
}
