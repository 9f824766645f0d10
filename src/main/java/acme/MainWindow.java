package acme;

/**
 * What the panels ask of the client's main window (AppContext.mainWindow): the holder of the tree shown, and the
 * trees reloaded or refreshed after a change.
 */
public interface MainWindow {

	/** the holder of the tree of the tab shown */
	TreeContainer getActiveTreeHolder();

	/** loads every tree again from the database */
	void reloadTrees();

	/** shows the trees' nodes again, after they were changed in place */
	void refreshTrees();

	void refreshProjects();

	void refreshUsers();
}
