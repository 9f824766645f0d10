package acme;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The editor of a form's string_choice field: a list of the item's &lt;choice value=""/&gt; children, the item's
 * value selected.
 */
public class ComboFormItem extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JComboBox<String> combo = new JComboBox<String>();

	public ComboFormItem(Element item, boolean editable) {
		super(new BorderLayout());
		NodeList choices = item.getElementsByTagName("choice");
		for (int i = 0; i < choices.getLength(); i++) {
			combo.addItem(((Element) choices.item(i)).getAttribute("value"));
		}
		combo.setSelectedItem(item.getAttribute("value"));
		combo.setEnabled(editable);
		add(combo, BorderLayout.CENTER);
	}

	public JComboBox<String> getComponent() {
		return combo;
	}

	/** @return the choice selected, "" for none */
	public String getValue() {
		return (combo.getSelectedItem() == null) ? "" : combo.getSelectedItem().toString();
	}
}
