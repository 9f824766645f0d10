package acme;

/**
 * The move dialog (Actions.showMoveSpecification) of a specification: it goes in the folder chosen in its tree.
 */
public class MoveSpecificationModel extends MoveItemModel {

	public MoveSpecificationModel(RequirementReportData data) {
		super(data.getTreeTableNode(), "specification");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveSpecification();
	}
}
