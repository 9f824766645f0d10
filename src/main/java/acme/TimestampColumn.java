package acme;

/**
 * A filter of a column of times ("yyyy-MM-dd HH:mm:ss"): the rows whose time starts with the text ("2024-05" shows
 * May 2024's).
 */
public class TimestampColumn extends TextColumn {

	public TimestampColumn(String label) {
		super(label);
	}

	@Override
	public boolean accepts(String cell) {
		return (value == null) || cell.startsWith(value.toString());
	}
}
