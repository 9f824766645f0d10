package acme;

/**
 * Dialog panel that registers a user of the LDAP directory (table_user, enabled, ldap) in the folder of the
 * user tree the dialog is opened from: the login name (no other user has it) and the user's distinguished name
 * in the directory, against which the login is checked (no password is kept).
 */
public class RegisterLdapUserPanel extends CreateUserPanel {

	public RegisterLdapUserPanel(FolderNode actionContext) {
		super(actionContext, true);
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		String distinguishedName = form.getValue(1);
		int folderId = checkedUserFolder(name);
		if (folderId < 0) {
			return false;
		}
		if (distinguishedName.length() == 0) {
			return missingSelection("label.Distinguished_name");
		}
		int id = writer().newId("table_user", "user_id", 1);
		if (writer().insert("table_user", "user_id, folder_id, user_name, user_enabled, ldap, ldap_dn", id, folderId, name, 1, 1, distinguishedName) != 1) {
			return failed();
		}
		writeEvent((short) 12, id, EVENT_CREATED, name);
		refreshTree((short) 1);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeRegisterLdapUserDialog();
	}
}
