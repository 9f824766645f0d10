package acme;

/**
 * Dialog form that copies a SUT (its row and its data) into the folder chosen.
 */
public class CopySutForm extends CopyItemForm {

	public CopySutForm(ExecutableSpecification contextA) {
		super(contextA, "[form copy sut  ]  ", (short) 11, (short) 2, "table_sut", "sut_id", "sut_name");
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyVersioned("sut", "sut_id", id, "sut_name", name, folderId);
	}

	@Override
	protected void close() {
		Actions.disposeCopySutDialog();
	}
}
