package acme;

/**
 * The delete dialog (Actions.showDeleteProjectDialog) of a project, with its sprints and its task folders and their tasks.
 */
public class DeleteProjectPanel extends DeleteItemPanel {

	public DeleteProjectPanel(ProjectDeleteTarget project) {
		super(project.getTreeTableNode(), "project");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteProjectDialog();
	}
}
