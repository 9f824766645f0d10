package acme;

/**
 * A panel showing a tree (a tree container) whose rows an item panel shows in the tree-view modes
 * (Actions.applyTreeModeOne ...): the tree, and the item panel (the view) the rows are shown in.
 */
public interface TreePanel extends TreeContainer {

	FactTreeBase getTreeFactory();

	CampaignSessionContext getOriginatingView();
}
