package acme;

/**
 * The delete dialog (Actions.showDeleteUserProfileDialog) of a user profile, with the roles that give it.
 */
public class DeleteUserProfilePanel extends DeleteItemPanel {

	public DeleteUserProfilePanel(UserProfileDeleteTarget target) {
		super("userprofile", new java.util.Vector(java.util.List.of(target.getNodeData())), target::reload);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteUserProfileDialog();
	}
}
