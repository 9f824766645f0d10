package acme;

/**
 * A panel listing custom fields (Actions.showEditCustomFieldDialog, showDeleteCustomFieldDialog): its table of the
 * fields, and the fields chosen in it.
 */
public interface CustomFieldContainer {

	ItemPanel.EntryTable getTable();

	ItemPanel.Selection getItems();

	/** lists the fields anew (after one was added or changed) */
	void reload();
}
