package acme;

import javax.swing.JMenuItem;

/**
 * A menu item that takes the user to a page of the main window, the page of a node: the node's type gives the item's
 * icon and tooltip (ImageLoader.setPageItemIcon), and choosing the item shows the node (Actions.forceDisplay).
 */
public class PageMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	/** a page: the node it is about */
	public static class Page {

		private final FactNodeData node;

		public Page(FactNodeData node) {
			this.node = node;
		}

		public FactNodeData getNode() {
			return node;
		}
	}

	private final Page page;

	/**
	 * @param match whether the page's node matches what the menu was built for (the icon tells it)
	 */
	public PageMenuItem(Page page, boolean match) {
		super(page.getNode().getName());
		this.page = page;
		ImageLoader.setPageItemIcon(this, match);
		addActionListener(event -> Actions.forceDisplay(IdFormatter.toNodeKey(page.getNode().getUniqueId())));
	}

	public Page getPage() {
		return page;
	}
}
