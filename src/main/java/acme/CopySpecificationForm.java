package acme;

/**
 * Dialog form that copies a specification (its row and its data) into the folder chosen.
 */
public class CopySpecificationForm extends CopyItemForm {

	public CopySpecificationForm(RequirementReportData contextA) {
		super(contextA, "[form copy spec ]  ", (short) 5, (short) 5, "table_spec", "specification_id", "specification_name");
	}

	@Override
	protected int copy(int id, int folderId, String name) {
		return copyVersioned("spec", "specification_id", id, "specification_name", name, folderId);
	}

	@Override
	protected void close() {
		Actions.disposeCopySpecificationDialog();
	}
}
