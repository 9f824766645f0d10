package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The item panel of a tree node, which the main window shows beside the tree for the selected node (the context
 * the actions of the node take): the item's name and id, and the details its node data holds. It answers from its
 * tree: the folder it is in, and the reload of its tree after a change (refreshTrees). A panel that lists
 * entries of the item (attributes, absences, holidays, configurations ...) shows them in its table (getTable), the
 * selected ones being the entries an action takes (getItems).
 */
public class ItemPanel extends CampaignSessionContext implements AttachmentContext {

	/** the tree the node is in (none for a panel about no node) */
	protected TreeContainer container;
	/** the entries the panel lists (empty unless the panel lists entries of its item) */
	protected EntryTable table = new EntryTable();
	/** the item's attachments (for the items that have attachments: see ATTACHMENT_OWNERS) */
	protected EntryTable attachments = new EntryTable();
	/** the view of the rows of a tree (none until showMatrix) */
	private JTable matrixView;
	/** the parts shown below the details (none until showBelow) */
	private JPanel parts;

	/** the types of the items that have attachments (DataAccessFacade.ContentManager) */
	private static final short[] ATTACHMENT_OWNERS = { 2, 3, 4, 5, 6, 7, 9, 10 };

	public ItemPanel() {
		this(null, null);
	}

	public ItemPanel(TreeNode node, TreeContainer container) {
		super(node);
		this.container = container;
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JLabel title = new JLabel(getTitle());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		core.add(title, BorderLayout.NORTH);
		core.add(new JScrollPane(buildDetails()), BorderLayout.CENTER);
		if (hasAttachments()) {
			JPanel attached = new JPanel(new BorderLayout());
			attached.add(new JLabel(AppContext.terms.getTerm("label.Attachments")), BorderLayout.NORTH);
			attached.add(new JScrollPane(attachments), BorderLayout.CENTER);
			attached.setPreferredSize(new java.awt.Dimension(200, 120));
			core.add(attached, BorderLayout.EAST);
			loadAttachments();
		}
	}

	/**
	 * @return the item panel of the node, by its tree and type: the root of a tree (GlobalReportData), a company
	 *         (SessionReportData), a folder (FolderNode), a test category (SutReportData), a SUT
	 *         (ExecutableSpecification), a test (TestDeleteTarget) ...; the base panel for a node no action takes
	 */
	public static ItemPanel create(TreeNode node, TreeContainer container) {
		FactNodeData data = (node == null) ? null : (FactNodeData) node.getUserObject();
		short tree = (container == null) ? 0 : container.getTreeFactory().getTreeType();
		switch ((data == null) ? 0 : data.getType()) {
			case 1:
				return new GlobalReportData(node, container);
			case 2:
				return new SutReportData(node, container);
			case 3:
			case 29:
				return new FolderNode(node, container);
			case 4:
				// the requirements of the integrated module, of a generic connector, or of another connector's server
				int connectorType = (AppContext.requirementConnectorTypes == null) ? 1 : AppContext.requirementConnectorTypes[0];
				if (connectorType == 1) {
					return new RequirementSource(node, container);
				}
				return (connectorType == 2) ? new RequirementBrowser(node, container) : new RequirementExplorer(node, container);
			case 5:
				return new RequirementReportData(node, container);
			case 6:
				return new TestDeleteTarget(node, container);
			case 7:
				return new TestcaseSource(node, container);
			case 8:
				return new CampaignDeleteTarget(node, container);
			case 9:
				return new CampaignSessionDeleteTarget(node, container);
			case 10:
				return new DefectSource(node, container);
			case 11:
				return new ExecutableSpecification(node, container);
			case 12:
				return (tree == 16) ? new AbsenceDeleteTarget(node, container) : new UserDeleteTarget(node, container);
			case 13:
				return new SessionReportData(node, container);
			case 24:
				return new AgentDeleteTarget(node, container);
			case 25:
				return new ScheduleDeleteTarget(node, container);
			case 26:
				return new ProjectDeleteTarget(node, container);
			case 27:
				return new TaskDeleteTarget(node, container);
			case 28:
				return new SprintDeleteTarget(node, container);
			case 30:
				return new AttachmentOwnerTarget(node, container);
			case 33:
				return new UserGroupDeleteTarget(node, container);
			case 34:
				return new SqlReportDeleteTarget(node, container);
			case 35:
				return new ExploratorySessionDeleteTarget(node, container);
			case 37:
				return new AssetDeleteTarget(node, container);
			case 38:
				return new ReusableTestcaseDeleteTarget(node, container);
			default:
				return new ItemPanel(node, container);
		}
	}

