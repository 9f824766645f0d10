package acme;

/**
 * Dialog panel that chooses defects of the defect tree for a bug generation panel
 * (Actions.showBugGenerationDefectChooser): the defects checked are given to the panel.
 */
public class BugGenerationDefectChooser extends LinkDefectPanel {

	private final BugGenerationPanel panel;

	public BugGenerationDefectChooser(BugGenerationPanel panel) {
		super(panel, "[panel chs dfct]  ");
		this.panel = panel;
	}

	@Override
	protected boolean link(int defectId) {
		panel.addDefect(defectId);
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeDefectChooser();
	}
}
