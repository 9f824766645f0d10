package acme;

/**
 * The delete dialog (Actions.showDeleteUserProfileDialog) of a user profile, with the roles that give it.
 */
public class DeleteUserProfilePanel extends DeleteItemPanel {

	public DeleteUserProfilePanel(UserProfileDeleteTarget target) {
		super(target.getTreeTableNode(), "userprofile");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteUserProfileDialog();
	}
}
