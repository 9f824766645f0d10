package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A task: its name, its estimate and whether it is in a sprint.
 */
public class TaskDescriptor extends CDescriptor {

	public String name;
	public double estimate;
	public boolean inSprint;

	public TaskDescriptor(String name, double estimate, boolean inSprint) {
		this.name = name;
		this.estimate = estimate;
		this.inSprint = inSprint;
	}
}
