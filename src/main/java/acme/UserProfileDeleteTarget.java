/*
 * Lists the user profiles from the database and keeps the profile chosen in that list as the item
 * the create, copy, edit and delete buttons act on. Each finished selection change rebuilds the
 * right tree beside the list from that profile's rights. The profile's rights string is split into
 * one module list and then action lists, and every id becomes a checked leaf. The panel also
 * serves as the right tree's container, holding its column and selected-only view settings.
 */
package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The user profiles screen: the profiles (whose chosen one is the item the create, copy, edit and delete actions
 * take: getTreeTableNode) and the rights of the chosen profile, in a right tree (its modules and actions, the tree
 * this panel holds as a tree container).
 */
public class UserProfileDeleteTarget extends ItemPanel implements TreeContainer {

	private final RightTree rights = new RightTree(this);
	private boolean showingOnlySelectedNodes;

	public UserProfileDeleteTarget() {
		super();
		reload();
		// Events still adjusting are skipped, so choose runs once per finished selection change.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				choose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final String term : new String[] { "button.Create", "button.Copy", "button.Edit", "button.Delete" }) {
			JButton button = new JButton(AppContext.terms.getTerm(term));
			button.addActionListener(e -> {
				// Create needs no chosen profile; copy, edit and delete do nothing while
				// treeTableNode is null, and only the delete term reaches the last branch.
				if (term.equals("button.Create")) {
					Actions.showCreateUserProfileDialog(this);
				} else if ((treeTableNode != null) && term.equals("button.Copy")) {
					Actions.showCopyUserProfileDialog(this);
				} else if ((treeTableNode != null) && term.equals("button.Edit")) {
					Actions.showEditUserProfileDialog(this);
				} else if (treeTableNode != null) {
					Actions.showDeleteUserProfileDialog(this);
				}
			});
			buttons.add(button);
		}
		core.removeAll();
		core.add(buttons, BorderLayout.NORTH);
		core.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new javax.swing.JScrollPane(table), rights.getPanel()), BorderLayout.CENTER);
	}

	/** lists the profiles anew from the database */
	public void reload() {
		table.load(new String[] { AppContext.terms.getTerm("label.Profile") }, "SELECT userprofile_id, 0, userprofile_name FROM table_userprofile ORDER BY userprofile_name");
		// Clearing the item here means the actions see no profile until a selection change runs
		// choose again.
		treeTableNode = null;
	}

	/** makes the profile chosen in the list the item of the actions, and shows its rights */
	private void choose() {
		Vector chosen = table.getSelection().getEntries();
		// With nothing chosen, only the root is loaded, which empties the shown rights.
		treeTableNode = chosen.isEmpty() ? null : new AppTreeNode(chosen.get(0));
		AppTreeNode root = new AppTreeNode(new RightData((short) 1, 0, AppContext.terms.getTerm("label.Rights"), 22));
		if (!chosen.isEmpty()) {
			// The -1 limit keeps trailing empty lists: "3,5:" gives ["3,5", ""], a Modules node
			// holding 3 and 5 plus an empty Actions node.
			String[] lists = new RightsParser(DataAccessFacade.reader().getProfileRights("" + ((FactNodeData) chosen.get(0)).getId())).getRights().split(":", -1);
			for (int i = 0; i < lists.length; i++) {
				AppTreeNode kind = new AppTreeNode(new RightData((short) 22, i, AppContext.terms.getTerm((i == 0) ? "label.Modules" : "label.Actions"), 22));
				for (String id : lists[i].split(",")) {
					// An empty list splits to [""]; skipping it keeps Integer.parseInt from
					// getting an empty string.
					if (id.length() > 0) {
						RightData right = new RightData((short) 21, Integer.parseInt(id), id, i);
						right.setChecked(true);
						kind.add(new AppTreeNode(right));
					}
				}
				root.add(kind);
			}
		}
		java.util.Hashtable nodesById = new java.util.Hashtable();
		java.util.Hashtable nodesByName = new java.util.Hashtable();
		// loadTree takes the nodes indexed by id and by name as well as the root.
		FactTreeBase.indexNodes(root, nodesById, nodesByName);
		rights.loadTree((short) 21, root, nodesById, nodesByName);
		rights.expandAll();
	}

	public FactTreeBase getTreeFactory() {
		return rights;
	}

	public void setSelectedColumns(Vector selectedColumns) {
		// Column 0, the tree, is never hidden.
		for (int column = 1; column < rights.getColumnNames().length; column++) {
			if (!selectedColumns.contains(Integer.valueOf(column))) {
				rights.hideColumn(column);
			}
		}
	}

	public boolean getShowingOnlySelectedNodes() {
		return showingOnlySelectedNodes;
	}

	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
		this.showingOnlySelectedNodes = showingOnlySelectedNodes;
	}
}
