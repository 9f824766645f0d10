/*
 * Holds a name with a status and a priority, both as short codes, set once by the constructor from
 * its arguments.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A name, a status and a priority.
 */
public class NameStatusPriorityDescriptor extends CDescriptor {

	public String name;
	public short status;
	public short priority;

	public NameStatusPriorityDescriptor(String name, short status, short priority) {
		this.name = name;
		this.status = status;
		this.priority = priority;
	}
}
