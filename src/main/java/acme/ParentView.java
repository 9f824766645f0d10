package acme;

/**
 * The window or dialog that holds a panel of agents to select (XmlSelectionPanel).
 */
public interface ParentView {
}
