package acme;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The values of an issue form (the &lt;form&gt; of &lt;formItem id="..." value="..."&gt; that the connectors
 * write), by field id: 50 the type, 1 the name, 2 the description.
 */
public class IssueFormData {

	private final Hashtable<Integer, String> values = new Hashtable<Integer, String>();

	public IssueFormData(Node form) {
		NodeList items = ((Element) form).getElementsByTagName("formItem");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			values.put(Integer.valueOf(item.getAttribute("id").trim()), item.hasAttribute("value") ? item.getAttribute("value") : item.getTextContent());
		}
	}

	/** @return the field's value, null if the form has no such field */
	public String getValue(int fieldId) {
		return values.get(fieldId);
	}
}
