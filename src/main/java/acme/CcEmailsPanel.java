package acme;

import java.util.Hashtable;

/**
 * The user tree of a defect's creation, whose checked users (12) are told of it (their e-mails): a tree as the
 * assignees'.
 */
public class CcEmailsPanel extends AssigneePanel {

	public CcEmailsPanel(CreateDefectPanel owner, AppTreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		super(owner, root, nodesById, nodesByName);
	}
}
