package acme;

/**
 * A panel whose columns, given by type, the columns filter chooses (Actions.filterMapColumns).
 */
public interface ColumnMapSource {
}
