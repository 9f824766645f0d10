package acme;

/**
 * The data of a node of the agent tree (tree 3): a folder or an agent (24) with its version and status
 * (AgentStatusCalculator), and in a selection the agent's instance count and synchronization.
 */
public class AgentData extends FactNodeData {

	public String version;
	public short status;
	public int instances = 1;
	public short synchronization;

	public AgentData(short type, int id, String name) {
		super(type, id, name);
	}

	public AgentData(short type, int id, String name, String version, short status) {
		super(type, id, name);
		this.version = version;
		this.status = status;
	}

	public AgentData copyNode() {
		AgentData copy = copyStateTo(new AgentData(type, id, name, version, status));
		copy.instances = instances;
		copy.synchronization = synchronization;
		return copy;
	}
}
