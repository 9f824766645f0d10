package acme;

/**
 * The window or dialog that holds a SUT tree panel (FolderTreePanel).
 */
public interface FolderOwner {
}
