package acme;

/**
 * The project tree's node data (BuildNodeData) as the project tree loader builds its root, task folders and
 * tasks.
 */
public class ProjectNodeData extends BuildNodeData {

	public ProjectNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a task: its sprint count, its estimate (progress) and whether it is in a sprint */
	public ProjectNodeData(short type, int id, short sprintState, String name, double estimate, boolean inSprint) {
		super(type, id, name, sprintState);
		this.estimate = estimate;
		this.inSprint = inSprint;
	}

	public double estimate;
	public boolean inSprint;
}
