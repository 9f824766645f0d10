package acme;

/**
 * A system under test: a node of the SUT tree, with its version.
 */
public class Sut extends TreeNodeObject {

	public final String version;

	public Sut(int id, String name, String version) {
		super((short) 11, id, name);
		this.version = version;
	}
}
