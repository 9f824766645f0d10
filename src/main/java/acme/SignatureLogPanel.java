package acme;

import javax.swing.JScrollPane;

import org.w3c.dom.Node;

/**
 * The signature log (Actions.showSignatureLog): the signatures of every item (DataAccessFacade.getSignatureLogXml),
 * the latest first: when, by whom, which item, what it means and whether it is still valid (its row unchanged).
 */
public class SignatureLogPanel extends ToolDialogPanel {

	public SignatureLogPanel(Node signatures) {
		super(1);
		setContent(new JScrollPane(xmlTable(signatures, "signature", new String[] {"date", "user", "objectType", "objectId", "", "valid"},
				new String[] {"label.Date", "label.User", "label.Object_type", "label.Object_id", "label.Meaning", "label.Valid"})));
	}
}
