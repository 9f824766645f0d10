package acme;

/**
 * The move dialog (Actions.showMoveTest) of a test (its testcases go with it): it goes in the folder chosen in its tree.
 */
public class MoveTestModel extends MoveItemModel {

	public MoveTestModel(TestDeleteTarget data) {
		super(data.getTreeTableNode(), "test");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveTest();
	}
}
