package acme;

/**
 * A view of a test's dependencies (TestDependenciesTreeContainer): the tests it depends on, or the tests that depend
 * on it, shown anew when the tree is refreshed.
 */
public interface DependencyView {

	void refreshDependencies();

	void refreshDependents();
}
