package acme;

/**
 * The move dialog (Actions.showMoveUserGroup) of a team (user group): it goes in the folder chosen in its tree.
 */
public class MoveUserGroupModel extends MoveItemModel {

	public MoveUserGroupModel(UserGroupDeleteTarget data) {
		super(data.getTreeTableNode(), "usergroup");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveUserGroup();
	}
}
