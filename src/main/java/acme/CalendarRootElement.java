package acme;

import java.util.Hashtable;

/**
 * The data of a node of the calendar tree (tree 16): a user (12) with the user's absences and holidays by date,
 * a project (26) of the user, and a sprint (28) of the project with its description and the user's availability
 * by date. A project or sprint is under each of its users, so its key holds the user too.
 */
public class CalendarRootElement extends FactNodeData {

	public int userId;
	public String description;
	public Hashtable absences = new Hashtable();
	public Hashtable holidays = new Hashtable();
	public Hashtable availability = new Hashtable();

	public CalendarRootElement(short type, int userId, int id, String name) {
		super(type, id, name);
		this.userId = userId;
	}

	/** a user, with the user's absences and holidays by date */
	public CalendarRootElement(short type, int userId, int id, String name, Hashtable absences, Hashtable holidays) {
		this(type, userId, id, name);
		this.absences = absences;
		this.holidays = holidays;
	}

	/** a sprint, with the user's availability by date */
	public CalendarRootElement(short type, int userId, int id, String name, String description, Hashtable availability) {
		this(type, userId, id, name);
		this.description = description;
		this.availability = availability;
	}

	@Override
	public String getUniqueId() {
		return super.getUniqueId() + "_" + userId;
	}

	public CalendarRootElement copyEntry() {
		CalendarRootElement copy = copyStateTo(new CalendarRootElement(type, userId, id, name, absences, holidays));
		copy.description = description;
		copy.availability = availability;
		return copy;
	}
}
