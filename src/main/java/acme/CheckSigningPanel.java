package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import javax.swing.JScrollPane;

/**
 * The check of an item's signatures (Actions.showCheckSignatureDialog): the signatures of the item of the panel
 * (DataAccessFacade.Admin.getSignaturesXml), with whether each is still valid (its row unchanged since it was made).
 */
public class CheckSigningPanel extends ToolDialogPanel {

	public CheckSigningPanel(SigningSource source) {
		super(1);
		FactNodeData item = (FactNodeData) source.getTreeTableNode().getUserObject();
		setContent(new JScrollPane(xmlTable(CXmlDocumentFactory.createXMLDoc(DataAccessFacade.admin().getSignaturesXml(item.getType(), item.getId()))
				.getDocumentElement(), "signature", new String[] {"date", "user", "", "valid"},
				new String[] {"label.Date", "label.User", "label.Meaning", "label.Valid"})));
	}

	@Override
	public void cancel() {
		Actions.disposeCheckSignatureDialog();
	}
}
