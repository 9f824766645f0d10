package acme;

/**
 * The window or dialog that holds a panel of users or user groups to select (ListSelectionPanel).
 */
public interface SessionView {
}
