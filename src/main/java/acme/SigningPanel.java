package acme;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The signature of an item (Actions.showSignatureDialog): the user logged in signs the item of the panel, saying what
 * the signature means, and confirms it with the password (checked against the user's password record, as the login
 * does); the signature is recorded (DataAccessFacade.Admin.addSignature).
 */
public class SigningPanel extends ToolDialogPanel {

	private final SigningSource source;
	private final JTextField meaningField = new JTextField(30);
	private final JPasswordField passwordField = new JPasswordField(30);

	public SigningPanel(SigningSource source) {
		super(1 | 2);
		this.source = source;
		form.addRow(AppContext.terms.getTerm("label.Meaning"), meaningField);
		form.addRow(AppContext.terms.getTerm("label.Password"), passwordField);
	}

	@Override
	public void submit() {
		PasswordRecord record = new PasswordRecord(DataAccessFacade.reader().getPasswordRecord(AppContext.currentUserName));
		if (!record.isForUser(AppContext.currentUserName) || !record.isDigestValid() || !record.isVersionValid()
				|| !new String(passwordField.getPassword()).equals(record.getPassword())) {
			showError("error.title.Digital_signing", "error.content.Invalid_username_password");
			return;
		}
		FactNodeData item = (FactNodeData) source.getTreeTableNode().getUserObject();
		DataAccessFacade.admin().addSignature(item.getType(), item.getId(), AppContext.currentUserId, meaningField.getText().trim());
		Actions.disposeSignatureDialog();
	}

	@Override
	public void cancel() {
		Actions.disposeSignatureDialog();
	}
}
