package acme;

import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The parameters' and custom fields' columns of the results tables.
 */
public class ResultsUtils {

	/**
	 * Adds to the table the values (by name) of the descriptors (CNameAndValueDescriptor) of the lists: each name
	 * keeps the distinct values seen.
	 * @param level where the values come from (3 the test's, 2 the campaign's, 1 the session's; 4 and 5 more custom
	 *              fields): the values of all the levels are kept
	 */
	public static void addEntries(Hashtable values, Enumeration lists, short level) {
		while (lists.hasMoreElements()) {
			for (Object object : (Collection) lists.nextElement()) {
				CNameAndValueDescriptor descriptor = (CNameAndValueDescriptor) object;
				Vector seen = (Vector) values.computeIfAbsent(descriptor.name, k -> new Vector());
				if ((descriptor.value != null) && !seen.contains(descriptor.value)) {
					seen.add(descriptor.value);
				}
			}
		}
	}

	/**
	 * Adds the filters of the table's columns first to last (model indexes): a column whose values (by its
	 * attribute) are known is filtered by a choice of them, another by a text; each takes its filter value
	 * (filters' element of its index).
	 * @param kind what the columns hold ("param", "custom field"), which their labels tell
	 */
	public static void addColumns(Vector columns, ResultsTable table, Vector options, Vector filters, Hashtable values, int first, int last, String kind) {
		for (int i = first; i <= last; i++) {
			String attribute = table.getColumnAttribute(i);
			Vector known = (Vector) values.get(attribute);
			TextColumn column;
			if ((known != null) && !known.isEmpty()) {
				Vector choices = new Vector();
				for (Object value : known) {
					choices.add(ChartBuilder.createOption((String) value, (String) value, null, false));
				}
				column = new SelectionColumn(attribute + " (" + kind + ")", choices, 4);
			} else {
				column = new TextColumn(attribute + " (" + kind + ")");
			}
			column.setValue((i < filters.size()) ? filters.get(i) : null);
			columns.add(column);
		}
	}
}
