package acme;

/**
 * The move dialog (Actions.showMoveUser) of a user: it goes in the folder chosen in its tree.
 */
public class MoveUserModel extends MoveItemModel {

	public MoveUserModel(UserDeleteTarget data) {
		super(data.getTreeTableNode(), "user");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveUser();
	}
}
