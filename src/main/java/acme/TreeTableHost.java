package acme;

/**
 * What a dialog is opened on: the node of a tree table.
 */
public interface TreeTableHost {

	AppTreeNode getTreeTableNode();
}
