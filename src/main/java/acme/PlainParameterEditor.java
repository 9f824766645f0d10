package acme;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of a parameter of a test case's procedure (name = value), as plain text; a new parameter goes under the
 * selected parameters node.
 */
public class PlainParameterEditor extends StepEditor {

	private final JTextField name = new JTextField(30);
	private final JTextField value = new JTextField(30);

	public PlainParameterEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public PlainParameterEditor(FactTreeBase tree, String data) {
		super(tree, data);
		name.setName("name");
		value.setName("value");
		if (data != null) {
			int equals = data.indexOf('=');
			name.setText((equals < 0) ? data.trim() : data.substring(0, equals).trim());
			value.setText((equals < 0) ? "" : data.substring(equals + 1).trim());
		}
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel(AppContext.terms.getTerm("label.Name")));
		fields.add(name);
		fields.add(new JLabel(AppContext.terms.getTerm("label.Value")));
		fields.add(value);
		buildForm("label.Parameter", fields);
	}

	@Override
	protected String getText() {
		return name.getText().trim() + " = " + value.getText().trim();
	}

	/** a parameter without a name is empty */
	@Override
	protected String getPlainText() {
		return name.getText();
	}

	@Override
	protected short getNodeType() {
		return 18;
	}

	@Override
	protected void dispose() {
		Actions.disposeAddParameter();
	}
}
