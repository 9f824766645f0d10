package acme;

/**
 * The data of a node of the dashboard tree (tree 17): a heading (31, 32) or an item of the current user's work
 * (a message, project, task, test, campaign session, exploratory session or defect) with its status, priority,
 * how much of it is done out of its total and the unit of that figure.
 */
public class CategoryNodeData extends FactNodeData {

	public short status;
	public short priority;
	public double done;
	public short total;
	public String unit;

	public CategoryNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	public CategoryNodeData(short type, int id, String name, short status, short priority, double done, short total, String unit) {
		super(type, id, name);
		this.status = status;
		this.priority = priority;
		this.done = done;
		this.total = total;
		this.unit = unit;
	}

	public CategoryNodeData copyNode() {
		return copyStateTo(new CategoryNodeData(type, id, name, status, priority, done, total, unit));
	}
}
