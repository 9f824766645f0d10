package acme;

import javax.swing.JPasswordField;

/**
 * The change of a user's password (Actions.showEditPassword): the new password, twice; when both are the same and
 * not empty, the user's password record (PasswordRecord, which the login checks) and the date of the change are set.
 */
public class PasswordEditorPanel extends ToolDialogPanel {

	private final String userId;
	private final String userName;
	private final JPasswordField passwordField = new JPasswordField(30);
	private final JPasswordField confirmField = new JPasswordField(30);

	public PasswordEditorPanel(String userId, String userName) {
		super(1 | 2);
		this.userId = userId;
		this.userName = userName;
		form.addRow(AppContext.terms.getTerm("label.New_password"), passwordField);
		form.addRow(AppContext.terms.getTerm("label.Confirm_password"), confirmField);
	}

	@Override
	public void submit() {
		String password = new String(passwordField.getPassword());
		if (password.isEmpty()) {
			showError("window_title.Edit_password", "error.content.Empty_password");
		} else if (!password.equals(new String(confirmField.getPassword()))) {
			showError("window_title.Edit_password", "error.content.Passwords_differ");
		} else if (DataAccessFacade.admin().setPassword(userId, userName, password) < 1) {
			showError("window_title.Edit_password", "error.content.Password_not_changed");
		} else {
			Actions.disposeEditPassword();
		}
	}

	@Override
	public void cancel() {
		Actions.disposeEditPassword();
	}
}
