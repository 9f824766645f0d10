package acme;

/**
 * The move dialog (Actions.showMoveReusableTestcase) of a reusable testcase: it goes in the folder chosen in its tree.
 */
public class MoveReusableTestcaseModel extends MoveItemModel {

	public MoveReusableTestcaseModel(ReusableTestcaseDeleteTarget data) {
		super(data.getTreeTableNode(), "reusabletestcase");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveReusableTestcase();
	}
}
