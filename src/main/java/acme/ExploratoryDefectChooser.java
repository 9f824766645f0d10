package acme;

/**
 * Dialog panel that links defects of the defect tree to an exploratory session being run
 * (Actions.showExploratoryDefectChooser): each defect checked is linked to the session (table_expl_def).
 */
public class ExploratoryDefectChooser extends LinkDefectPanel {

	private final int sessionId;

	public ExploratoryDefectChooser(ExploratorySessionPanel session) {
		super(session, "[panel chs dfct]  ");
		sessionId = session.getSessionIndex();
	}

	@Override
	protected boolean link(int defectId) {
		return DataAccessFacade.defects().linkExploratorySession(sessionId, defectId, 0);
	}

	@Override
	protected void close() {
		Actions.disposeDefectChooser();
	}
}
