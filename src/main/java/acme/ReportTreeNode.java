package acme;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trees the reports are built from; its user object is a TreeNodeObject.
 */
public class ReportTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
}
