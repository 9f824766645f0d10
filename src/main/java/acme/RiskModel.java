package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The risk of a project (table_project_risk): the base of the risk analysis (RiskAnalysisModel) and of the manual
 * setting (ManualRiskModel). Submit records the risk shown.
 */
public abstract class RiskModel extends CampaignSessionContext {

	protected final FactNodeData project;
	protected final JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
	protected final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);

	protected RiskModel(FactNodeData project) {
		this.project = project;
		core = new JPanel(new BorderLayout(5, 5));
		core.add(new JLabel(project.getName()), BorderLayout.NORTH);
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return the risk to record */
	protected abstract int getRisk();

	/** closes the dialog (through its Actions dispose method) */
	protected abstract void dispose();

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel risk    ]  ", "risk of the project " + project.getId() + ": " + getRisk());
		if (DbAccess.update("UPDATE table_project_risk SET risk=? WHERE project_id=?", getRisk(), project.getId()) == 0) {
			DbAccess.update("INSERT INTO table_project_risk (project_id, risk) VALUES (?, ?)", project.getId(), getRisk());
		}
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}
}
