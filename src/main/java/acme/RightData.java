package acme;

/**
 * The data of a node of a right tree (21): a right and its kind (22: a heading that grants nothing).
 */
public class RightData extends FactNodeData {

	protected int rightType;

	public RightData(short type, int id, String name, int rightType) {
		super(type, id, name);
		this.rightType = rightType;
	}

	public int getRightType() {
		return rightType;
	}
}
