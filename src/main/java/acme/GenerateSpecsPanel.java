/*
 * Lists the requirements that no specification covers. On submit, it inserts a specification in
 * the folder for each checked requirement, plus the row that links the two, and then reloads the
 * specification tree.
 */
package acme;

import java.util.Vector;

/**
 * Generates, in a specification folder, a specification for each requirement that no specification covers yet (the
 * specification takes the requirement's name and covers it).
 */
public class GenerateSpecsPanel extends GeneratePanel {

	private final int folderId;
	private final Vector<Object[]> requirements;

	public GenerateSpecsPanel(FolderNode folderNode) {
		super("element.Requirement");
		folderId = folderNode.getFolderId();
		// The rows keep this order and are added as items one by one, so table row i is
		// requirements.get(i), which generate reads by the checked indexes.
		requirements = DbAccess.query("SELECT requirement_id, requirement_name FROM table_req_int WHERE requirement_id NOT IN (SELECT requirement_id FROM table_req_spec)"
				+ " ORDER BY requirement_name");
		for (Object[] requirement : requirements) {
			addItem(DbAccess.toText(requirement[1]));
		}
	}

	@Override
	protected void generate(Vector<Integer> checked) {
		for (Integer i : checked) {
			// The id is read anew each pass as the column's maximum plus one, so it follows the
			// row inserted just before.
			int specificationId = nextId("table_spec", "specification_id");
			DbAccess.update("INSERT INTO table_spec (specification_id, folder_id, specification_name) VALUES (?, ?, ?)", specificationId, folderId, requirements.get(i)[1]);
			// This runs after the specification insert, because the link row takes the new
			// specification's id.
			DbAccess.update("INSERT INTO table_req_spec (requirement_id, specification_id) VALUES (?, ?)", requirements.get(i)[0], specificationId);
		}
		AppContext.mainFrame.reloadSpecificationTree();
	}

	@Override
	protected void dispose() {
		Actions.disposeGenerateSpecifications();
	}
}
