package acme;

/**
 * The models available (Actions.showModelsScreen): the models of the database (table_model), to add and delete.
 */
public class ModelsPanel extends EntriesPanel {

	public ModelsPanel() {
		super("model");
	}

	@Override
	public void cancel() {
		Actions.disposeModelsScreen();
	}
}