	/** the node's data (none for a panel about no node) */
	public FactNodeData getNodeData() {
		return (treeTableNode == null) ? null : (FactNodeData) treeTableNode.getUserObject();
	}

	public int getId() {
		return (getNodeData() == null) ? -1 : getNodeData().getId();
	}

	public String getName() {
		return (getNodeData() == null) ? "" : getNodeData().getName();
	}

	/** the tree the node is in */
	public TreeContainer getContainer() {
		return container;
	}

	/** @return the type of the tree the node is in (0 for none) */
	public short getTreeType() {
		return (container == null) ? 0 : container.getTreeFactory().getTreeType();
	}

	/** the component the panel's dialogs are placed on */
	public Component getParentComponent() {
		return core;
	}

	/** @return the folder the item is in (the item itself for a folder) */
	public int getFolderId() {
		FactNodeData folder = findFolder(false);
		return (folder == null) ? -1 : folder.getId();
	}

	public String getFolderName() {
		FactNodeData folder = findFolder(false);
		return (folder == null) ? "" : folder.getName();
	}

	/** @return the panel of the folder the item is in (of the parent folder for a folder), none under the root */
	public FolderNode getParentFolder() {
		TreeNode folder = findFolderNode(true);
		return (folder == null) ? null : new FolderNode(folder, container);
	}

