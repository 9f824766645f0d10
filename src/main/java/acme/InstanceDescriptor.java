package acme;

/**
 * A session instance as the server describes it: its id, its index among the agent's instances and its
 * synchronization (0 none, 1 on tests, 2 on testcases, 3 in a row).
 */
public class InstanceDescriptor {

	final int id;
	final int index;
	final short synchronization;

	public InstanceDescriptor(int id, int index, short synchronization) {
		this.id = id;
		this.index = index;
		this.synchronization = synchronization;
	}
}
