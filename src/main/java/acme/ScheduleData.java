package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A schedule: its name, and as its description its next start date.
 */
public class ScheduleData extends CDescriptor {

	public String name;
	public String description;

	public ScheduleData(String name, String description) {
		this.name = name;
		this.description = description;
	}
}
