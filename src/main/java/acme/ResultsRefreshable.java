package acme;

/**
 * A results panel whose columns the columns filter chooses (Actions.filterColumns).
 */
public interface ResultsRefreshable {
}
