package acme;

/**
 * A range of dates ("yyyy-MM-dd"; null: no bound) chosen in a panel.
 */
public class DateRange {

	public final DateRangePanel panel;
	public final String startDate;
	public final String endDate;

	public DateRange(DateRangePanel panel, String startDate, String endDate) {
		this.panel = panel;
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
