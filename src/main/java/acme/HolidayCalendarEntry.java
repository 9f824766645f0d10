package acme;

/**
 * A holiday of a user's country: its first and last days.
 */
public class HolidayCalendarEntry {

	public String startDate;
	public String endDate;

	public HolidayCalendarEntry(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
