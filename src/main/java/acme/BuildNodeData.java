package acme;

/**
 * The data of a node of the project tree (tree 6): a folder, a project (26), a task folder (29), a sprint
 * (28, with its state) or a task (27). It is a SprintNodeData because the test tree's root is built under this
 * name (CampaignReportBuilder.buildTestTree).
 */
public class BuildNodeData extends SprintNodeData {

	public short sprintState;
	public String description;

	public BuildNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a sprint and its state */
	public BuildNodeData(short type, int id, String name, short sprintState) {
		super(type, id, name);
		this.sprintState = sprintState;
	}

	public BuildNodeData copyBuild() {
		BuildNodeData copy = copyTestTo(new BuildNodeData(type, id, name, sprintState));
		copy.description = description;
		return copy;
	}

	@Override
	public SprintNodeData copySprint() {
		return copyBuild();
	}
}
