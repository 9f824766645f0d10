package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.gui.DashboardTabRefresher;
import com.zenrano.xstudio.gui.DashboardTrackContainer;
import com.zenrano.xstudio.gui.SpecTreeContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * The content of the client's main window: a tab a tree (users, SUTs, agents, requirements, specifications,
 * projects, tests, campaigns, defects, documents, SQL reports, assets, calendars, dashboard tree), each a split pane
 * with the tree on the left (loaded from the database when its tab is first shown) and, on the right, the item panel
 * of the node selected (ItemPanel.create: the context the actions of the node take, selectedPanel); the third tab
 * (DASHBOARD_TAB) shows the dashboard's tracks (044's DashboardTrackContainer); a status line below. The client's
 * jobs (the Actions) are reached through the menu bar (the jobs of the window, of the tree shown and of the node
 * selected) and through the pop-up menu of a tree (the jobs of its node). The window keeps the history of the nodes
 * the user selected (AppContext.selectionHistory) and the split panes its preferences save.
 */
public class MainFrameContext extends JPanel implements MainWindow {

	private static final long serialVersionUID = 1L;

	/** the trees of the tabs, in their order */
	private static final short[] TREES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 16, 17 };
	private static final String[] TAB_TERMS = { "tab.Users", "tab.Suts", "tab.Agents", "tab.Requirements", "tab.Specifications", "tab.Projects", "tab.Tests",
			"tab.Campaigns", "tab.Defects", "tab.Documents", "tab.Sql_reports", "tab.Assets", "tab.Calendars", "tab.Dashboard_tree" };
	/** the tab of the dashboard's tracks (DashboardTabRefresher puts the dashboard there), before the trees' tabs from there on */
	private static final int DASHBOARD_TAB = 2;

	/** the item panel of the node selected in the tree shown (none before a selection) */
	public CampaignSessionContext selectedPanel;

	private final Container contentPane;
	/** the tabs: the trees' and the dashboard's */
	public final JTabbedPane mainTabbedPane = new JTabbedPane();
	private final JLabel statusLine = new JLabel(" ");
	private final JCheckBoxMenuItem onlySelectedItem = new JCheckBoxMenuItem();
	/** the containers of the trees loaded, by tree type */
	private final Hashtable<Short, TreeContainer> containers = new Hashtable<Short, TreeContainer>();
	/** the tree of test cases (of a test's item panel) whose selection and pop-up menu are listened to */
	private TreeContainer testcaseTree;
	/** the test's item panel that shows that tree (and the procedure of the test case selected in it) */
	private TestDeleteTarget testcasesPanel;
	private final Hashtable<Short, JSplitPane> splitPanes = new Hashtable<Short, JSplitPane>();
	/** whether a selection is recorded in the history (not while going to a node of the history) */
	private boolean recording = true;
	private ServerSettingsScreen serverSettingsScreen;

	public MainFrameContext(Container contentPane) {
		super(new BorderLayout());
		this.contentPane = contentPane;
		AppContext.mainFrame = this;
		// a new window (after a log off) starts a new history
		AppContext.selectionHistory = new TreeSelection.History();
		for (int i = 0; i < TREES.length; i++) {
			if (i == DASHBOARD_TAB) {
				mainTabbedPane.addTab(AppContext.terms.getTerm("tab.Dashboard"), new JPanel());
			}
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
			splitPane.setDividerLocation(300);
			splitPanes.put(Short.valueOf(TREES[i]), splitPane);
			mainTabbedPane.addTab(AppContext.terms.getTerm(TAB_TERMS[i]), splitPane);
		}
		mainTabbedPane.addChangeListener(e -> {
			if (mainTabbedPane.getSelectedIndex() == DASHBOARD_TAB) {
				// the dashboard is read when its tab is first shown
				if (dashboardTrackContainer == null) {
					reloadDefaultDashboard();
				}
			} else if (mainTabbedPane.getSelectedIndex() >= 0) {
				getContainer(getTreeType());
				showSelection(getTreeType());
			}
		});
		add(mainTabbedPane, BorderLayout.CENTER);
		add(statusLine, BorderLayout.SOUTH);
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		JFrame frame = getFrame();
		if (frame != null) {
			frame.setJMenuBar(buildMenuBar());
		}
		applyPreferences();
		getContainer(TREES[0]);
		refreshStatusPanel();
	}

	/** places the dividers of the split panes where the user's preferences saved them (Actions.saveUserPreferences) */
	private void applyPreferences() {
		if (AppContext.userPreferences == null) {
			return;
		}
		int[] dividers = { AppContext.userPreferences.getLastDividerLocationUser(), AppContext.userPreferences.getLastDividerLocationSut(),
				AppContext.userPreferences.getLastDividerLocationAgent(), AppContext.userPreferences.getLastDividerLocationRequirement(),
				AppContext.userPreferences.getLastDividerLocationSpecification(), AppContext.userPreferences.getLastDividerLocationProject(),
				AppContext.userPreferences.getLastDividerLocationTest(), AppContext.userPreferences.getLastDividerLocationCampaign(),
				AppContext.userPreferences.getLastDividerLocationDefect(), AppContext.userPreferences.getLastDividerLocationDocument(),
				AppContext.userPreferences.getLastDividerLocationSqlReport() };
		for (int i = 0; i < dividers.length; i++) {
			if (dividers[i] > 0) {
				splitPanes.get(Short.valueOf(TREES[i])).setDividerLocation(dividers[i]);
			}
		}
	}

	/** the main window */
	public JFrame getFrame() {
		return (JFrame) SwingUtilities.getWindowAncestor(contentPane);
	}

	public JTabbedPane getTabbedPane() {
		return mainTabbedPane;
	}

	/** keeps the server settings screen, which the settings menu shows again, and shows the server in the status line */
	public void loadServerSettings(ServerSettingsScreen screen) {
		serverSettingsScreen = screen;
		refreshStatusPanel();
	}

	// --- the trees ---

	/** @return the type of the tree shown (the dashboard tree's in the dashboard's tab) */
	public short getTreeType() {
		int tab = Math.max(0, mainTabbedPane.getSelectedIndex());
		return (tab == DASHBOARD_TAB) ? 17 : TREES[(tab < DASHBOARD_TAB) ? tab : tab - 1];
	}

	/** shows the tab of the tree (loaded when first shown) */
	public void showTree(short treeType) {
		for (int i = 0; i < TREES.length; i++) {
			if (TREES[i] == treeType) {
				mainTabbedPane.setSelectedIndex((i < DASHBOARD_TAB) ? i : i + 1);
			}
		}
		getContainer(treeType);
	}

	/** @return the container of the tree of the type, loaded from the database when it was not */
	public TreeContainer getContainer(short treeType) {
		TreeContainer container = containers.get(Short.valueOf(treeType));
		if (container == null) {
			reloadTree(treeType);
			container = containers.get(Short.valueOf(treeType));
		}
		return container;
	}

	/** the container of the tree shown */
	public TreeContainer getTreePanel() {
		return getContainer(getTreeType());
	}

	public TreeContainer getActiveTreeHolder() {
		return getTreePanel();
	}

	public TreeContainer getUserTreePanel() {
		return getContainer((short) 1);
	}

	public SutTreeContainer getSutTreePanel() {
		return (SutTreeContainer) getContainer((short) 2);
	}

	public AgentTreeContainer getAgentTreePanel() {
		return (AgentTreeContainer) getContainer((short) 3);
	}

	public RequirementTreeContainer getRequirementTreePanel() {
		return (RequirementTreeContainer) getContainer((short) 4);
	}

	public SpecTreeContainer getSpecificationTreePanel() {
		return (SpecTreeContainer) getContainer((short) 5);
	}

	public ProjectTreeContainer getProjectTreePanel() {
		return (ProjectTreeContainer) getContainer((short) 6);
	}

	public TestTreeContainer getTestTreePanel() {
		return (TestTreeContainer) getContainer((short) 7);
	}

	public CampaignTreeContainer getCampaignTreePanel() {
		return (CampaignTreeContainer) getContainer((short) 8);
	}

	public RootContainer getDefectTreePanel() {
		return (RootContainer) getContainer((short) 9);
	}

	public DocumentTreeFrame getDocumentTreePanel() {
		return (DocumentTreeFrame) getContainer((short) 10);
	}

	public SqlReportTreeContainer getSqlReportTreePanel() {
		return (SqlReportTreeContainer) getContainer((short) 11);
	}

	public AssetTreeContainer getAssetTreePanel() {
		return (AssetTreeContainer) getContainer((short) 12);
	}

	public DashboardTaskTreeContainer getDashboardTaskTreePanel() {
		return (DashboardTaskTreeContainer) getContainer((short) 17);
	}

	/**
	 * Reads the tree of the type from the database and shows it in its tab; the node selected stays selected when
	 * it is still there.
	 */
	public void reloadTree(short treeType) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "loading tree " + treeType + "...");
		TreeContainer container = containers.get(Short.valueOf(treeType));
		String selectedKey = null;
		if ((container != null) && container.getTreeFactory().isReady() && (container.getTreeFactory().getTable().getSelectedRow() >= 0)) {
			selectedKey = container.getTreeFactory().getSelectedNodeId();
		}
		CampaignReportBuilder builder = new CampaignReportBuilder();
		switch (treeType) {
			case 1:
				builder.loadUserTree(false);
				container = new UserTreeContainer(this, true);
				break;
			case 5:
				builder.loadSpecTree(false);
				container = new SpecTreeContainer(this, true);
				break;
			case 10:
				builder.loadDocumentTree(false);
				container = new DocumentTreeFrame(this, true);
				break;
			case 16:
				builder.buildCalendarTree();
				if (container == null) {
					container = new TreeContainerBase(null, TreeContainerBase.copyTypeOf(treeType)) {
						{
							tree = new DefaultTreeFactory(this, (short) 16);
						}
					};
				}
				// the calendar tree's nodes are of several classes: shown as loaded, not copied
				Hashtable nodesById = new Hashtable();
				Hashtable nodesByName = new Hashtable();
				FactTreeBase.indexNodes(AppContext.calendarTreeRoot, nodesById, nodesByName);
				((TreeContainerBase) container).show(AppContext.calendarTreeRoot, nodesById, nodesByName);
				break;
			default:
				if (container == null) {
					container = newContainer(treeType);
				}
				reload(container);
				break;
		}
		containers.put(Short.valueOf(treeType), container);
		keepTreeContainer(treeType, container);
		listen(treeType, container);
		JSplitPane splitPane = splitPanes.get(Short.valueOf(treeType));
		int divider = splitPane.getDividerLocation();
		splitPane.setLeftComponent(container.getTreeFactory().getPanel());
		splitPane.setDividerLocation(divider);
		if ((selectedKey != null) && (container.getTreeFactory().getNodeById(selectedKey) != null)) {
			container.getTreeFactory().selectNode(selectedKey, false);
		} else if (selectedKey != null) {
			// the node selected is no more (deleted): its item panel goes
			showSelection(treeType);
		}
	}

	private TreeContainer newContainer(short treeType) {
		switch (treeType) {
			case 2:
				return new SutTreeContainer();
			case 3:
				return new AgentTreeContainer();
			case 4:
				return new RequirementTreeContainer();
			case 6:
				return new ProjectTreeContainer();
			case 7:
				return new TestTreeContainer();
			case 8:
				return new CampaignTreeContainer();
			case 9:
				return new RootContainer();
			case 11:
				return new SqlReportTreeContainer();
			case 12:
				return new AssetTreeContainer();
			default:
				return new DashboardTaskTreeContainer();
		}
	}

	private static void reload(TreeContainer container) {
		if (container instanceof SutTreeContainer) {
			((SutTreeContainer) container).reload();
		} else if (container instanceof AgentTreeContainer) {
			((AgentTreeContainer) container).reload();
		} else if (container instanceof RequirementTreeContainer) {
			((RequirementTreeContainer) container).reload();
		} else if (container instanceof ProjectTreeContainer) {
			((ProjectTreeContainer) container).reload();
		} else if (container instanceof TestTreeContainer) {
			((TestTreeContainer) container).reload();
		} else if (container instanceof CampaignTreeContainer) {
			((CampaignTreeContainer) container).reload();
		} else if (container instanceof RootContainer) {
			((RootContainer) container).reload();
		} else if (container instanceof SqlReportTreeContainer) {
			((SqlReportTreeContainer) container).reload();
		} else if (container instanceof AssetTreeContainer) {
			((AssetTreeContainer) container).reload();
		} else {
			((DashboardTaskTreeContainer) container).reload();
		}
	}

	/** shows the item panel of each node selected in the tree, and the tree's pop-up menu */
	private void listen(final short treeType, final TreeContainer container) {
		final FactTreeBase tree = container.getTreeFactory();
		tree.getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
			if (!e.getValueIsAdjusting() && (containers.get(Short.valueOf(treeType)) == container)) {
				showSelection(treeType);
			}
		});
		tree.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			private void popup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					int row = tree.getTable().rowAtPoint(e.getPoint());
					if (row >= 0) {
						tree.getTable().setRowSelectionInterval(row, row);
					}
					buildPopupMenu(treeType, container).show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Shows under the test's item panel the tree of its test cases: a test case selected there is the item that the Item
	 * menu and the pop-up menu of that tree take, and its procedure shows in the test's panel.
	 */
	private void showTestcases(ItemPanel testPanel, final TreeContainer testcases) {
		final FactTreeBase tree = testcases.getTreeFactory();
		testPanel.showBelow(AppContext.terms.getTerm("element.Testcases"), tree.getPanel());
		testcasesPanel = (TestDeleteTarget) testPanel;
		if (testcases == testcaseTree) {
			return;
		}
		testcaseTree = testcases;
		tree.getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
			if (!e.getValueIsAdjusting() && (tree.getTable().getSelectedRow() >= 0)) {
				selectedPanel = ItemPanel.create(tree.getSelectedNode(), testcases);
				testcasesPanel.showProcedure(tree.getSelectedNode());
			}
		});
		tree.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			private void popup(MouseEvent e) {
				int row = tree.getTable().rowAtPoint(e.getPoint());
				if (e.isPopupTrigger() && (row >= 0)) {
					tree.getTable().setRowSelectionInterval(row, row);
					buildPopupMenu((short) 7, testcases).show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}

	/** shows the item panel of the node selected in the tree (none when no node is) and records the selection */
	private void showSelection(short treeType) {
		TreeContainer container = containers.get(Short.valueOf(treeType));
		JSplitPane splitPane = splitPanes.get(Short.valueOf(treeType));
		if ((container == null) || !container.getTreeFactory().isReady() || (container.getTreeFactory().getTable().getSelectedRow() < 0)) {
			selectedPanel = null;
			splitPane.setRightComponent(new JPanel());
			return;
		}
		AppTreeNode node = container.getTreeFactory().getSelectedNode();
		ItemPanel panel = ItemPanel.create(node, container);
		selectedPanel = panel;
		if ((panel instanceof TestDeleteTarget) && (container.getTreeFactory() instanceof TestTreeFactory)) {
			showTestcases(panel, ((TestTreeFactory) container.getTreeFactory()).getTestcaseTreePanel());
		}
		int divider = splitPane.getDividerLocation();
		splitPane.setRightComponent(panel.getCore());
		splitPane.setDividerLocation(divider);
		if (recording) {
			AppContext.selectionHistory.add(new TreeSelection((FactNodeData) node.getUserObject(), treeType));
		}
	}

	/**
	 * Shows the node of the key in the tree of the type (its tab, the node selected and its item panel); a root's key
	 * ("root_...") shows the root. The node is expanded when asked; the selection is recorded in the history when
	 * traced.
	 */
	public void showNode(short treeType, boolean expand, String nodeKey, boolean traceChange) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "showing node " + nodeKey + " of tree " + treeType + "...");
		recording = traceChange;
		showTree(treeType);
		FactTreeBase tree = getContainer(treeType).getTreeFactory();
		tree.selectNode(nodeKey, traceChange);
		final AppTreeNode node = nodeKey.startsWith(FactNodeData.typeName((short) 1)) ? tree.getRoot() : tree.getNodeById(nodeKey);
		// the selection is made on the Swing thread after this call: so are these
		SwingUtilities.invokeLater(() -> {
			if (expand && (node != null)) {
				tree.expandNode(node);
			}
			recording = true;
		});
	}

	// --- the split panes the preferences save ---

	public JSplitPane userSplitPane() {
		return splitPanes.get(Short.valueOf((short) 1));
	}

	public JSplitPane sutSplitPane() {
		return splitPanes.get(Short.valueOf((short) 2));
	}

	public JSplitPane agentSplitPane() {
		return splitPanes.get(Short.valueOf((short) 3));
	}

	public JSplitPane requirementSplitPane() {
		return splitPanes.get(Short.valueOf((short) 4));
	}

	public JSplitPane specificationSplitPane() {
		return splitPanes.get(Short.valueOf((short) 5));
	}

	public JSplitPane projectSplitPane() {
		return splitPanes.get(Short.valueOf((short) 6));
	}

	public JSplitPane testSplitPane() {
		return splitPanes.get(Short.valueOf((short) 7));
	}

	public JSplitPane campaignSplitPane() {
		return splitPanes.get(Short.valueOf((short) 8));
	}

	public JSplitPane defectSplitPane() {
		return splitPanes.get(Short.valueOf((short) 9));
	}

	public JSplitPane documentSplitPane() {
		return splitPanes.get(Short.valueOf((short) 10));
	}

	public JSplitPane sqlReportSplitPane() {
		return splitPanes.get(Short.valueOf((short) 11));
	}

	// --- the reloads of the trees ---

	public void reloadUserTree() {
		reloadTree((short) 1);
	}

	public void reloadSutTree() {
		reloadTree((short) 2);
	}

	public void reloadAgentTree() {
		reloadTree((short) 3);
	}

	public void reloadRequirementTree() {
		reloadTree((short) 4);
	}

	public void reloadSpecificationTree() {
		reloadTree((short) 5);
	}

	public void reloadProjectTree() {
		reloadTree((short) 6);
	}

	public void reloadTestTree() {
		reloadTree((short) 7);
	}

	public void reloadCampaignTree() {
		reloadTree((short) 8);
	}

	public void reloadDefectTree() {
		reloadTree((short) 9);
	}

	public void reloadDocumentTree() {
		reloadTree((short) 10);
	}

	public void reloadSqlReportTree() {
		reloadTree((short) 11);
	}

	public void reloadAssetTree() {
		reloadTree((short) 12);
	}

	public void reloadDashboardTaskTree() {
		reloadTree((short) 17);
	}

	/** loads every tree loaded so far again from the database */
	public void reloadTrees() {
		for (short treeType : TREES) {
			if (containers.containsKey(Short.valueOf(treeType))) {
				reloadTree(treeType);
			}
		}
	}

	/** shows the trees' nodes again, after they were changed in place */
	public void refreshTrees() {
		for (TreeContainer container : containers.values()) {
			if (container.getTreeFactory().isReady()) {
				container.getTreeFactory().refreshModel();
			}
		}
	}

	public void refreshProjects() {
		reloadProjectTree();
	}

	public void refreshUsers() {
		reloadUserTree();
	}

	// --- the panels beside the trees ---

	/** shows the tasks of the user anew (the dashboard tree's) */
	public void refreshTaskPanel() {
		if (containers.containsKey(Short.valueOf((short) 17))) {
			reloadDashboardTaskTree();
		}
	}

	/** shows the item panel of the session selected anew (its data read again) */
	public void refreshSessionPanel() {
		if (selectedPanel instanceof CampaignSessionDeleteTarget) {
			showSelection(getTreeType());
		}
	}

	/** shows the dashboard's tracks anew when they are shown */
	public void refreshReportPanel() {
		if (dashboardTrackContainer != null) {
			Actions.refreshDashboardTracks(dashboardTrackContainer);
		}
	}

	/** the status line: the user, the server and database, and the number of nodes of the trees loaded */
	public void refreshStatusPanel() {
		int nodes = 0;
		for (TreeContainer container : containers.values()) {
			nodes += container.getTreeFactory().getNodesById().size();
		}
		String server = (AppContext.appConfig == null) ? "" : AppContext.appConfig.server + "/" + AppContext.appConfig.name;
		statusLine.setText(AppContext.terms.getTerm("label.User") + ": " + ((AppContext.currentUserName == null) ? "" : AppContext.currentUserName) + "   "
				+ AppContext.terms.getTerm("label.Database") + ": " + server + "   " + AppContext.terms.getTerm("label.Items") + ": " + nodes);
	}

	// --- the dashboard (044's DashboardTrackContainer and DashboardTabRefresher read these) ---

	/** the dashboard shown in the dashboard's tab: the default one, or the named one (dashboardName) */
	public DashboardTrackContainer dashboardTrackContainer;
	/** the name of the dashboard shown, null for the default one */
	private String dashboardName;
	/** the track documents (the item panels whose charts the tracks show), by the key of their item (a root's by its tree) */
	public Hashtable targetUniqueIdPanels = new Hashtable();
	/** the containers of the trees the tracks are on, each set when its tree is loaded: SUTs (2), requirements (4), specifications (5), tests (7), campaigns (8), defects (9) */
	public TreeContainer treeContainerReq, treeContainerSut, treeContainerSpec, treeContainerTest, treeContainerCampaign, treeContainerRepository;

	private void keepTreeContainer(short treeType, TreeContainer container) {
		switch (treeType) {
			case 2:
				treeContainerReq = container;
				break;
			case 4:
				treeContainerSut = container;
				break;
			case 5:
				treeContainerSpec = container;
				break;
			case 7:
				treeContainerTest = container;
				break;
			case 8:
				treeContainerCampaign = container;
				break;
			case 9:
				treeContainerRepository = container;
				AppContext.mainTree = container.getTreeFactory();
				break;
			default:
				break;
		}
	}

	/** loads the tree of the type when it was not loaded yet */
	public void loadTree(short treeType) {
		getContainer(treeType);
	}

	/** reads the default dashboard again and shows it in the dashboard's tab */
	public void reloadDefaultDashboard() {
		showDashboard(null);
	}

	/** reads the dashboard shown again (the named one) and shows it in the dashboard's tab */
	public void reloadNamedDashboard() {
		showDashboard(dashboardName);
	}

	/** shows the dashboard of the name (null: the default one) in the dashboard's tab, its tracks read from the database */
	public void showDashboard(String name) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[mainframe     ]  ", "showing dashboard " + name + "...");
		if (dashboardTrackContainer != null) {
			dashboardTrackContainer.clearTracks();
		}
		dashboardName = name;
		dashboardTrackContainer = new DashboardTrackContainer(this, name);
		SwingUtilities.invokeLater(new DashboardTabRefresher(this));
	}

	// --- the menus ---

	/** the menu bar: the jobs of the window, of the tree shown and of the node selected */
	private JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = menu(bar, "menu.File");
		item(file, "menu.Log_off", Actions::logOff);
		item(file, "menu.Exit", () -> Actions.exit(true, true));
		JMenu edit = menu(bar, "menu.Edit");
		item(edit, "menu.Undo", () -> Actions.undo(editable()));
		item(edit, "menu.Redo", () -> Actions.redo(editable()));
		JMenu view = menu(bar, "menu.Tree");
		item(view, "menu.Refresh_tree", () -> Actions.refreshTree(getTreePanel()));
		item(view, "menu.Refresh_all_trees", () -> Actions.refreshAllTrees(this));
		item(view, "menu.Expand_all", () -> Actions.expandAllNodes(getTreePanel()));
		item(view, "menu.Expand_all_but_testcases", () -> Actions.expandAllNodesExceptTestcases(getTreePanel()));
		item(view, "menu.Collapse_all", () -> Actions.collapseAllNodes(getTreePanel()));
		item(view, "menu.Columns", () -> {
			// the columns of a test tree: the campaign sessions whose results it shows
			if (getTreePanel().getTreeFactory() instanceof TestTree) {
				loadTree((short) 8);
				Actions.showDialog(new ChooserDialog(), new ColumnPickerPanel(getTreePanel(), ((TestTree) getTreePanel().getTreeFactory()).getSessionColumns(), (short) 8,
						(short) 9), AppContext.terms.getTerm("window_title.Columns_picker"));
			}
		});
		onlySelectedItem.setText(AppContext.terms.getTerm("menu.Show_only_selected_nodes"));
		onlySelectedItem.addActionListener(e -> Actions.setShowOnlySelectedNodes(getTreePanel(), onlySelectedItem.isSelected()));
		view.add(onlySelectedItem);
		view.addSeparator();
		item(view, "menu.Tree_mode_all", () -> treeView(Actions::applyTreeModeOne));
		item(view, "menu.Tree_mode_leaves", () -> treeView(Actions::applyTreeModeTwo));
		item(view, "menu.Expand_view", () -> treeView(Actions::refreshTreeViewA));
		item(view, "menu.Collapse_view", () -> treeView(Actions::refreshTreeViewB));
		view.addSeparator();
		item(view, "menu.Go_to", () -> {
			String id = JOptionPane.showInputDialog(this, AppContext.terms.getTerm("label.Id"));
			if ((id != null) && (id.trim().length() > 0)) {
				Actions.forceDisplay(id.trim());
			}
		});
		item(view, "menu.Back", Actions::openSelectedTreeNodeB);
		item(view, "menu.Forward", Actions::openSelectedTreeNodeA);
		JMenu node = menu(bar, "menu.Item");
		node.addMenuListener(new javax.swing.event.MenuListener() {
			public void menuSelected(javax.swing.event.MenuEvent e) {
				node.removeAll();
				for (Component item : buildPopupMenu(getTreeType(), getTreePanel()).getComponents()) {
					node.add(item);
				}
			}

			public void menuDeselected(javax.swing.event.MenuEvent e) {
			}

			public void menuCanceled(javax.swing.event.MenuEvent e) {
			}
		});
		JMenu tools = menu(bar, "menu.Tools");
		item(tools, "menu.Application_settings", Actions::showApplicationSettings);
		item(tools, "menu.User_preferences", Actions::showUserPreferences);
		item(tools, "menu.Server_settings", () -> {
			// a dialog of the main window (the screen on its own is the start's: its cancel leaves the program)
			if ((serverSettingsScreen == null) || (serverSettingsScreen.getDialog() == null)) {
				serverSettingsScreen = new ServerSettingsScreen();
				serverSettingsScreen.initialize();
			} else {
				serverSettingsScreen.getDialog().setVisible(true);
			}
		});
		item(tools, "menu.Edit_password", () -> Actions.showEditPassword(AppContext.currentUserId, AppContext.currentUserName));
		item(tools, "menu.Internationalization", Actions::showInternationalization);
		item(tools, "menu.Test_attributes", () -> Actions.showDialog(new ChooserDialog(), new AttributeDeleteTarget(false), AppContext.terms.getTerm("menu.Test_attributes")));
		item(tools, "menu.Test_parameters", () -> Actions.showDialog(new ChooserDialog(), new AttributeDeleteTarget(true), AppContext.terms.getTerm("menu.Test_parameters")));
		item(tools, "menu.User_profiles", () -> Actions.showDialog(new ChooserDialog(), new UserProfileDeleteTarget(), AppContext.terms.getTerm("menu.User_profiles")));
		item(tools, "menu.Add_timetag", Actions::showAddTimetagDialog);
		item(tools, "menu.Delete_timetag", Actions::showDeleteTimetagDialog);
		item(tools, "menu.Import_from_xml", Actions::importFromXml);
		item(tools, "menu.Import_from_excel", Actions::importFromExcel);
		item(tools, "menu.Update_statistics", Actions::startStatsCalculation);
		item(tools, "menu.Dependency_graph", () -> Actions.showDependencyGraph(false));
		item(tools, "menu.Check_database_integrity", Actions::checkDatabaseIntegrity);
		item(tools, "menu.Database_patch", () -> {
			// the patch from the database's version (CPatch_<version>_<version + 1>)
			String version = JOptionPane.showInputDialog(this, AppContext.terms.getTerm("label.Database_version"));
			if ((version != null) && version.trim().matches("\\d+")) {
				Actions.startPatch(Integer.parseInt(version.trim()));
			}
		});
		item(tools, "menu.Audit_log", Actions::showAuditLog);
		item(tools, "menu.Signature_log", Actions::showSignatureLog);
		item(tools, "menu.Purge", Actions::showPurgeScreen);
		item(tools, "menu.Models", Actions::showModelsScreen);
		item(tools, "menu.Glossaries", Actions::showGlossariesScreen);
		JMenu help = menu(bar, "menu.Help");
		item(help, "menu.About", Actions::showAboutBox);
		return bar;
	}

	/** the component of editable text or tree the user is in (the target of undo and redo), none if none is */
	private Object editable() {
		return ((editable != null) && editable.isShowing()) ? editable : null;
	}

	/** the editable text or tree the user was last in, kept while another window (the main window, for its menu) takes the focus */
	private static Component editable;

	static {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
			Component focus = (Component) e.getNewValue();
			for (Component c = focus; c != null; c = c.getParent()) {
				if ((c instanceof EditableTextPanel) || (c instanceof EditableTree)) {
					editable = c;
					return;
				}
			}
			if ((focus != null) && (editable != null) && (SwingUtilities.getWindowAncestor(focus) == SwingUtilities.getWindowAncestor(editable))) {
				editable = null;
			}
		});
	}

	/** applies a tree-view job to the tree shown (a tree whose rows its node's item panel shows) */
	private void treeView(Consumer<TreePanel> job) {
		if (getTreePanel() instanceof TreePanel) {
			job.accept((TreePanel) getTreePanel());
		}
	}

	/** the jobs of the node selected in the tree (the ones its item panel takes), and of the tree */
	JPopupMenu buildPopupMenu(short treeType, TreeContainer container) {
		JPopupMenu menu = new JPopupMenu();
		final CampaignSessionContext panel = selectedPanel;
		if (panel instanceof GlobalReportData) {
			final GlobalReportData root = (GlobalReportData) panel;
			if ((treeType == 1) || (treeType == 2)) {
				item(menu, "menu.Create_company", () -> Actions.showCreateCompany(root, treeType));
			}
			if (treeType == 7) {
				item(menu, "menu.Create_category", () -> Actions.showCreateCategory(root, treeType));
				item(menu, "menu.Search_tests", () -> Actions.searchTests(root));
			}
			if (treeType == 4) {
				item(menu, "menu.Search_requirements", () -> Actions.searchRequirements(root));
			}
			if (treeType == 5) {
				item(menu, "menu.Search_specifications", () -> Actions.searchSpecifications(root));
			}
			if (treeType == 6) {
				item(menu, "menu.Search_tasks", () -> Actions.searchTasks(root));
			}
			if (treeType == 9) {
				item(menu, "menu.Search_defects", () -> Actions.searchDefects(root));
				item(menu, "menu.Defect_report", () -> Actions.showDefectReportChooserFromContext(root));
				item(menu, "menu.Open_defect_browser", () -> Actions.openDefectBrowser(root));
			}
			if ((treeType != 1) && (treeType != 2) && (treeType != 7) && (treeType != 16) && (treeType != 17)) {
				item(menu, "menu.Create_folder", () -> Actions.showCreateFolder(root, treeType));
			}
		}
		if ((panel instanceof SessionReportData) || (panel instanceof SutReportData)) {
			item(menu, "menu.Create_folder", () -> Actions.showCreateFolder(panel, treeType));
		}
		if (panel instanceof SessionReportData) {
			item(menu, "menu.Delete_company", () -> Actions.showDeleteCompany((SessionReportData) panel, (short) 0));
		}
		if (panel instanceof SutReportData) {
			item(menu, "menu.Create_configuration", () -> Actions.showCreateConfDialog((SutReportData) panel, 0, ""));
			item(menu, "menu.Scan_physical_tests", () -> Actions.showScanPhysicalTests((SutReportData) panel));
			item(menu, "menu.Delete_category", () -> Actions.showDeleteCategory((SutReportData) panel));
		}
		if (panel instanceof FolderNode) {
			final FolderNode folder = (FolderNode) panel;
			switch (treeType) {
				case 1:
					item(menu, "menu.Create_user", () -> Actions.showCreateUserDialog(folder));
					item(menu, "menu.Register_ldap_user", () -> Actions.showRegisterLdapUserDialog(folder));
					item(menu, "menu.Create_user_group", () -> Actions.showCreateUserGroupDialog(folder));
					break;
				case 2:
					item(menu, "menu.Create_sut", () -> Actions.showCreateSutDialog(folder));
					break;
				case 3:
					item(menu, "menu.Create_agent", () -> Actions.showCreateAgentDialog(folder));
					break;
				case 4:
					item(menu, "menu.Create_requirement", () -> Actions.showCreateRequirementDialog(folder));
					break;
				case 5:
					item(menu, "menu.Create_specification", () -> Actions.showCreateSpecificationDialog(folder));
					item(menu, "menu.Generate_specifications", () -> Actions.showGenerateSpecifications(folder));
					break;
				case 6:
					item(menu, "menu.Create_project", () -> Actions.showCreateProjectDialog(folder));
					item(menu, "menu.Create_task", () -> Actions.showCreateTaskDialog(folder));
					break;
				case 7:
					item(menu, "menu.Create_test", () -> Actions.showCreateTestDialog(folder));
					item(menu, "menu.Create_reusable_testcase", () -> Actions.showCreateReusableTestcaseDialog(folder));
					item(menu, "menu.Generate_tests", () -> Actions.showGenerateTests(folder));
					break;
				case 8:
					item(menu, "menu.Create_campaign", () -> Actions.showCreateCampaignDialog(folder));
					item(menu, "menu.Create_kalistick_campaign", () -> Actions.showCreateKalistickCampaignDialog(folder));
					item(menu, "menu.Create_exploratory_session", () -> Actions.showCreateExploratorySessionDialog(folder));
					break;
				case 9:
					item(menu, "menu.Create_defect", () -> Actions.showCreateDefectDialog(folder));
					item(menu, "menu.Defect_report", () -> Actions.showDefectReportChooser(folder));
					break;
				case 10:
					item(menu, "menu.Add_document", () -> Actions.showFolderAttachmentChooser(folder));
					break;
				case 11:
					item(menu, "menu.Create_sql_report", () -> Actions.showCreateSqlReportDialog(folder));
					break;
				case 12:
					item(menu, "menu.Create_asset", () -> Actions.showCreateAssetDialog(folder));
					break;
				default:
					break;
			}
			item(menu, "menu.Create_folder", () -> Actions.showCreateFolder(folder, treeType));
			item(menu, "menu.Copy_folder", () -> Actions.showCopyFolderDialog(folder, treeType));
			item(menu, "menu.Move_folder", () -> Actions.showMoveFolder(folder, treeType, false));
			item(menu, "menu.Empty_folder", () -> Actions.showEmptyFolder(folder, treeType, false));
			item(menu, "menu.Delete_folder", () -> Actions.showDeleteFolder(folder, (short) 0));
		}
		if (panel instanceof UserDeleteTarget) {
			item(menu, "menu.Move_user", () -> Actions.showMoveUser((UserDeleteTarget) panel));
			item(menu, "menu.Delete_user", () -> Actions.showDeleteUserDialog((UserDeleteTarget) panel));
		}
		if (panel instanceof UserGroupDeleteTarget) {
			item(menu, "menu.User_group_items", ((UserGroupDeleteTarget) panel)::showItems);
			item(menu, "menu.Move_user_group", () -> Actions.showMoveUserGroup((UserGroupDeleteTarget) panel));
			item(menu, "menu.Delete_user_group", () -> Actions.showDeleteUserGroupDialog((UserGroupDeleteTarget) panel));
		}
		if (panel instanceof ExecutableSpecification) {
			item(menu, "menu.Move_sut", () -> Actions.showMoveSut((ExecutableSpecification) panel));
			item(menu, "menu.Copy_sut", () -> Actions.showCopySutDialog((ExecutableSpecification) panel));
			item(menu, "menu.Delete_sut", () -> Actions.showDeleteSutDialog((ExecutableSpecification) panel));
		}
		if (panel instanceof AgentDeleteTarget) {
			item(menu, "menu.Move_agent", () -> Actions.showMoveAgent((AgentDeleteTarget) panel));
			item(menu, "menu.Delete_agent", () -> Actions.showDeleteAgentDialog((AgentDeleteTarget) panel));
		}
		if (panel instanceof RequirementDeleteTarget) {
			item(menu, "menu.Move_requirement", () -> Actions.showMoveRequirement((RequirementDeleteTarget) panel));
			item(menu, "menu.Delete_requirement", () -> Actions.showDeleteRequirementDialog((RequirementDeleteTarget) panel));
		}
		if (panel instanceof RequirementSource) {
			item(menu, "menu.Copy_requirement", () -> Actions.showCopyRequirementDialog((RequirementSource) panel));
		}
		if (panel instanceof RequirementReportData) {
			item(menu, "menu.Move_specification", () -> Actions.showMoveSpecification((RequirementReportData) panel));
			item(menu, "menu.Copy_specification", () -> Actions.showCopySpecificationDialog((RequirementReportData) panel));
			item(menu, "menu.Delete_specification", () -> Actions.showDeleteSpecificationDialog((RequirementReportData) panel));
		}
		if (panel instanceof ProjectDeleteTarget) {
			item(menu, "menu.Create_sprint", () -> Actions.showCreateSprintDialog((ProjectDeleteTarget) panel));
			item(menu, "menu.Create_folder", () -> Actions.showCreateFolder(panel, treeType));
			item(menu, "menu.Project_users", ((ProjectDeleteTarget) panel)::showUsers);
			item(menu, "menu.Move_project", () -> Actions.showMoveProject((ProjectDeleteTarget) panel));
			item(menu, "menu.Delete_project", () -> Actions.showDeleteProjectDialog((ProjectDeleteTarget) panel));
		}
		if (panel instanceof TaskDeleteTarget) {
			item(menu, "menu.Move_task", () -> Actions.showMoveTask((TaskDeleteTarget) panel));
			item(menu, "menu.Delete_task", () -> Actions.showDeleteTaskDialog((TaskDeleteTarget) panel));
		}
		if (panel instanceof SprintDeleteTarget) {
			item(menu, "menu.Delete_sprint", () -> Actions.showDeleteSprintDialog((SprintDeleteTarget) panel));
		}
		if (panel instanceof TestDeleteTarget) {
			final TestDeleteTarget test = (TestDeleteTarget) panel;
			item(menu, "menu.Run_test", () -> Actions.showRunTestDialog(test, false));
			item(menu, "menu.Create_testcase", () -> Actions.showCreateTestcaseDialog(test));
			item(menu, "menu.Add_reusable_testcase", () -> Actions.showAddReusableTestcaseDialog(test));
			item(menu, "menu.Sort_testcases", () -> Actions.showTestcaseSorting(new SortingRequest(container)));
			item(menu, "menu.Move_test", () -> Actions.showMoveTest(test));
			item(menu, "menu.Copy_test", () -> Actions.showCopyTestDialog(test));
			item(menu, "menu.Delete_test", () -> Actions.showDeleteTestDialog(test));
		}
		if (panel instanceof TestcaseSource) {
			item(menu, "menu.Copy_testcase", () -> Actions.showCopyTestcaseDialog((TestcaseSource) panel));
			item(menu, "menu.Convert_to_reusable_testcase", () -> Actions.showConvertToReusableTestcaseDialog(panel));
			item(menu, "menu.Delete_testcase", () -> Actions.showDeleteTestcaseDialog(panel));
		}
		if (panel instanceof ReusableTestcaseDeleteTarget) {
			item(menu, "menu.Move_reusable_testcase", () -> Actions.showMoveReusableTestcase((ReusableTestcaseDeleteTarget) panel));
			item(menu, "menu.Copy_reusable_testcase", () -> Actions.showCopyReusableTestcaseDialog((ReusableTestcaseDeleteTarget) panel));
			item(menu, "menu.Delete_reusable_testcase", () -> Actions.showDeleteReusableTestcaseDialog((ReusableTestcaseDeleteTarget) panel));
		}
		if (panel instanceof CampaignDeleteTarget) {
			final CampaignDeleteTarget campaign = (CampaignDeleteTarget) panel;
			item(menu, "menu.Create_campaign_session", () -> Actions.showCreateCampaignSessionDialog(campaign));
			item(menu, "menu.Create_schedule", () -> Actions.showCreateSchedule(campaign));
			item(menu, "menu.Campaign_report", () -> Actions.showCampaignReportChooser(campaign));
			item(menu, "menu.Move_campaign", () -> Actions.showMoveCampaign(campaign));
			item(menu, "menu.Copy_campaign", () -> Actions.showCopyCampaignDialog(campaign));
			item(menu, "menu.Delete_campaign", () -> Actions.showDeleteCampaignDialog(campaign));
		}
		if (panel instanceof CampaignSessionDeleteTarget) {
			final CampaignSessionDeleteTarget session = (CampaignSessionDeleteTarget) panel;
			item(menu, "menu.Start_session", () -> Actions.startCampaignSession(session, false, false));
			item(menu, "menu.Start_session_forced_launcher", () -> Actions.startCampaignSession(session, true, false));
			item(menu, "menu.Start_self_service_session", () -> Actions.startSelfServiceSession(session, session.isRestartEnabled()));
			item(menu, "menu.Pause_session", () -> Actions.pauseCampaign(session));
			item(menu, "menu.Stop_session", () -> Actions.stopGlobalCampaign(session));
			item(menu, "menu.Show_session_details", () -> Actions.showCampaignDetails(session));
			item(menu, "menu.Create_defect", () -> Actions.showCreateDefectDialog(session));
			item(menu, "menu.Campaign_report", () -> Actions.showCampaignReportChooser(session));
			item(menu, "menu.Copy_session", () -> Actions.showCopyCampaign(session));
			item(menu, "menu.Merge_sessions", () -> Actions.showMergeCampaigns(session));
			item(menu, "menu.Generate_residual_tests", () -> Actions.showGenerateResidualTests(session));
			item(menu, "menu.Import_data", () -> Actions.importData(session));
			item(menu, "menu.Export_for_third_party", () -> Actions.exportSessionForThirdParty(session));
			item(menu, "menu.Delete_session", () -> Actions.showDeleteCampaignSessionDialog(session));
		}
		if (panel instanceof ScheduleDeleteTarget) {
			item(menu, "menu.Copy_schedule", () -> Actions.showCopySchedule((ScheduleDeleteTarget) panel));
			item(menu, "menu.Delete_schedule", () -> Actions.showDeleteScheduleDialog((ScheduleDeleteTarget) panel));
		}
		if (panel instanceof ExploratorySessionDeleteTarget) {
			final ExploratorySessionDeleteTarget session = (ExploratorySessionDeleteTarget) panel;
			item(menu, "menu.Run_exploratory_session", () -> Actions.showRunExploratorySession(session));
			item(menu, "menu.Stop_exploratory_session", () -> Actions.stopExploratorySession(session));
			item(menu, "menu.Generate_testcases", () -> Actions.showGenerateTestcases(session));
			item(menu, "menu.Move_exploratory_session", () -> Actions.showMoveExploratorySession(session));
			item(menu, "menu.Delete_exploratory_session", () -> Actions.showDeleteExploratorySessionDialog(session));
		}
		if (panel instanceof DefectDeleteTarget) {
			item(menu, "menu.Run_defect", () -> Actions.showRunDefectDialog(panel, false));
			item(menu, "menu.Move_defect", () -> Actions.showMoveDefect((DefectDeleteTarget) panel));
			item(menu, "menu.Delete_defect", () -> Actions.showDeleteDefectDialog((DefectDeleteTarget) panel));
		}
		if (panel instanceof SqlReportDeleteTarget) {
			item(menu, "menu.Run_sql_report", () -> Actions.showRunSqlReport((SqlReportDeleteTarget) panel));
			item(menu, "menu.Move_sql_report", () -> Actions.showMoveSqlReport((SqlReportDeleteTarget) panel));
			item(menu, "menu.Delete_sql_report", () -> Actions.showDeleteSqlReportDialog((SqlReportDeleteTarget) panel));
		}
		if (panel instanceof AssetDeleteTarget) {
			item(menu, "menu.Move_asset", () -> Actions.showMoveAsset((AssetDeleteTarget) panel));
			item(menu, "menu.Delete_asset", () -> Actions.showDeleteAssetDialog((AssetDeleteTarget) panel));
		}
		if (panel instanceof AttachmentOwnerTarget) {
			item(menu, "menu.Delete_document", () -> Actions.showDeleteAttachmentDialog((AttachmentOwnerTarget) panel));
		}
		if (panel instanceof AbsenceDeleteTarget) {
			item(menu, "menu.Add_absence", () -> Actions.showAddAbsenceDialog((AbsenceDeleteTarget) panel));
			item(menu, "menu.Edit_absence", () -> Actions.showEditAbsenceDialog((AbsenceDeleteTarget) panel));
			item(menu, "menu.Delete_absence", () -> Actions.showDeleteAbsenceDialog((AbsenceDeleteTarget) panel));
		}
		if (panel instanceof SigningSource) {
			item(menu, "menu.Sign", () -> Actions.showSignatureDialog((SigningSource) panel));
			item(menu, "menu.Check_signature", () -> Actions.showCheckSignatureDialog((SigningSource) panel));
		}
		// the reports on the node of the tree (its item, folder, or the whole tree)
		if (panel != null) {
			switch (treeType) {
				case 2:
					item(menu, "menu.Sut_report", () -> Actions.showSutReportChooser(panel));
					break;
				case 4:
					item(menu, "menu.Requirement_report", () -> Actions.showRequirementReportChooser(panel));
					break;
				case 5:
					item(menu, "menu.Specification_report", () -> Actions.showSpecificationReportChooser(panel));
					break;
				case 6:
					item(menu, "menu.Task_report", () -> Actions.showTaskReportChooser(panel));
					break;
				case 7:
					item(menu, "menu.Testplan_report", () -> Actions.showTestplanChooser(panel));
					break;
				default:
					break;
			}
		}
		if ((panel instanceof ItemPanel) && ((ItemPanel) panel).hasAttachments()) {
			item(menu, "menu.Attach_file", () -> Actions.showAttachmentChooser((ItemPanel) panel));
			item(menu, "menu.Delete_attachment", () -> Actions.showDeleteAttachmentDialogForRegularPanel((ItemPanel) panel));
			item(menu, "menu.Attachment_revisions", () -> showAttachmentRevisions((ItemPanel) panel));
		}
		if (menu.getComponentCount() > 0) {
			menu.addSeparator();
		}
		item(menu, "menu.Refresh_tree", () -> Actions.refreshTree(container));
		item(menu, "menu.Expand_all", () -> Actions.expandAllNodes(container));
		item(menu, "menu.Collapse_all", () -> Actions.collapseAllNodes(container));
		return menu;
	}

	/** the revisions of the attachment chosen in the item's attachments (none chosen: nothing), its last one chosen */
	private static void showAttachmentRevisions(ItemPanel panel) {
		TreeNode attachment = panel.getSelectedAttachment();
		if (attachment != null) {
			org.w3c.dom.Element revisions = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(DataAccessFacade.getContentManager()
					.getRevisionsXml(IdFormatter.toOwnerType(panel.getNodeData().getType()), ((FactNodeData) attachment.getUserObject()).getId())).getDocumentElement();
			org.w3c.dom.NodeList list = revisions.getElementsByTagName("attachment");
			Actions.showAttachmentRevisions(panel, Integer.parseInt(((org.w3c.dom.Element) list.item(list.getLength() - 1)).getAttribute("revision")), revisions);
		}
	}

	private static JMenu menu(JMenuBar bar, String term) {
		JMenu menu = new JMenu(AppContext.terms.getTerm(term));
		bar.add(menu);
		return menu;
	}

	private static void item(Container menu, String term, Runnable job) {
		JMenuItem item = new JMenuItem(AppContext.terms.getTerm(term));
		item.setName(term);
		item.addActionListener(e -> job.run());
		menu.add(item);
	}
}
