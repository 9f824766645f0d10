package acme;

/**
 * A filter of a column of whole numbers: "5" shows the rows of 5, "2-4" those from 2 to 4.
 */
public class IntegerColumn extends TextColumn {

	public IntegerColumn(String label) {
		super(label);
	}

	@Override
	public boolean accepts(String cell) {
		if ((value == null) || cell.isEmpty()) {
			return value == null;
		}
		String[] bounds = value.toString().split("-", 2);
		int number = Integer.parseInt(cell.trim());
		String upper = bounds[bounds.length - 1].trim();
		return (number >= Integer.parseInt(bounds[0].trim())) && (upper.isEmpty() || (number <= Integer.parseInt(upper)));
	}
}
