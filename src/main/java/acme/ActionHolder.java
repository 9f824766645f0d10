package acme;

/**
 * A panel whose tree shows all its nodes or only the selected ones (Actions.toggleNodeVisibility): the panel of
 * its tree.
 */
public interface ActionHolder {

	TreeContainerBase getTreePanel();
}
