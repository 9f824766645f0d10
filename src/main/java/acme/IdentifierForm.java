/*
 * Builds a dialog form from XML: each formItem child of the form node becomes one grid row with a
 * label and a 20-column text field. Fields are kept by the item's numeric id, and getFieldValue
 * reads them back from that table. Items are only read at construction, so the panel and table are
 * fixed afterwards.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form of a dialog, built from its XML (&lt;form&gt;&lt;formItem type id name value readOnly mandatory/&gt;...): a
 * labelled field an item (a mandatory one's label in bold), read by the item's id. An integer item takes only
 * digits.
 */
public class IdentifierForm {

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final Hashtable<Integer, EditableField> fields = new Hashtable<Integer, EditableField>();

	public IdentifierForm(BaseDialogPanel dialog, Object owner, Node form) {
		NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(form, "formItem");
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			final boolean integer = "integer".equals(CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@type"));
			JLabel label = new JLabel(CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@name"));
			if ("true".equals(CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@mandatory"))) {
				label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
			}
			JTextField text = new JTextField(20);
			text.setName("formItem" + CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@id"));
			text.setEditable(!"true".equals(CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@readOnly")));
			if (integer) {
				((javax.swing.text.AbstractDocument) text.getDocument()).setDocumentFilter(new javax.swing.text.DocumentFilter() {
					@Override
					public void replace(FilterBypass bypass, int offset, int length, String added, javax.swing.text.AttributeSet attributes)
							throws javax.swing.text.BadLocationException {
						// A null string passes through so removals still work; any text holding a
						// non-digit, such as a pasted "12a", is dropped whole rather than
						// stripped.
						if ((added == null) || added.matches("[0-9]*")) {
							super.replace(bypass, offset, length, added, attributes);
						}
					}
				});
			}
			// Keyed by the numeric @id; two items with the same id both show on the panel, but
			// only the later one can be read.
			fields.put(CXmlDocumentFactory.getNodeIntegerValueFromXPath(item, "@id"),
					new EditableField(text, CXmlDocumentFactory.getNodeStringValueFromXPath(item, "@value")));
			GridBagConstraints constraints = new GridBagConstraints();
			// Each item takes row i; the label and field fill successive cells of that row, so the
			// label sits left of its field.
			constraints.gridy = i;
			constraints.insets = new Insets(2, 4, 2, 4);
			constraints.anchor = GridBagConstraints.WEST;
			panel.add(label, constraints);
			panel.add(text, constraints);
		}
	}

	public JPanel getPanel() {
		return panel;
	}

	/** @return the value of the item of the id, trimmed */
	public String getFieldValue(int id) {
		// The id must belong to one of the form's items, or the table lookup yields null and the
		// call fails.
		return fields.get(id).getStringValue().trim();
	}
}
