package acme;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tree of the display-group sidebar: the tree (of the type given) with check boxes, whose nodes the display
 * group holds are ticked: the items (&lt;item type="..." id="..."/&gt; children of the selection) and, at the
 * secondary level, the secondary items (those of the secondary selection).
 */
public class SidebarTreePanel implements TreeContainer {

	private final CampaignSessionContext owner;
	private final short treeType;
	private final DefaultTreeFactory treeFactory;
	private boolean showingOnlySelectedNodes;

	/**
	 * @param nodesById the tree's nodes by key (FactNodeData.buildKey), nodesByLabel by label
	 * @param showingOnlySelectedNodes the tree shows only the ticked nodes at first
	 */
	public SidebarTreePanel(CampaignSessionContext owner, short treeType, Object holder, AppTreeNode root, Hashtable nodesById, Hashtable nodesByLabel, Node selection,
			Node secondarySelection, boolean showingOnlySelectedNodes) {
		this.owner = owner;
		this.treeType = treeType;
		this.showingOnlySelectedNodes = showingOnlySelectedNodes;
		treeFactory = new DefaultTreeFactory(this);
		treeFactory.loadTree((short) 3, root, nodesById, nodesByLabel);
		Vector primary = nodes(selection, nodesById);
		treeFactory.setNodesState(primary, (short) 2);
		// the secondary items: ticked and shown by the filter, each by its type and id
		for (Object node : nodes(secondarySelection, nodesById)) {
			FactNodeData data = (FactNodeData) ((AppTreeNode) node).getUserObject();
			treeFactory.setSelectAndFilterState(data.getType(), new Vector(Collections.singleton(Integer.valueOf(data.getId()))), (short) 2);
		}
		if (primary.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
			treeFactory.expandSelectedNodes();
		}
	}

	/** @return the nodes of the tree the selection's items name */
	private static Vector nodes(Node selection, Hashtable nodesById) {
		Vector nodes = new Vector();
		NodeList items = (selection == null) ? null : ((Element) selection).getElementsByTagName("item");
		for (int i = 0; (items != null) && (i < items.getLength()); i++) {
			Element item = (Element) items.item(i);
			Object node = nodesById.get(FactNodeData.buildKey(Short.parseShort(item.getAttribute("type")), Integer.parseInt(item.getAttribute("id"))));
			if (node != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public JPanel getPanel() {
		return treeFactory.getPanel();
	}

	public CampaignSessionContext getOwner() {
		return owner;
	}

	public short getTreeType() {
		return treeType;
	}

	@Override
	public FactTreeBase getTreeFactory() {
		return treeFactory;
	}

	@Override
	public void setSelectedColumns(Vector selectedColumns) {
	}

	@Override
	public boolean getShowingOnlySelectedNodes() {
		return showingOnlySelectedNodes;
	}

	@Override
	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
		this.showingOnlySelectedNodes = showingOnlySelectedNodes;
	}
}
