package acme;

/**
 * Dialog form that adds a holiday to the country chosen in the internationalisation panel it is opened from
 * (table_holiday: its name, its start and its stop after the start), which the calendars of the users of the
 * country then show.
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
		id = edited ? contextA.getHolidayTable().getSelection().getId(0) : 0;
		java.util.Vector<Object[]> rows = writer().select("SELECT holiday_name, start_date, stop_date FROM table_holiday WHERE holiday_id=?", id);
		java.util.Vector<Object[]> country = writer().select("SELECT country_name FROM table_country WHERE country_id=?", contextA.getCountryId());
		form.addText("label.Country", country.isEmpty() ? "" : DbAccess.toText(country.get(0)[0]), true);
		form.addText("label.Name", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]), false);
		form.addText("label.Start_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[1]), false);
		form.addText("label.Stop_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[2]), false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(1);
		if (!checkName(name)) {
			return false;
		}
		String[] period = checkPeriod(form.getValue(2), form.getValue(3));
		if (period == null) {
			return false;
		}
		int written = (id != 0)
				? writer().update("table_holiday", "holiday_name=?, start_date=?, stop_date=?", "holiday_id=?", name, period[0], period[1], id)
				: writer().insert("table_holiday", "holiday_id, country_id, holiday_name, start_date, stop_date", writer().newId("table_holiday", "holiday_id", 1),
						owner.getCountryId(), name, period[0], period[1]);
		if (written != 1) {
			return failed();
		}
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddHolidayDialog();
	}
}
