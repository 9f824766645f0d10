package acme;

/**
 * A panel whose ControlBar has a preview button; its tree shows all its nodes or only the selected ones
 * (Actions.toggleNodeVisibility): the panel of its tree.
 */
public interface PreviewHandler {

	void preview();

	TreeContainerBase getTreePanel();
}
