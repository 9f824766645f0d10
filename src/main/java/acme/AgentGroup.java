package acme;

/**
 * An agent's part in a campaign session: the session's instances given to the agent. Its id is the agent's.
 */
public class AgentGroup {

	private final int id;
	private final String name;
	private final int sessionId;
	private final AgentContext.Session session;

	public AgentGroup(int id, String name, int sessionId, AgentContext.Session session) {
		this.id = id;
		this.name = name;
		this.sessionId = sessionId;
		this.session = session;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSessionId() {
		return sessionId;
	}

	public AgentContext.Session getSession() {
		return session;
	}
}
