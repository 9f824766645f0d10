package acme;

/**
 * A results panel whose columns the columns filter and picker choose (Actions.filterColumns): it shows its results
 * again with the filters set, or anew from its first page.
 */
public interface ResultsRefreshable {

	void reload();

	void resetAndReload();
}
