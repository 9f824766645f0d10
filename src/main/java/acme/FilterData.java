package acme;

/**
 * The data of a node of a filter tree: an operator, an expression or a value of a filter.
 */
public class FilterData extends FactNodeData {

	public FilterData(short type, int id, String name) {
		super(type, id, name);
	}
}
