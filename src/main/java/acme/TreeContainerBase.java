package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The base of the client's tree containers: the tree (a FactTreeBase) a container shows, the item panel it is shown
 * in (its owner, none for the trees of the main window), the columns it shows, and whether it shows only the
 * selected nodes (its view state). A container shows a copy of a tree its loader built (load), so that each
 * container checks and selects its nodes on its own.
 */
public abstract class TreeContainerBase implements TreeContainer, TreePanel {

	protected FactTreeBase tree;
	protected final CampaignSessionContext owner;
	/** the code FactTreeBase.copyTree copies this tree's nodes with (its node data's class) */
	protected final short copyType;
	protected boolean showingOnlySelectedNodes;
	private final ViewState viewState = new ViewState(this);

	protected TreeContainerBase(CampaignSessionContext owner, short copyType) {
		this.owner = owner;
		this.copyType = copyType;
	}

	/** @return a new tree of the type (1 users ... 17 dashboard) for the holder */
	public static FactTreeBase newTree(short treeType, TreeContainer holder) {
		switch (treeType) {
			case 1:
				return new ListTreeFactory(holder);
			case 2:
				return new SutTree(holder);
			case 3:
				return new AgentTree(holder);
			case 4:
				return new RequirementTree(holder);
			case 5:
				return new ObjectTreeController(holder);
			case 6:
				return new ProjectTree(holder);
			case 7:
				return new TestTreeFactory(holder);
			case 8:
				return new CampaignTree(holder);
			case 9:
				return new DefectTree(holder);
			case 10:
				return new DocumentTree(holder);
			case 11:
				return new SqlReportTree(holder);
			case 12:
				return new AssetTree(holder);
			case 17:
				return new DashboardTree(holder);
			default:
				return new DefaultTreeFactory(holder, treeType);
		}
	}

	/** @return the code FactTreeBase.copyTree copies the nodes of the tree of the type with: the type itself (assets 12, calendars 16) */
	public static short copyTypeOf(short treeType) {
		return treeType;
	}

	public FactTreeBase getTreeFactory() {
		return tree;
	}

	/** the item panel the tree is shown in */
	public CampaignSessionContext getOwner() {
		return owner;
	}

	/**
	 * the view the tree's rows are shown in by the tree-view modes: the item panel the tree is shown in, for a tree
	 * of the main window the item panel shown beside it
	 */
	public CampaignSessionContext getOriginatingView() {
		return ((owner == null) && (AppContext.mainFrame != null)) ? AppContext.mainFrame.selectedPanel : owner;
	}

	/** the panel of the tree (its buttons above its table) */
	public JPanel getPanel() {
		return tree.getPanel();
	}

	/** the container is the panel and view of its tree */
	public TreeContainerBase getTreePanel() {
		return this;
	}

	public TreeContainerBase getTreeView() {
		return this;
	}

	/** whether the view shows only the selected nodes */
	public ViewState getViewState() {
		return viewState;
	}

	/**
	 * The columns its column chooser picked (ColumnPickerPanel: campaign sessions' nodes): a test tree shows the
	 * results there of its tests and test cases, a column a session; the tree is shown again.
	 */
	public void setSelectedColumns(Vector selectedColumns) {
		if (tree instanceof TestTree) {
			java.util.LinkedHashMap sessions = new java.util.LinkedHashMap();
			for (Object node : selectedColumns) {
				FactNodeData session = (FactNodeData) ((AppTreeNode) node).getUserObject();
				sessions.put(Integer.valueOf(session.getId()), session.getName());
			}
			((TestTree) tree).setSessionColumns(sessions);
			Actions.refreshTree(this);
		}
	}

	public boolean getShowingOnlySelectedNodes() {
		return showingOnlySelectedNodes;
	}

	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
		this.showingOnlySelectedNodes = showingOnlySelectedNodes;
	}

	/** shows a copy of the tree under the root a loader built, its nodes indexed by key and by name */
	public void load(AppTreeNode loadedRoot) {
		AppTreeNode root = FactTreeBase.copyTree(copyType, loadedRoot);
		Hashtable nodesById = new Hashtable();
		Hashtable nodesByName = new Hashtable();
		FactTreeBase.indexNodes(root, nodesById, nodesByName);
		show(root, nodesById, nodesByName);
	}

	/** shows the tree under the root (a copy the container may change), whose nodes the tables index by key and by name */
	public void show(TreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		tree.loadTree(tree.getTreeType(), (AppTreeNode) root, nodesById, nodesByName);
	}
}
