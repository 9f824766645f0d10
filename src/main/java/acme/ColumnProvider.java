package acme;

/**
 * A results panel whose optional columns the columns picker chooses (Actions.showOptionalColumns).
 */
public interface ColumnProvider {
}
