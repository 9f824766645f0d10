/*
 * Keeps four values of one item in public, non-final fields that the constructor fills in
 * parameter order and any caller may overwrite later.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A name, a description, a status and a priority.
 */
public class NameDescriptionStatusPriorityDescriptor extends CDescriptor {

	public String name;
	public String description;
	public short status;
	public short priority;

	/**
	 * Stores each argument exactly as given, nulls included, without any check.
	 */
	public NameDescriptionStatusPriorityDescriptor(String name, String description, short status, short priority) {
		this.name = name;
		this.description = description;
		this.status = status;
		this.priority = priority;
	}
}
