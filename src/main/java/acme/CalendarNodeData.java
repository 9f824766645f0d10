package acme;

/**
 * The data of a node of the SQL report tree (tree 11): a folder or an SQL report (34). Reports sort by name
 * or by number (their id: TreeNodeComparator).
 */
public class CalendarNodeData extends FactNodeData {

	public CalendarNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	public int getSortValue() {
		return id;
	}

	public CalendarNodeData copyCalendar() {
		return copyStateTo(new CalendarNodeData(type, id, name));
	}
}
