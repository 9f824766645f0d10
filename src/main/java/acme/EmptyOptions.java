package acme;

/**
 * Runs a test at once (the run test dialog): in a new campaign session, or added to a session chosen.
 */
public class EmptyOptions extends RunTestsPanel {

	public EmptyOptions(TestDeleteTarget test, boolean addToSession) {
		super(test, addToSession, ids(((FactNodeData) test.getTreeTableNode().getUserObject()).getId()),
				((FactNodeData) test.getTreeTableNode().getUserObject()).getName());
	}

	@Override
	protected void dispose() {
		Actions.disposeRunTest();
	}
}
