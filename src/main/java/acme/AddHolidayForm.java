package acme;

/**
 * Dialog form that adds a holiday of a country (table_holiday: the country, by its name, added when it is new;
 * the holiday's first and last day), which the internationalisation panel it is opened from and
 * the calendars of the users of the country then show.
 */
public class AddHolidayForm extends ItemDialogPanel {

	protected final HolidayDeleteTarget owner;
	/** the id of the holiday edited, 0 for a new one */
	protected final int id;

	public AddHolidayForm(HolidayDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddHolidayForm(HolidayDeleteTarget contextA, boolean edited) {
		super(contextA, "[form holiday  ]  ");
		owner = contextA;
		id = edited ? ((FactNodeData) contextA.getHolidayTable().getSelection().getEntries().get(0)).getId() : 0;
		java.util.Vector<Object[]> rows = writer().select("SELECT country_name, CAST(start_date AS CHAR), CAST(stop_date AS CHAR) FROM table_holiday"
				+ " LEFT JOIN table_country ON table_holiday.country_id=table_country.country_id WHERE holiday_id=?", id);
		form.addText("label.Country", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]), edited);
		form.addText("label.Start_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[1]), false);
		form.addText("label.Stop_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[2]), false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String country = form.getValue(0);
		if (country.length() == 0) {
			return missingSelection("label.Country");
		}
		String[] period = checkPeriod(form.getValue(1), form.getValue(2));
		if (period == null) {
			return false;
		}
		int countryId = countryId(country);
		int written = (countryId < 0) ? -1 : (id != 0)
				? writer().update("table_holiday", "start_date=?, stop_date=?", "holiday_id=?", period[0], period[1], id)
				: writer().insert("table_holiday", "holiday_id, country_id, start_date, stop_date", writer().newId("table_holiday", "holiday_id", 1), countryId,
						period[0], period[1]);
		if (written != 1) {
			return failed();
		}
		owner.reload();
		return true;
	}

	/** @return the id of the country of the name, added when there is none, -1 when the database refused it */
	static int countryId(String country) {
		java.util.Vector<Object[]> rows = writer().select("SELECT country_id FROM table_country WHERE country_name=?", country);
		if (!rows.isEmpty()) {
			return DbAccess.toInt(rows.get(0)[0]);
		}
		int id = writer().newId("table_country", "country_id", 1);
		return (writer().insert("table_country", "country_id, country_name", id, country) == 1) ? id : -1;
	}

	@Override
	protected void close() {
		Actions.disposeAddHolidayDialog();
	}
}
