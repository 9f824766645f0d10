package acme;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The editor of a check of a test case's procedure (what is expected), as plain text; a new check goes under the
 * selected node.
 */
public class PlainCheckEditor extends StepEditor implements ContainerProvider {

	private final JTextArea text = new JTextArea(4, 50);

	public PlainCheckEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public PlainCheckEditor(FactTreeBase tree, String check) {
		super(tree, check);
		text.setName("check");
		text.setLineWrap(true);
		text.setText((check == null) ? "" : check);
		buildForm("label.Check", new JScrollPane(text));
	}

	@Override
	protected String getText() {
		return text.getText();
	}

	@Override
	protected short getNodeType() {
		return 20;
	}

	@Override
	protected void dispose() {
		Actions.disposeAddCheck();
	}
}
