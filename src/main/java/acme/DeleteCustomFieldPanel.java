package acme;

/**
 * The delete dialog (Actions.showDeleteCustomFieldDialog) of the custom fields chosen in the results panel's
 * table (a CustomFieldContainer), each with its values; the field index is the kind of custom fields the table
 * shows.
 */
public class DeleteCustomFieldPanel extends DeleteItemPanel {

	public DeleteCustomFieldPanel(AbstractResultsPanel panel, short fieldIndex) {
		super("customfield", ((CustomFieldContainer) panel).getItems().getEntries(), panel::refresh);
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteCustomFieldDialog();
	}
}
