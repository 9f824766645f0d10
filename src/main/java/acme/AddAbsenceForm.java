package acme;

/**
 * Dialog form that adds an absence to the user of the panel it is opened from (table_absence: its first and
 * its last day), which the calendars then show.
 */
public class AddAbsenceForm extends ItemDialogPanel {

	protected final AbsenceDeleteTarget owner;
	/** the id of the absence edited, 0 for a new one */
	protected final int id;

	public AddAbsenceForm(AbsenceDeleteTarget contextA) {
		this(contextA, false);
	}

	protected AddAbsenceForm(AbsenceDeleteTarget contextA, boolean edited) {
		super(contextA, "[form absence  ]  ");
		owner = contextA;
		id = edited ? ((FactNodeData) contextA.getTable().getSelection().getEntries().get(0)).getId() : 0;
		java.util.Vector<Object[]> rows = writer().select("SELECT CAST(start_date AS CHAR), CAST(stop_date AS CHAR) FROM table_absence WHERE absence_id=?", id);
		form.addText("element.User", (nodeData() == null) ? "" : nodeData().getName(), true);
		form.addText("label.Start_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[0]), false);
		form.addText("label.Stop_date", rows.isEmpty() ? "" : DbAccess.toText(rows.get(0)[1]), false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		FactNodeData user = nodeData();
		if ((user == null) || (user.getType() != 12)) {
			return missingSelection("element.user");
		}
		String[] period = checkPeriod(form.getValue(1), form.getValue(2));
		if (period == null) {
			return false;
		}
		int written = (id != 0)
				? writer().update("table_absence", "start_date=?, stop_date=?", "absence_id=?", period[0], period[1], id)
				: writer().insert("table_absence", "absence_id, user_id, start_date, stop_date", writer().newId("table_absence", "absence_id", 1), user.getId(),
						period[0], period[1]);
		if (written != 1) {
			return failed();
		}
		writeEvent((short) 12, user.getId(), EVENT_MODIFIED, period[0] + " - " + period[1]);
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeAddAbsenceDialog();
	}
}
