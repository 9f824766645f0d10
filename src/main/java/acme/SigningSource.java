package acme;

/**
 * An item that can be signed (Actions.showSignatureDialog, showCheckSignatureDialog): a test, a requirement or a
 * specification, given by its tree node.
 */
public interface SigningSource {

	TreeNode getTreeTableNode();
}
