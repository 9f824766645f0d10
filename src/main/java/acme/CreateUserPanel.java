package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;

import javax.swing.JPasswordField;

/**
 * Dialog panel that creates a user (table_user, enabled) in the folder of the user tree the dialog is opened
 * from: the login name (no other user has it), the e-mail address and the password, kept as a password record
 * (see PasswordRecord) with its date.
 */
public class CreateUserPanel extends ItemDialogPanel {

	private final JPasswordField password = new JPasswordField(40);

	public CreateUserPanel(FolderNode actionContext) {
		this(actionContext, false);
	}

	/** a user of the LDAP directory: the login name and the distinguished name (no e-mail, no password) */
	CreateUserPanel(FolderNode actionContext, boolean ldap) {
		super(actionContext, "[panel crt user]  ");
		form.addText("label.Name", "", false);
		if (ldap) {
			form.addText("label.Distinguished_name", "", false);
		} else {
			form.addText("label.Email", "", false);
			form.addComponent("label.Password", password);
		}
		tabs.addTab("label.Details", form);
		layoutPanel();
	}

	/**
	 * The checks of a new user: a login name no user has, in a folder.
	 * @return the folder, -1 when a value is refused (the error told)
	 */
	int checkedUserFolder(String name) {
		if (!checkName(name)) {
			return -1;
		}
		int folderId = folderOf(nodeData());
		return ((folderId < 0) || !isFree("table_user", "user_name=?", name)) ? -1 : folderId;
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		String secret = new String(password.getPassword());
		int folderId = checkedUserFolder(name);
		if (folderId < 0) {
			return false;
		}
		if (secret.length() == 0) {
			showError("error.title.Invalid_password", "error.content.Empty_password", "error.resolution.Set_new_password");
			return false;
		}
		String record = PasswordRecord.VERSION + ":" + name + ":" + secret;
		record = record + ":" + AuthUtils.sha256Hex(record);
		int id = writer().newId("table_user", "user_id", 1);
		if (writer().insert("table_user", "user_id, folder_id, user_name, user_email, user_enabled, ldap, user_password, password_change_date", id,
				folderId, name, form.getValue(1), 1, 0, record, CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance())) != 1) {
			return failed();
		}
		writeEvent((short) 12, id, EVENT_CREATED, name);
		refreshTree((short) 1);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateUserDialog();
	}
}
