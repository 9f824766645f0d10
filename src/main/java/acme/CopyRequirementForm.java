package acme;

/**
 * Dialog form that copies a requirement of the integrated module (its row and its data) into the folder chosen.
 */
public class CopyRequirementForm extends CopyItemForm {

	public CopyRequirementForm(RequirementSource contextA) {
		super(contextA, "[form copy req  ]  ", (short) 4, (short) 4, "table_req_int", "requirement_id", "requirement_name");
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyVersioned("req_int", "requirement_id", id, "requirement_name", name, folderId);
	}

	@Override
	protected void close() {
		Actions.disposeCopyRequirementDialog();
	}
}
