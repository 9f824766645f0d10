package acme;

/**
 * An absence of a user (a row of table_absence): its type, its first and last days and its status.
 */
public class AbsenceCalendarEntry {

	public short type;
	public String startDate;
	public String endDate;
	public short comment;

	public AbsenceCalendarEntry(short type, String startDate, String endDate, short status) {
		this.type = type;
		this.startDate = startDate;
		this.endDate = endDate;
		this.comment = status;
	}
}
