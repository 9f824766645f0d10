package acme;

/**
 * A panel whose tree can be searched and filtered by name: the search and filter choosers (SearchChooser,
 * SearchNameChooser, FilterTestNameChooser, FilterReqNameChooser) work on its tree.
 */
public interface SearchContext {

	FactTreeBase getTreeFactory();
}
