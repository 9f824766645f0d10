package acme;

/**
 * The move dialog (Actions.showMoveTask) of a task, to another task folder: it goes in the folder chosen in its tree.
 */
public class MoveTaskModel extends MoveItemModel {

	public MoveTaskModel(TaskDeleteTarget data) {
		super(data.getTreeTableNode(), "task");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveTask();
	}
}
