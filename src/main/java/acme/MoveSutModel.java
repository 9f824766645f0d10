package acme;

/**
 * The move dialog (Actions.showMoveSut) of a SUT: it goes in the folder chosen in its tree.
 */
public class MoveSutModel extends MoveItemModel {

	public MoveSutModel(ExecutableSpecification node) {
		super(node.getTreeTableNode(), "sut");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveSut();
	}
}
