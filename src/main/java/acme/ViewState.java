package acme;

/**
 * Whether a tree's view shows only its selected nodes (the checked nodes and the nodes above them), or all of them.
 */
public class ViewState {

	private final TreeContainer container;

	public ViewState(TreeContainer container) {
		this.container = container;
	}

	public boolean isShowingOnlySelected() {
		return container.getShowingOnlySelectedNodes();
	}

	/** shows only the selected nodes of the tree, or all of them again */
	public void setShowingOnlySelected(boolean showingOnlySelected) {
		Actions.setShowOnlySelectedNodes(container, showingOnlySelected);
	}
}
