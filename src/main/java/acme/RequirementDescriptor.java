package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A requirement (a row of the requirement tree's or report's query): its name, status, priority, coverage,
 * risk and lock flag, for the report also the origin it was created from, its real test count and how many of
 * them are automated; origin and category are the values the caller passes for them.
 */
public class RequirementDescriptor extends CDescriptor {

	public String name;
	public short status;
	public short priority;
	public short coverage;
	public int risk;
	public short locked;
	public short createdFrom;
	public short realTestCount;
	public short realAutomated;
	public int origin;
	public String category;

	public RequirementDescriptor(String name, short status, short priority, short coverage, short risk, short locked, int origin,
			String category) {
		this.name = name;
		this.status = status;
		this.priority = priority;
		this.coverage = coverage;
		this.risk = risk;
		this.locked = locked;
		this.origin = origin;
		this.category = category;
	}

	public RequirementDescriptor(String name, short status, short priority, short coverage, short risk, short locked, short createdFrom,
			short realTestCount, short realAutomated, int origin, String category) {
		this(name, status, priority, coverage, risk, locked, origin, category);
		this.createdFrom = createdFrom;
		this.realTestCount = realTestCount;
		this.realAutomated = realAutomated;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", status:" + status + ", priority:" + priority + ", coverage:" + coverage + ", risk:" + risk + ")";
	}
}
