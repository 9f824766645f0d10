package acme;

/**
 * The editor of an expression on the tests' attributes in a test filter tree.
 */
public class TestExpressionEditor extends ExpressionEditor {

	static final String[] ATTRIBUTES = { "name", "status", "priority", "type", "executability", "author", "category" };

	public TestExpressionEditor(FactTreeBase tree) {
		this(tree, null);
	}

	public TestExpressionEditor(FactTreeBase tree, String expression) {
		super(tree, ATTRIBUTES, expression);
	}

	@Override
	protected void dispose() {
		Actions.disposeAddTestExpression();
	}
}
