package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel that links defects to the test a manual launcher runs (Actions.showCreateDefectDialog for a generic
 * defect connector, whose defects are kept by its server): the defect tree in a sidebar (SidebarTreeContainer), in
 * which the user checks the defects; submit links each checked defect to the execution of the test in the session
 * and closes the dialog.
 */
public class SidebarOwner extends CampaignSessionContext {

	private final int sessionId;
	private final int testId;
	private final ControlBar buttons = new ControlBar(1L + 2L, this);
	private final SidebarTreeContainer defects;

	/** for the test (idDisplay) run in the session, at a line and field of the launcher's display */
	public SidebarOwner(int sessionId, int testId, int lineIndex, int fieldIndex) {
		this.sessionId = sessionId;
		this.testId = testId;
		if (AppContext.defectTreeRoot == null) {
			new CampaignReportBuilder().buildDefectTree(false, false);
		}
		AppTreeNode root = FactTreeBase.copyTree((short) 9, AppContext.defectTreeRoot);
		Hashtable nodesById = new Hashtable();
		Hashtable nodesByName = new Hashtable();
		FactTreeBase.indexNodes(root, nodesById, nodesByName);
		defects = new SidebarTreeContainer(this, root, nodesById, nodesByName);
		core = new JPanel(new BorderLayout());
		core.add(new JLabel(AppContext.terms.getTerm("label.Defects_of_the_test") + " (line " + lineIndex + ", field " + fieldIndex + ")"), BorderLayout.NORTH);
		core.add(defects.getPanel(), BorderLayout.CENTER);
		core.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	public ControlBar getButtonPanel() {
		return buttons;
	}

	@Override
	public void submit() {
		Vector checked = defects.getTreeFactory().getCheckedNodeIds((short) 10);
		Vector<Object[]> executions = DbAccess.query("SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id=? AND test_id=?", sessionId, testId);
		if (executions.isEmpty()) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel sidebar ]  ", "test " + testId + " has no execution in session " + sessionId);
		} else {
			for (Object defectId : checked) {
				DbAccess.update("INSERT INTO table_test_exec_def (test_exec_id, defect_id, conn_index) VALUES (?, ?, 0)", executions.get(0)[0], defectId);
			}
		}
		Actions.disposeCreateDefect();
	}

	@Override
	public void cancel() {
		Actions.disposeCreateDefect();
	}
}
