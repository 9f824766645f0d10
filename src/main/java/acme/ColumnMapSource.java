package acme;

import java.util.LinkedHashMap;

/**
 * A panel whose columns, given by type, the columns filter filters (Actions.filterMapColumns): the filters typed, by
 * column name, for the table of the context (and sub-context) given.
 */
public interface ColumnMapSource {

	void applyColumnFilters(LinkedHashMap filters, short context, short subContext);
}
