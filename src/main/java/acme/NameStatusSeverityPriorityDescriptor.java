/*
 * Holds a defect's name with its status, severity, priority and lock flag as short codes, all
 * copied in by the constructor.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A defect: its name, status, severity, priority and lock flag.
 */
public class NameStatusSeverityPriorityDescriptor extends CDescriptor {

	public String name;
	public short status;
	public short severity;
	public short priority;
	public short locked;

	public NameStatusSeverityPriorityDescriptor(String name, short status, short severity, short priority, short locked) {
		this.name = name;
		this.status = status;
		this.severity = severity;
		this.priority = priority;
		this.locked = locked;
	}

	/**
	 * The text form lists the name, status, severity and priority but leaves out the locked flag.
	 */
	@Override
	public String toString() {
		return "(name:" + name + ", status:" + status + ", severity:" + severity + ", priority:" + priority + ")";
	}
}
