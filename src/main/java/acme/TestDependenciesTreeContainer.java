package acme;

/**
 * The tree of a test's dependencies (mode 1: the tests it depends on) or dependents (mode 2: the tests depending
 * on it), shown in a dependency view that reloads it (Actions.refreshTree).
 */
public class TestDependenciesTreeContainer extends TreeContainerBase {

	private final Object dependencyView;
	private final int dependencyMode;

	/** shows a copy of the test tree under the root (the dependencies or dependents, as the view built them) */
	public TestDependenciesTreeContainer(Object dependencyView, int dependencyMode, AppTreeNode root) {
		super(null, (short) 7);
		this.dependencyView = dependencyView;
		this.dependencyMode = dependencyMode;
		tree = new TestTree(this);
		load(root);
	}

	/** 1: the dependencies, 2: the dependents */
	public int getDependencyMode() {
		return dependencyMode;
	}

	/** the view (a DependencyView) the tree is shown in */
	public Object getDependencyView() {
		return dependencyView;
	}
}
