package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;

/**
 * The item panel of a project (project tree): the project the move, delete and create-sprint actions take, and
 * whose users are shown (showUsers).
 */
public class ProjectDeleteTarget extends ItemPanel {

	public ProjectDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/**
	 * Shows the project's users in a dialog (ProjectUsersPanel: the user tree, the users of the project checked),
	 * where a user with the right to (1110) makes the users checked the project's.
	 */
	public void showUsers() {
		StringBuilder users = new StringBuilder("<users>");
		for (Object[] row : DbAccess.query("SELECT user_id FROM table_project_user WHERE project_id=? ORDER BY user_id", getId())) {
			users.append("<user id=\"").append(DbAccess.toInt(row[0])).append("\"/>");
		}
		AppTreeNode root = FactTreeBase.copyTree((short) 1, AppContext.userTreeRoot);
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		String title = AppContext.terms.getTerm("window_title.Project_users");
		// the dialog the panel is of: the project's
		BaseDialogPanel dialog = new BaseDialogPanel((AppTreeNode) getTreeTableNode()) {
			public void cleanup() {
			}

			public void cancel() {
				SelectionUtils.closePanel();
			}

			public void submit() {
			}
		};
		ProjectUsersPanel panel = new ProjectUsersPanel(dialog, title, root, nodes, names,
				CXmlDocumentFactory.createXMLDoc(users.append("</users>").toString()).getFirstChild());
		Actions.showDialog(new ChooserDialog(), panel.getMainPanel(), title);
	}
}