	/**
	 * Reloads the item's tree from the database (through the main window, which shows the new tree) and selects
	 * the item again.
	 */
	public void refreshTrees() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[item panel    ]  ", "refreshing the trees of " + getTitle() + "...");
		if ((AppContext.mainFrame != null) && (getTreeType() > 0)) {
			AppContext.mainFrame.reloadTree(getTreeType());
			if (getNodeData() != null) {
				AppContext.mainFrame.showNode(getTreeType(), false, getNodeData().getUniqueId(), false);
			}
		}
	}

	/** @return whether the item has attachments (an item of the types that have, with a node) */
	public boolean hasAttachments() {
		if (getNodeData() != null) {
			for (short type : ATTACHMENT_OWNERS) {
				if (type == getNodeData().getType()) {
					return true;
				}
			}
		}
		return false;
	}

	/** attaches the file to the item (a new attachment, or a new revision of the attachment of its name) */
	public void addAttachment(File file) {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[item panel    ]  ", "attaching " + file + " to " + getTitle() + "...");
		try {
			DataAccessFacade.getContentManager().addAttachment(IdFormatter.toOwnerType(getNodeData().getType()), getId(), file, "" + AppContext.currentUserId);
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[item panel    ]  ", "cannot attach " + file + ": " + e);
			CUtils.showErrorMessage(getParentComponent(), AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Creation_failed", file.getName()), 0);
			return;
		}
		loadAttachments();
		if ((getNodeData().getType() == 3) && (AppContext.mainFrame != null)) {
			// a folder's attachments are the documents of the document tree
			AppContext.mainFrame.reloadTree((short) 10);
		}
	}

	/** @return the node of the attachment chosen in the item's attachments (type 36: attachment), none if none is */
	public TreeNode getSelectedAttachment() {
		Vector chosen = attachments.getSelection().getEntries();
		return chosen.isEmpty() ? null : new AppTreeNode(chosen.get(0));
	}

	/** shows the item's attachments, read from the attachment store */
	protected void loadAttachments() {
		String xml = DataAccessFacade.getContentManager().getAttachmentsXml(IdFormatter.toOwnerType(getNodeData().getType()), getId());
		attachments.show(new String[] { AppContext.terms.getTerm("label.Name"), AppContext.terms.getTerm("label.Revision") },
				com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml), "//attachment"), (short) 36,
				"name", "revision");
	}

	/**
	 * Shows the rows of a tree (the tree's matrix: its nodes in row order) in the panel's view: in mode 1 every row,
	 * indented by its depth, in mode 2 the leaves alone; a collapsed view shows the top rows alone.
	 */
	protected void showMatrix(Vector rows, int mode, boolean expanded) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { AppContext.terms.getTerm("label.Name") }, 0);
		int top = Integer.MAX_VALUE;
		for (Object row : rows) {
			top = Math.min(top, depth(row));
		}
		for (Object row : rows) {
			boolean leaf = !(row instanceof javax.swing.tree.TreeNode) || ((javax.swing.tree.TreeNode) row).isLeaf();
			if (((mode == 2) && !leaf) || (!expanded && (depth(row) > top + 1))) {
				continue;
			}
			StringBuffer label = new StringBuffer();
			for (int i = (mode == 2) ? depth(row) : top; i < depth(row); i++) {
				label.append("    ");
			}
			Object data = (row instanceof javax.swing.tree.DefaultMutableTreeNode) ? ((javax.swing.tree.DefaultMutableTreeNode) row).getUserObject() : row;
			model.addRow(new Object[] { label.append(data) });
		}
		if (matrixView == null) {
			matrixView = new JTable();
			matrixView.setName("matrix");
			// beside the entries, which keep the rest of the width (the table's default width of 450 left them a few letters)
			matrixView.setPreferredScrollableViewportSize(new java.awt.Dimension(200, 400));
			core.add(new JScrollPane(matrixView), BorderLayout.WEST);
		}
		matrixView.setModel(model);
		core.revalidate();
	}

	private static int depth(Object row) {
		return (row instanceof javax.swing.tree.DefaultMutableTreeNode) ? ((javax.swing.tree.DefaultMutableTreeNode) row).getLevel() : 0;
	}

	/** the view of the rows of a tree (showMatrix) */
	public JTable getMatrixView() {
		return matrixView;
	}

	/** the panel's table of the entries of the item */
	public EntryTable getTable() {
		return table;
	}

	/** the entries of the table the user selected */
	public Selection getItems() {
		return table.getSelection();
	}

	/** "test #12: name" */
	protected String getTitle() {
		FactNodeData data = getNodeData();
		return (data == null) ? "" : FactNodeData.formatId(data.getType(), Integer.valueOf(data.getId())) + ": " + data.getName();
	}

	/** the nearest folder node above the item (the item itself for a folder unless strictly above) */
	protected TreeNode findFolderNode(boolean strictlyAbove) {
		javax.swing.tree.TreeNode node = (treeTableNode == null) ? null : (strictlyAbove ? treeTableNode.getParent() : treeTableNode);
		while (node instanceof TreeNode) {
			FactNodeData data = (FactNodeData) ((TreeNode) node).getUserObject();
			if ((data != null) && ((data.getType() == 3) || (data.getType() == 29))) {
				return (TreeNode) node;
			}
			node = node.getParent();
		}
		return null;
	}

	protected FactNodeData findFolder(boolean strictlyAbove) {
		TreeNode folder = findFolderNode(strictlyAbove);
		return (folder == null) ? null : (FactNodeData) folder.getUserObject();
	}

	/** @return the details of the item: the values its node data holds (its public fields and getters), by name */
	protected JTable buildDetails() {
		DefaultTableModel model = new DefaultTableModel(new Object[] { AppContext.terms.getTerm("label.Name"), AppContext.terms.getTerm("label.Value") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		FactNodeData data = getNodeData();
		if (data != null) {
			model.addRow(new Object[] { "type", FactNodeData.typeName(data.getType()) });
			model.addRow(new Object[] { "id", Integer.valueOf(data.getId()) });
			model.addRow(new Object[] { "name", data.getName() });
			if (treeTableNode.getParent() != null) {
				model.addRow(new Object[] { "path", FactTreeBase.getNodePath((AppTreeNode) treeTableNode) });
			}
			model.addRow(new Object[] { "children", Integer.valueOf(treeTableNode.getChildCount()) });
			for (Field field : data.getClass().getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && shown(field.getType())) {
					try {
						model.addRow(new Object[] { field.getName(), text(field.get(data)) });
					} catch (IllegalAccessException e) {
						CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[item panel    ]  ", "cannot read " + field.getName() + ": " + e);
					}
				}
			}
			for (Method method : data.getClass().getMethods()) {
				String name = method.getName();
				if ((method.getParameterCount() == 0) && !Modifier.isStatic(method.getModifiers()) && (name.startsWith("get") || name.startsWith("is"))
						&& (method.getDeclaringClass() != FactNodeData.class) && (method.getDeclaringClass() != Object.class) && shown(method.getReturnType())) {
					try {
						model.addRow(new Object[] { name, text(method.invoke(data)) });
					} catch (Exception e) {
						CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[item panel    ]  ", "cannot read " + name + ": " + e);
					}
				}
			}
		}
		JTable details = new JTable(model);
		details.setName("details");
		return details;
	}

	private static boolean shown(Class type) {
		return type.isPrimitive() || (type == String.class) || Number.class.isAssignableFrom(type) || (type.isArray() && type.getComponentType().isPrimitive());
	}

	private static String text(Object value) {
		if (value instanceof int[]) {
			return Arrays.toString((int[]) value);
		}
		if (value instanceof short[]) {
			return Arrays.toString((short[]) value);
		}
		if (value instanceof long[]) {
			return Arrays.toString((long[]) value);
		}
		if (value instanceof double[]) {
			return Arrays.toString((double[]) value);
		}
		return String.valueOf(value);
	}

	/** shows the entries of the table in the panel, below the details */
	protected void showTable(String title) {
		JPanel entries = new JPanel(new BorderLayout());
		entries.add(new JLabel(title), BorderLayout.NORTH);
		entries.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(entries, BorderLayout.SOUTH);
	}

	/**
	 * shows a part of the item (its defects, its results ...) in the panel, below the details and the parts shown
	 * before, under its title
	 */
	protected void showBelow(String title, Component part) {
		JPanel below = new JPanel(new BorderLayout());
		below.add(new JLabel(title), BorderLayout.NORTH);
		below.add(part, BorderLayout.CENTER);
		below.setPreferredSize(new com.zenrano.xcommon.ui.CDimension(AppContext.scale, 400, 160));
		if (parts == null) {
			parts = new JPanel(new java.awt.GridLayout(0, 1));
			core.add(parts, BorderLayout.SOUTH);
		}
		parts.add(below);
	}

	/**
	 * A table of the entries of an item (each row an entry: its id, type and name, then the values shown), filled
	 * from the database (load). An entry chosen by the user is given to the actions as a FactNodeData (its type,
	 * id and name).
	 */
	public static class EntryTable extends JTable {

		private static final long serialVersionUID = 1L;

		private final Vector<FactNodeData> entries = new Vector<FactNodeData>();

		public EntryTable() {
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		/**
		 * Shows the rows of the query (new SQL with parameters), whose columns are the entry's id, type and name, then
		 * the other values shown; the column names name the name and the other values.
		 */
		public void load(String[] columnNames, String sql, Object... parameters) {
			DefaultTableModel model = new DefaultTableModel(columnNames, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			entries.clear();
			for (Object[] row : DbAccess.query(sql, parameters)) {
				entries.add(new FactNodeData((short) DbAccess.toInt(row[1]), DbAccess.toInt(row[0]), DbAccess.toText(row[2])));
				model.addRow(Arrays.copyOfRange(row, 2, row.length));
			}
			setModel(model);
		}

		/** shows the elements (their id and the given attributes, the first their name) as entries of the type */
		public void show(String[] columnNames, org.w3c.dom.NodeList elements, short type, String... attributes) {
			DefaultTableModel model = new DefaultTableModel(columnNames, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			entries.clear();
			for (int i = 0; i < elements.getLength(); i++) {
				org.w3c.dom.Element element = (org.w3c.dom.Element) elements.item(i);
				Object[] row = new Object[attributes.length];
				for (int j = 0; j < attributes.length; j++) {
					row[j] = element.getAttribute(attributes[j]);
				}
				entries.add(new FactNodeData(type, Integer.parseInt(element.getAttribute("id")), (String) row[0]));
				model.addRow(row);
			}
			setModel(model);
		}

		/** the entries of the rows the user selected */
		public Selection getSelection() {
			Vector selected = new Vector();
			for (int row : getSelectedRows()) {
				selected.add(entries.get(convertRowIndexToModel(row)));
			}
			return new Selection(selected);
		}
	}

	/** the entries selected in an entry table (each a FactNodeData: the entry's type, id and name) */
	public static class Selection {

		private final Vector entries;

		public Selection(Vector entries) {
			this.entries = entries;
		}

		public int getCount() {
			return entries.size();
		}

		public Vector getEntries() {
			return entries;
		}
	}
}
