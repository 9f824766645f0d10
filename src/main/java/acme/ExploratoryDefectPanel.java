package acme;

/**
 * Dialog panel that creates a defect of the integrated tracker found in an exploratory session
 * (Actions.createDefectsFromExploratorySession, tracker type 1): the defect's form (DefectFormModel) with the time
 * spent in the session, then the defect is linked to the session (table_expl_def).
 */
public class ExploratoryDefectPanel extends DefectFormModel {

	private final int sessionIndex;

	/**
	 * @param sessionIndex the exploratory session's id
	 * @param duration the time spent in the session (seconds)
	 */
	public ExploratoryDefectPanel(ExploratorySessionPanel sessionPanel, int sessionIndex, int duration) {
		super(sessionPanel, false, "[panel crt dfct]  ");
		this.sessionIndex = sessionIndex;
		form.addText("label.Time_spent", String.format("%d:%02d:%02d", duration / 3600, (duration / 60) % 60, duration % 60), true);
	}

	@Override
	protected boolean link(int defectId) {
		return DataAccessFacade.defects().linkExploratorySession(sessionIndex, defectId, 0);
	}

	@Override
	protected void close() {
		Actions.disposeExploratoryDefectDialog();
	}
}
