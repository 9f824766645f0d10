package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A SUT: its name, version, its own effort (its coverage column) and lock flag.
 */
public class SutDescriptor extends CDescriptor {

	public String name;
	public String version;
	public short effort;
	public short locked;

	public SutDescriptor(String name, String version, short effort, short locked) {
		this.name = name;
		this.version = version;
		this.effort = effort;
		this.locked = locked;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", version:" + version + ")";
	}
}
