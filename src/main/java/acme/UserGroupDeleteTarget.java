package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import org.w3c.dom.Node;

/**
 * The item panel of a user group (user tree): the group the move and delete actions take, and whose items are
 * shown (showItems).
 */
public class UserGroupDeleteTarget extends ItemPanel {

	/** the trees whose nodes a group holds (SidebarTabPanel's tabs) */
	private static final short[] ITEM_TREES = { 2, 4, 5, 7, 8, 9, 6, 1, 12, 3, 10, 11 };

	public UserGroupDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/**
	 * Shows the group's items in a dialog (SidebarTabPanel: a tab a tree, the nodes the group holds ticked), whose
	 * submit makes the nodes ticked its items (table_dg_item) and records it (event on type 33).
	 */
	public void showItems() {
		for (short tree : ITEM_TREES) {
			AppContext.mainFrame.loadTree(tree);
		}
		SidebarTabPanel panel = new SidebarTabPanel(this, "", items(1), items(2), items(3));
		Actions.showDialog(new ChooserDialog(), panel, AppContext.terms.getTerm("window_title.User_group_items"));
	}

	/** @return the group's items of the level (1 items, 2 secondary, 3 third): &lt;items&gt;&lt;item type= id=/&gt;...&lt;/items&gt; */
	private Node items(int level) {
		StringBuilder items = new StringBuilder("<items>");
		for (Object[] row : DbAccess.query("SELECT item_type, item_id FROM table_dg_item WHERE dg_id=? AND item_level=? ORDER BY item_type, item_id", getId(), level)) {
			items.append("<item type=\"").append(DbAccess.toInt(row[0])).append("\" id=\"").append(DbAccess.toInt(row[1])).append("\"/>");
		}
		return CXmlDocumentFactory.createXMLDoc(items.append("</items>").toString()).getFirstChild();
	}
}
