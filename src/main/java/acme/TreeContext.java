package acme;

/**
 * The window or dialog that holds a panel of agents to copy to a session (CopyObjectsPanel).
 */
public interface TreeContext {
}
