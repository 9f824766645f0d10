package acme;

/**
 * The window or dialog that holds the campaign tree's column panel (ColumnTreePanel).
 */
public interface ColumnOwner {
}
