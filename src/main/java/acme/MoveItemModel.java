package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The base of the move dialogs' models (Actions.showMove...): it names the item moved (the context's tree node)
 * and shows the folders of the item's tree, in which the user chooses where the item goes; its submit puts the
 * item in that folder, records the move, shows the tree anew and closes the dialog through its Actions dispose
 * method (dispose()).
 */
public abstract class MoveItemModel extends CampaignSessionContext {

	/** cancel and submit (which moves) */
	protected final ControlBar buttons;
	/** the kind of the item (null for a folder) */
	protected final ItemKind kind;
	/** the item moved: its type, id and name */
	protected final FactNodeData item;
	/** the type of the nodes the item can go in: the type of the node that holds it now */
	protected final short parentType;
	/** the folders of the item's tree, where the destination is chosen */
	protected final JTree folderTree;

	protected MoveItemModel(TreeNode node, String kindName) {
		super(node);
		kind = ItemKind.get(kindName);
		item = (FactNodeData) node.getUserObject();
		parentType = ((FactNodeData) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getType();
		buttons = new ControlBar(1L + 2L, this);

		folderTree = folderTree(copyFolders((DefaultMutableTreeNode) node.getRoot(), node, this::isDestination));

		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(new JLabel(AppContext.terms.getTerm("label.Move_to_folder", item.getName())), BorderLayout.NORTH);
		core.add(new JScrollPane(folderTree), BorderLayout.CENTER);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * @return a copy of the node's subtree that keeps the destinations and the nodes above them, without the excluded
	 * node and its subtree; null when there is no destination
	 */
	static DefaultMutableTreeNode copyFolders(DefaultMutableTreeNode node, DefaultMutableTreeNode excluded, Predicate<FactNodeData> destination) {
		if (node == excluded) {
			return null;
		}
		FactNodeData data = (FactNodeData) node.getUserObject();
		DefaultMutableTreeNode copy = new DefaultMutableTreeNode(data);
		for (Enumeration children = node.children(); children.hasMoreElements();) {
			DefaultMutableTreeNode child = copyFolders((DefaultMutableTreeNode) children.nextElement(), excluded, destination);
			if (child != null) {
				copy.add(child);
			}
		}
		return ((copy.getChildCount() > 0) || destination.test(data)) ? copy : null;
	}

	/** @return a tree of the nodes (all shown), where one is chosen */
	static JTree folderTree(DefaultMutableTreeNode root) {
		JTree tree = new JTree(new DefaultTreeModel((root == null) ? new DefaultMutableTreeNode() : root));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		return tree;
	}

	/** @return the node data chosen in the tree, null for none */
	static FactNodeData chosen(JTree tree) {
		TreePath path = tree.getSelectionPath();
		return (path == null) ? null : (FactNodeData) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/** @return true when the item can go in the node: a node of the type of the one it is in (a folder, a task folder) */
	protected boolean isDestination(FactNodeData data) {
		return (data != null) && (data.getType() == parentType);
	}

	/** closes the dialog through its Actions dispose method */
	protected abstract void dispose();

	/**
	 * Puts the item in the destination.
	 * @return the number of rows changed (1), -1 when the change failed
	 */
	protected int move(FactNodeData destination) {
		int folderId = (destination.getType() == 1) ? ItemKind.ROOT_FOLDERS[kind.tree] : destination.getId();
		return kind.moveTo(item.getId(), folderId);
	}

	/** shows the tree of the item anew */
	protected void reloadTree() {
		ItemKind.reloadTree(kind.tree);
	}

	public ControlBar getButtons() {
		return buttons;
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel move    ]  ", "disposing all internal components of " + getClass().getSimpleName() + "...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel move    ]  ", "cancel pressed");
		cleanup();
		dispose();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel move    ]  ", "submit pressed");
		FactNodeData destination = chosen(folderTree);
		// a destination is required; without one an error shows and the dialog stays open
		if ((destination == null) || !isDestination(destination)) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content.Missing_folder"),
					AppContext.terms.getTerm("error.resolution.Select_folder"), 0);
			return;
		}
		if (move(destination) < 0) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Move_failed", item.getName()), 0);
			return;
		}
		ItemKind.addEvent(item.getType(), item.getId(), ItemKind.EVENT_MODIFIED, "--> " + destination.getName());
		reloadTree();
		cleanup();
		dispose();
	}
}
