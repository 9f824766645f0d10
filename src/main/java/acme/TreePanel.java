package acme;

/**
 * A panel showing a tree whose rows an item panel shows in the tree-view modes (Actions.applyTreeModeOne ...):
 * the tree, and the item panel (the view) the rows are shown in.
 */
public interface TreePanel {

	FactTreeBase getTreeFactory();

	CampaignSessionContext getOriginatingView();
}
