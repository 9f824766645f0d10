package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An item of the dashboard (a session, an exploration, a task): its name, status and progress out of a maximum.
 */
public class NameStatusProgressDescriptor extends CDescriptor {

	public String name;
	public short status;
	public double progress;
	public short maximum;

	public NameStatusProgressDescriptor(String name, short status, double progress, short maximum) {
		this.name = name;
		this.status = status;
		this.progress = progress;
		this.maximum = maximum;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", status:" + status + ", progress:" + progress + "/" + maximum + ")";
	}
}
