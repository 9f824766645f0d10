package acme;

import java.util.Vector;

/**
 * A results panel whose optional columns the columns picker chooses (Actions.showOptionalColumns): the names of all
 * its parameter (primary) and custom-field columns, and the ones it shows of each.
 */
public interface ColumnProvider {

	Vector getAllPrimaryNames();

	Vector getPrimaryColumns();

	Vector getAllCustomNames();

	Vector getSecondaryColumns();
}
