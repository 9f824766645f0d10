package acme;

/**
 * The delete dialog (Actions.showDeleteSutDialog) of a SUT, with its links to requirements.
 */
public class DeleteSutPanel extends DeleteItemPanel {

	public DeleteSutPanel(ExecutableSpecification sut) {
		super(sut.getTreeTableNode(), "sut");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteSutDialog();
	}
}
