package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An item of the dashboard: its name, priority and how much of it is completed out of a total.
 */
public class NamePriorityProgressDescriptor extends CDescriptor {

	public String name;
	public short priority;
	public double completed;
	public short total;

	public NamePriorityProgressDescriptor(String name, short priority, double completed, short total) {
		this.name = name;
		this.priority = priority;
		this.completed = completed;
		this.total = total;
	}
}
