package acme;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The editor of a step of a test case's procedure, as plain text. A new step follows the selected step (it is the
 * procedure's last when no step is selected).
 */
public class PlainStepEditor extends StepEditor {

	private final JTextArea text = new JTextArea(6, 50);

	public PlainStepEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public PlainStepEditor(FactTreeBase tree, String data) {
		super(tree, data);
		text.setName("step");
		text.setLineWrap(true);
		text.setText((data == null) ? "" : data);
		buildForm("label.Step", new JScrollPane(text));
	}

	@Override
	protected String getText() {
		return text.getText();
	}

	@Override
	protected short getNodeType() {
		return 16;
	}

	@Override
	protected void place(AppTreeNode node) {
		placeStep(tree, node);
	}

	/** adds the step after the selected step, or last in the procedure */
	static void placeStep(FactTreeBase tree, AppTreeNode node) {
		AppTreeNode selected = selectedNode(tree);
		if ((selected != null) && (((FactNodeData) selected.getUserObject()).getType() == 16) && (selected.getParent() != null)) {
			AppTreeNode parent = (AppTreeNode) selected.getParent();
			parent.insert(node, parent.getIndex(selected) + 1);
			tree.refreshModel();
		} else {
			tree.addChildToRoot(node);
		}
	}

	@Override
	protected void dispose() {
		Actions.disposeAddStep();
	}
}
