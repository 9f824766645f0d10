package acme;

/**
 * Dialog form of a user profile (table_userprofile: a name and the rights it gives, see RightsParser): mode 1
 * creates one (no rights), 2 copies the profile of the panel it is opened from (its rights), 3 renames it; no
 * other profile has the name. Copying or renaming from a panel of no profile, it has no core (no dialog is
 * shown).
 */
public class UserProfileForm extends ItemDialogPanel {

	private final UserProfileDeleteTarget owner;
	private final short mode;

	public UserProfileForm(UserProfileDeleteTarget contextA, short mode) {
		super(contextA, "[form usr prof ]  ");
		owner = contextA;
		this.mode = mode;
		if ((mode != 1) && (nodeData() == null)) {
			return;
		}
		form.addText("label.Name", (mode == 1) ? "" : nodeData().getName(), false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int profileId = (mode == 1) ? 0 : nodeData().getId();
		if (!checkName(name) || !isFree("table_userprofile", "userprofile_name=? AND userprofile_id<>?", name, (mode == 3) ? profileId : 0)) {
			return false;
		}
		int id = writer().newId("table_userprofile", "userprofile_id", 1);
		int written;
		switch (mode) {
		case 1: written = writer().insert("table_userprofile", "userprofile_id, userprofile_name, userprofile_rights", id, name, ""); break;
		case 2: written = writer().copyRows("table_userprofile", "userprofile_id=?", profileId, values("userprofile_id", id, "userprofile_name", name)); break;
		default: written = writer().update("table_userprofile", "userprofile_name=?", "userprofile_id=?", name, profileId); break;
		}
		if (written != 1) {
			return failed();
		}
		owner.reload();
		return true;
	}

	@Override
	protected void close() {
		switch (mode) {
		case 1: Actions.disposeCreateUserProfileDialog(); break;
		case 2: Actions.disposeCopyUserProfileDialog(); break;
		default: Actions.disposeEditUserProfileDialog(); break;
		}
	}
}
