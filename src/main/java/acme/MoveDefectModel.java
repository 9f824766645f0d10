package acme;

/**
 * The move dialog (Actions.showMoveDefect) of a defect: it goes in the folder chosen in its tree.
 */
public class MoveDefectModel extends MoveItemModel {

	public MoveDefectModel(DefectDeleteTarget data) {
		super(data.getTreeTableNode(), "defect");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveDefect();
	}
}
