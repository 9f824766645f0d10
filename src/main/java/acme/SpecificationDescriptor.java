package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A specification (a row of the specification tree's query: name, status, priority, coverage, lock flag): its
 * level is its priority, its weight its coverage, and its category the lock flag the query selects in that place.
 */
public class SpecificationDescriptor extends CDescriptor {

	public String name;
	public short status;
	public short level;
	public double weight;
	public short category;

	public SpecificationDescriptor(String name, short status, short priority, short coverage, short locked) {
		this.name = name;
		this.status = status;
		this.level = priority;
		this.weight = coverage;
		this.category = locked;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", status:" + status + ", level:" + level + ", weight:" + weight + ")";
	}
}
