package acme;

/**
 * The editor of an expression on the requirements' attributes in a requirement filter tree.
 */
public class RequirementExpressionEditor extends ExpressionEditor {

	static final String[] ATTRIBUTES = { "name", "status", "priority", "type", "risk" };

	public RequirementExpressionEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public RequirementExpressionEditor(FactTreeBase tree, String expression) {
		super(tree, ATTRIBUTES, expression);
	}

	@Override
	protected void dispose() {
		Actions.disposeAddReqExpression();
	}
}
