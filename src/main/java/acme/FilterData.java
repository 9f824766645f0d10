package acme;

/**
 * The data of a node of a filter tree: an operator, an expression or a value of a filter.
 */
public class FilterData extends FactNodeData {

	public FilterData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a new item of a filter tree (ExpressionEditor: 15 expression; 14 operator: and, or, not), its text shown as its name */
	public FilterData(short type, String expression) {
		super(type, 0, expression);
	}

	/** @return the item's text: an expression ("status = approved"), or an operator's name */
	public String getExpression() {
		return name;
	}

	public void setExpression(String expression) {
		name = expression;
	}

	/** @return the operator an operator node (14) stands for */
	public Operator getOperator() {
		return new Operator(name);
	}

	/** an operator of a filter tree, by its name (OperatorEditor.OPERATORS) */
	public static class Operator {

		private final String name;

		public Operator(String name) {
			this.name = name;
		}

		/** @return 0 and, 1 or, 2 not (-1 for another name) */
		public int getKind() {
			return (name == null) ? -1 : java.util.Arrays.asList(OperatorEditor.OPERATORS).indexOf(name.toLowerCase());
		}
	}
}
