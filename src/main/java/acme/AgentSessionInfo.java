package acme;

import java.util.Vector;

/**
 * An agent's part in a campaign session as the agent sees it: its group, whether the agent is active in it, the
 * session instances (AgentInstance) and their handlers (SessionInstanceHandler), the time spent.
 */
public interface AgentSessionInfo {

	int getGroupId();

	boolean isAgentActive();

	Vector getHandlers();

	Vector getInstances();

	long getElapsed();

	AgentHandle getAgent();
}
