package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An item of the dashboard: its name and how much of it is completed out of a total.
 */
public class NameProgressDescriptor extends CDescriptor {

	public String name;
	public double completed;
	public short total;

	public NameProgressDescriptor(String name, double completed, short total) {
		this.name = name;
		this.completed = completed;
		this.total = total;
	}
}
