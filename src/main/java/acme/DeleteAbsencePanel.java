package acme;

/**
 * The delete dialog (Actions.showDeleteAbsenceDialog) of the absences chosen in the target's table.
 */
public class DeleteAbsencePanel extends DeleteItemPanel {

	public DeleteAbsencePanel(AbsenceDeleteTarget absence) {
		super("absence", absence.getItems().getEntries(), absence::refreshTrees);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteAbsenceDialog();
	}
}
