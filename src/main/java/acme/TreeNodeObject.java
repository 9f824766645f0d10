package acme;

/**
 * What a report tree node stands for: its type (see EntityKeys), id and name.
 */
public class TreeNodeObject {

	public final short type;
	public final int id;
	public final String name;

	public TreeNodeObject(short type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	/**
	 * The client's form, which adds what its tree shows of the node (data, parent data, state and
	 * display flags); the reports read only the type, id and name.
	 */
	public TreeNodeObject(short type, int id, String name, Object data, Object parentData, short state, short flags, short display) {
		this(type, id, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
