package acme;

/**
 * A request to sort the test cases of the test selected in a test tree (Actions.showTestcaseSorting): the container
 * of that tree (its host), whose TestTreeFactory tells the test (getSortingId).
 */
public class SortingRequest extends TreeContainerBase {

	private final TreeContainer host;

	public SortingRequest(TreeContainer host) {
		super(null, (short) 7);
		this.host = host;
		this.tree = host.getTreeFactory();
	}

	public TreeContainer getHost() {
		return host;
	}
}
