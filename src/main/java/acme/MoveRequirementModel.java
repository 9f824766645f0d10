package acme;

/**
 * The move dialog (Actions.showMoveRequirement) of a requirement: it goes in the folder chosen in its tree.
 */
public class MoveRequirementModel extends MoveItemModel {

	public MoveRequirementModel(RequirementDeleteTarget data) {
		super(data.getTreeTableNode(), "requirement");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveRequirement();
	}
}
