package acme;

import java.util.Vector;

/**
 * Gives the agents that a session form selects.
 */
public interface AgentProvider {

	Vector getAgents(String form);
}
