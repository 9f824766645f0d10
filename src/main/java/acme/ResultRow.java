package acme;

import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A row of a results table: the attributes of its object (&lt;object id="..." result="..." .../&gt;).
 */
public class ResultRow {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public ResultRow(Element object) {
		NamedNodeMap attributes = object.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
	}

	/** @return the attribute's value, "" when the object has none */
	public String getValue(String attribute) {
		String value = values.get(attribute);
		return (value == null) ? "" : value;
	}

	/** @return the result code (0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable), -1 for none */
	public short getResult() {
		String result = getValue("result");
		return result.isEmpty() ? -1 : Short.parseShort(result);
	}

	@Override
	public String toString() {
		return getValue("result");
	}
}
