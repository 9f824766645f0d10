package acme;

/**
 * A panel of a dialog that holds a tree (TreeContainer).
 */
public interface TreeHolder extends TreeContainer {
}
