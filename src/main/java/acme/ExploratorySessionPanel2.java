package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Records a defect found in an exploratory session when the defects are kept in another system (generic tracker):
 * the defect's id in that system is linked to the session (table_def_generic, table_expl_def); the session's time
 * spent is shown with it.
 */
public class ExploratorySessionPanel2 extends CampaignSessionContext {

	private final int sessionIndex;
	private final JTextField externalId = new JTextField(20);
	private final ControlBar buttonBar = new ControlBar(0x1 | 0x2, this);

	/**
	 * @param sessionPanel the run of the exploratory session
	 * @param sessionIndex the exploratory session's id
	 * @param duration the time spent in the session (seconds)
	 */
	public ExploratorySessionPanel2(ExploratorySessionPanel sessionPanel, int sessionIndex, int duration) {
		this.sessionIndex = sessionIndex;
		externalId.setName("externalId");
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.add(new JLabel(AppContext.terms.getTerm("label.Time_spent")));
		form.add(new JLabel(String.format("%d:%02d:%02d", duration / 3600, (duration / 60) % 60, duration % 60)));
		form.add(new JLabel(AppContext.terms.getTerm("label.External_id")));
		form.add(externalId);
		core = new JPanel(new BorderLayout(5, 5));
		core.add(form, BorderLayout.CENTER);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	@Override
	public void submit() {
		String id = externalId.getText().trim();
		if (id.isEmpty()) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Invalid_data"), AppContext.terms.getTerm("error.content.Empty_external_id"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Vector<Object[]> defects = DbAccess.query("SELECT defect_id FROM table_def_generic WHERE external_id=?", id);
		int defectId;
		if (defects.isEmpty()) {
			defectId = GeneratePanel.nextId("table_def_generic", "defect_id");
			DbAccess.update("INSERT INTO table_def_generic (defect_id, folder_id, external_id) VALUES (?, 7, ?)", defectId, id);
		} else {
			defectId = DbAccess.toInt(defects.get(0)[0]);
		}
		DbAccess.update("INSERT INTO table_expl_def (expl_id, defect_id, conn_index) VALUES (?, ?, 0)", sessionIndex, defectId);
		Actions.disposeExploratoryDefectDialog();
	}

	@Override
	public void cancel() {
		Actions.disposeExploratoryDefectDialog();
	}
}
