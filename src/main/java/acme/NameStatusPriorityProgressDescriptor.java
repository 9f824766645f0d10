package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An item of the dashboard: its name, status, priority and how much of it is completed out of a total.
 */
public class NameStatusPriorityProgressDescriptor extends CDescriptor {

	public String name;
	public short status;
	public short priority;
	public double completed;
	public int total;

	public NameStatusPriorityProgressDescriptor(String name, short status, short priority, double completed, int total) {
		this.name = name;
		this.status = status;
		this.priority = priority;
		this.completed = completed;
		this.total = total;
	}
}
