package acme;

import java.util.Vector;

/**
 * Runs at once the tests in whose executions a defect was found (table_test_exec_def), to check it is fixed: in a new
 * campaign session, or added to a session chosen.
 */
public class RunDefectPanel extends RunTestsPanel {

	public RunDefectPanel(CampaignSessionContext defect, boolean addToSession) {
		super(defect, addToSession, linkedTests(((FactNodeData) defect.getTreeTableNode().getUserObject()).getId()),
				((FactNodeData) defect.getTreeTableNode().getUserObject()).getName());
	}

	/** @return the tests in whose executions the defect was found */
	static Vector<Integer> linkedTests(int defectId) {
		Vector<Integer> testIds = new Vector<Integer>();
		for (Object[] row : DbAccess.query("SELECT DISTINCT test_id FROM table_test_exec JOIN table_test_exec_def ON table_test_exec.test_exec_id=table_test_exec_def.test_exec_id"
				+ " WHERE defect_id=? ORDER BY test_id", defectId)) {
			testIds.add(DbAccess.toInt(row[0]));
		}
		return testIds;
	}

	@Override
	protected void dispose() {
		Actions.disposeRunDefect();
	}
}
