package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;

/**
 * The settings of a preset filter of a tree (the tests' or the requirements' attributes): its tree (FilterTree, a copy
 * of the filter's: FilterSettingsContext.getFilterRoot), of operators (14: and, or, not) and expressions (15:
 * "attribute comparison value"), each added under the node selected (the root when none is): the operator buttons add
 * an operator, add expression opens the expression editor (Actions.showAddTestExpression, showAddReqExpression), add
 * opens the chooser of an attribute's value (FilterTestChooser, FilterReqChooser: an expression "attribute = value"),
 * edit opens the editor of the operator or expression selected (Actions.showEditOperator, showEditTestExpression,
 * showEditReqExpression), delete removes it (Actions.deleteFilterNode); submit gives the tree to the filter
 * (FilterSettingsContext.setFilterConditions) and closes the settings, which enables the filter's tab again.
 */
public abstract class FilterAttributesPanel extends ToolDialogPanel {

	protected final FilterSettingsContext context;
	protected final FilterTree tree = new FilterTree(null);
	private final AppTreeNode root;

	protected FilterAttributesPanel(FilterSettingsContext context) {
		super(1 | 2);
		this.context = context;
		root = copy(context.getFilterRoot());
		tree.loadTree((short) 14, root, new Hashtable(), new Hashtable());
		tree.expandAll(false);
		JButton add = new JButton(AppContext.terms.getTerm("button.Add"));
		add.addActionListener(e -> openChooser());
		form.addRow(AppContext.terms.getTerm("label.Conditions"), add);
		TreeButtons buttons = tree.getButtons();
		JButton[] operators = { buttons.getOperatorButtonA(), buttons.getOperatorButtonB(), buttons.getOperatorButtonC() };
		for (int i = 0; i < operators.length; i++) {
			String operator = OperatorEditor.OPERATORS[i];
			operators[i].addActionListener(e -> addCondition(new FilterData((short) 14, operator)));
		}
		buttons.getAddExpressionButton().addActionListener(e -> addExpression());
		buttons.getEditButton().addActionListener(e -> {
			if (((FactNodeData) tree.getSelectedNode().getUserObject()).getType() == 14) {
				Actions.showEditOperator(tree);
			} else {
				editExpression();
			}
		});
		buttons.getDeleteButton().addActionListener(e -> Actions.deleteFilterNode(tree));
		// an operator or an expression is added under the root or an operator; an operator or an expression is edited or deleted
		Runnable enable = () -> {
			AppTreeNode selected = StepEditor.selectedNode(tree);
			short type = (selected == null) ? 0 : ((FactNodeData) selected.getUserObject()).getType();
			tree.setAddOperatorButtonsEnabled(buttons, type != 15);
			tree.setAddExpressionButtonEnabled(buttons, type != 15);
			add.setEnabled(type != 15);
			tree.setEditButtonEnabled(buttons, type >= 14);
			tree.setDeleteButtonEnabled(buttons, type >= 14);
		};
		tree.getTable().getSelectionModel().addListSelectionListener(e -> enable.run());
		enable.run();
		setContent(tree.getPanel());
	}

	/** @return a copy of the filter's node and of those under it */
	private static AppTreeNode copy(TreeNode node) {
		FilterData data = (FilterData) node.getUserObject();
		AppTreeNode copy = new AppTreeNode(new FilterData(data.getType(), data.getId(), data.getExpression()));
		for (int i = 0; i < node.getChildCount(); i++) {
			copy.add(copy((TreeNode) node.getChildAt(i)));
		}
		return copy;
	}

	/** @return the terms of the attributes' names */
	abstract String[] attributeTerms();

	/** @return the codes of the attribute's values (the attribute's rank from 0) */
	abstract Short[] codes(int attribute);

	/** @return the label of the attribute's value */
	abstract String label(int attribute, short code);

	/** opens the chooser of a condition */
	abstract void openChooser();

	/** opens the editor of a new expression (Actions' show...Expression) */
	abstract void addExpression();

	/** opens the editor of the expression selected */
	abstract void editExpression();

	/** closes the settings (Actions' dispose), the tab enabled again when committed */
	abstract void close(boolean committed);

	/** adds the operator or expression under the node selected (the root when none is) */
	public void addCondition(FilterData condition) {
		if (StepEditor.selectedNode(tree) == null) {
			tree.addChildToRoot(new AppTreeNode(condition));
		} else {
			tree.addChildToSelected(new AppTreeNode(condition));
		}
		tree.expandAll(false);
	}

	/** @return the filter's tree: the operators and expressions under its root */
	public Vector<AppTreeNode> getConditions() {
		Vector<AppTreeNode> conditions = new Vector<AppTreeNode>();
		for (int i = 0; i < root.getChildCount(); i++) {
			conditions.add((AppTreeNode) root.getChildAt(i));
		}
		return conditions;
	}

	@Override
	public void submit() {
		context.setFilterConditions(getConditions());
		close(true);
	}

	@Override
	public void cancel() {
		close(false);
	}
}
