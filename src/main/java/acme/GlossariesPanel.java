package acme;

/**
 * The glossaries available (Actions.showGlossariesScreen): the glossaries of the database (table_glossary), to add and
 * delete.
 */
public class GlossariesPanel extends EntriesPanel {

	public GlossariesPanel() {
		super("glossary");
	}

	@Override
	public void cancel() {
		Actions.disposeGlossariesScreen();
	}
}
