package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A sprint: its name and state (30 closed); for a developer of the sprint (the calendar tree) also its first and
 * last days, described as "start - stop", and the developer's availability.
 */
public class SprintDescriptor extends CDescriptor {

	public String name;
	public short state;
	public String startDate;
	public String stopDate;
	public String description;
	public short availability;

	public SprintDescriptor(String name, short state) {
		this.name = name;
		this.state = state;
	}

	public SprintDescriptor(String name, short state, String startDate, String stopDate, short availability) {
		this(name, state);
		this.startDate = startDate;
		this.stopDate = stopDate;
		this.description = startDate + " - " + stopDate;
		this.availability = availability;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", state:" + state + ")";
	}
}
