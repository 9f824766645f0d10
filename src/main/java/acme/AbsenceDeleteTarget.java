package acme;

/**
 * The item panel of a user in the calendar tree: the user's absences (their dates, type and status), the ones chosen being
 * those the edit and delete actions take.
 */
public class AbsenceDeleteTarget extends ItemPanel {

	public AbsenceDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
		table.load(new String[] { AppContext.terms.getTerm("label.Absence"), AppContext.terms.getTerm("label.Type"), AppContext.terms.getTerm("label.Status") },
				"SELECT absence_id, 0, CONCAT(start_date, ' - ', stop_date), type, status FROM table_absence WHERE user_id=? ORDER BY start_date", getId());
		showTable(AppContext.terms.getTerm("label.Absences"));
	}
}
