package acme;

import javax.swing.JScrollPane;

import org.w3c.dom.Node;

/**
 * The audit log (Actions.showAuditLog): the events recorded (DataAccessFacade.getAuditLogXml), the latest first: when,
 * by whom, on which object, what happened and its details.
 */
public class AuditLogPanel extends ToolDialogPanel {

	public AuditLogPanel(Node events) {
		super(1);
		setContent(new JScrollPane(xmlTable(events, "event", new String[] {"date", "user", "objectType", "objectId", "type", ""},
				new String[] {"label.Date", "label.User", "label.Object_type", "label.Object_id", "label.Event", "label.Details"})));
	}
}
