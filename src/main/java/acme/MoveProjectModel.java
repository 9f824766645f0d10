package acme;

/**
 * The move dialog (Actions.showMoveProject) of a project (its sprints and task folders go with it): it goes in the folder chosen in its tree.
 */
public class MoveProjectModel extends MoveItemModel {

	public MoveProjectModel(ProjectDeleteTarget data) {
		super(data.getTreeTableNode(), "project");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveProject();
	}
}
