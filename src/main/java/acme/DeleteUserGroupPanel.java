package acme;

/**
 * The delete dialog (Actions.showDeleteUserGroupDialog) of a team (user group), with its roles and its rights on companies, categories, folders and the connectors' projects.
 */
public class DeleteUserGroupPanel extends DeleteItemPanel {

	public DeleteUserGroupPanel(UserGroupDeleteTarget target) {
		super(target.getTreeTableNode(), "usergroup");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteUserGroupDialog();
	}
}
