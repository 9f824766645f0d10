package acme;

import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form built from its description: each &lt;formItem type id name value readOnly mandatory/&gt; of the
 * &lt;form&gt; element is a labelled text field (a mandatory one's label ends with *), read back by its id.
 */
public class FormPanel {

	private final JPanel panel = new JPanel(new GridLayout(0, 2, 6, 2));
	private final Hashtable<Integer, JTextField> fields = new Hashtable<Integer, JTextField>();

	public FormPanel(Object owner, Object listener, Node formNode) {
		NodeList items = ((Element) formNode).getElementsByTagName("formItem");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			JTextField field = new JTextField(item.getAttribute("value"));
			field.setEditable(!"true".equals(item.getAttribute("readOnly")));
			panel.add(new JLabel(item.getAttribute("name") + ("true".equals(item.getAttribute("mandatory")) ? " *" : "")));
			panel.add(field);
			fields.put(Integer.valueOf(item.getAttribute("id")), field);
		}
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * @return the text of the field of that id, null if the form has none
	 */
	public String getValue(int id) {
		JTextField field = fields.get(id);
		return (field == null) ? null : field.getText();
	}
}
