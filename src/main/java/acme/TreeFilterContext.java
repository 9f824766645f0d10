package acme;

/**
 * A tree filtered by the SUTs, requirements or specifications chosen in another tree (Actions.filterTestsBySuts
 * ...): a tree filtered by the nodes of a filter tree.
 */
public interface TreeFilterContext extends FilterTreeHost {
}
