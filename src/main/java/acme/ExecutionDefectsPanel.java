package acme;

/**
 * The defects of an execution of a test in a campaign session (table_test_exec): those linked to it.
 */
public class ExecutionDefectsPanel extends TestDefectsPanel {

	public ExecutionDefectsPanel(int executionId) {
		super("e.test_exec_id=?", executionId);
	}
}
