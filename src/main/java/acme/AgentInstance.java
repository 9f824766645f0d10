package acme;

/**
 * A session instance that the agent runs: the session's tests are run once by each instance. Its type is its
 * synchronization (3: the agent's instances run in a row, one after the other).
 */
public class AgentInstance {

	private final InstanceDescriptor descriptor;
	private final AgentGroup group;
	private final int sessionInstanceId;

	/**
	 * @param sessionInstanceId the agent's first instance in the session, in whose name the instances' flags are set
	 */
	public AgentInstance(InstanceDescriptor descriptor, AgentGroup group, int agentId, int sessionInstanceId) {
		this.descriptor = descriptor;
		this.group = group;
		this.sessionInstanceId = sessionInstanceId;
	}

	public int getId() {
		return descriptor.id;
	}

	public int getIndex() {
		return descriptor.index;
	}

	public short getType() {
		return descriptor.synchronization;
	}

	public AgentGroup getGroup() {
		return group;
	}

	public int getSessionInstanceId() {
		return sessionInstanceId;
	}
}
