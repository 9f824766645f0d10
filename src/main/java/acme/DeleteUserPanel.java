package acme;

/**
 * The delete dialog (Actions.showDeleteUserDialog) of a user, with its roles on the teams, its rights on folders, its follows of sessions, its assignments and absences.
 */
public class DeleteUserPanel extends DeleteItemPanel {

	public DeleteUserPanel(UserDeleteTarget target) {
		super(target.getTreeTableNode(), "user");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteUserDialog();
	}
}
