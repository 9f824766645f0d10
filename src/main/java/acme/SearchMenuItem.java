package acme;

import javax.swing.JMenuItem;

/**
 * A node found by a search (SearchChooser), shown with the icon of its type (ImageLoader.setSearchItemIcon): a click
 * selects it in its tree.
 */
public class SearchMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	private final AppTreeNode node;

	/** @param match whether the node's name is the text searched (else it holds it) */
	public SearchMenuItem(AppTreeNode node, FactTreeBase tree, boolean match) {
		super(((FactNodeData) node.getUserObject()).getName());
		this.node = node;
		ImageLoader.setSearchItemIcon(this, node, match);
		addActionListener(e -> tree.selectNode(node, true));
	}

	public AppTreeNode getNode() {
		return node;
	}
}
