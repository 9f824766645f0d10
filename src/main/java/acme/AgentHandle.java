package acme;

/**
 * The agent that takes part in a campaign session (AgentContext).
 */
public interface AgentHandle {
}
