package acme;

import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form built from its description: each &lt;formItem type id name value readOnly mandatory maxLength/&gt; of the
 * &lt;form&gt; element is a labelled field (a mandatory one's label ends with *), read back by its id: a text field
 * (type string, at most maxLength characters), a list of its &lt;choice value=""/&gt; children (string_choice) or a
 * check box (boolean, read as "1" or "0").
 */
public class FormPanel {

	/** a field of the form: its editor is the text field, or the ComboFormItem or CheckBoxFormItem */
	public static class Item {
		private final JComponent editor;

		Item(JComponent editor) {
			this.editor = editor;
		}

		public JComponent getEditor() {
			return editor;
		}
	}

	private final JPanel panel = new JPanel(new GridLayout(0, 2, 6, 2));
	private final Hashtable<Integer, Item> items = new Hashtable<Integer, Item>();

	public FormPanel(Object owner, Object listener, Node formNode) {
		NodeList formItems = ((Element) formNode).getElementsByTagName("formItem");
		for (int i = 0; i < formItems.getLength(); i++) {
			Element item = (Element) formItems.item(i);
			boolean editable = !"true".equals(item.getAttribute("readOnly"));
			JComponent editor;
			if (item.getAttribute("type").equals("string_choice")) {
				editor = new ComboFormItem(item, editable);
			} else if (item.getAttribute("type").equals("boolean")) {
				editor = new CheckBoxFormItem("true".equals(item.getAttribute("value")), editable);
			} else {
				JTextField field = new JTextField();
				if (item.hasAttribute("maxLength")) {
					field.setDocument(new LimitedDocument(Integer.parseInt(item.getAttribute("maxLength"))));
				}
				field.setText(item.getAttribute("value"));
				field.setEditable(editable);
				editor = field;
			}
			panel.add(new JLabel(item.getAttribute("name") + ("true".equals(item.getAttribute("mandatory")) ? " *" : "")));
			panel.add(editor);
			items.put(Integer.valueOf(item.getAttribute("id").trim()), new Item(editor));
		}
	}

	/** a text of at most so many characters (what is typed or pasted beyond is cut) */
	private static class LimitedDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private final int maxLength;

		LimitedDocument(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
			if (text != null) {
				super.insertString(offset, text.substring(0, Math.min(text.length(), Math.max(0, maxLength - getLength()))), attributes);
			}
		}
	}

	public JPanel getPanel() {
		return panel;
	}

	/** @return the field of that id, null if the form has none */
	public Item getItem(int id) {
		return items.get(id);
	}

	/**
	 * @return the value of the field of that id (a text field's text, the choice selected, "1" or "0" for a check
	 * box), null if the form has none
	 */
	public String getValue(int id) {
		Item item = items.get(id);
		if (item == null) {
			return null;
		}
		if (item.getEditor() instanceof ComboFormItem) {
			return ((ComboFormItem) item.getEditor()).getValue();
		}
		if (item.getEditor() instanceof CheckBoxFormItem) {
			return ((CheckBoxFormItem) item.getEditor()).getComponent().isSelected() ? "1" : "0";
		}
		return ((JTextField) item.getEditor()).getText();
	}
}
