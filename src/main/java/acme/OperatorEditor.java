/*
 * Edits the boolean operator of a filter node. The combo box starts on the node's current
 * expression, and submit writes the chosen item back into the node's data, refreshes the tree and
 * closes the editor. Cancel only closes it.
 */
package acme;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The editor of an operator of a filter tree (a node of type 14: and, or, not): submit changes the operator.
 */
public class OperatorEditor extends CampaignSessionContext {

	static final String[] OPERATORS = { "and", "or", "not" };

	private final FactTreeBase tree;
	private final TreeNode operatorNode;
	private final JComboBox<String> operator = new JComboBox<String>(OPERATORS);
	private final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);
	private final StepEditor.Form form;

	public OperatorEditor(FactTreeBase tree, TreeNode operatorNode) {
		this.tree = tree;
		this.operatorNode = operatorNode;
		operator.setName("operator");
		operator.setSelectedItem(((FilterData) operatorNode.getUserObject()).getExpression());
		// The bar's submit button is handed to the form along with the label and the combo box.
		form = new StepEditor.Form(AppContext.terms.getTerm("label.Operator"), operator, buttonBar.getSubmitButton());
		core = new JPanel(new BorderLayout(5, 5));
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public StepEditor.Form getForm() {
		return form;
	}

	@Override
	public void submit() {
		((FilterData) operatorNode.getUserObject()).setExpression("" + operator.getSelectedItem());
		// The node's data was changed in place rather than through the tree model, so the model
		// must be refreshed for the view to show the new operator.
		tree.refreshModel();
		Actions.disposeEditOperator();
	}

	@Override
	public void cancel() {
		Actions.disposeEditOperator();
	}
}
