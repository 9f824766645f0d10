package acme;

import java.util.Vector;

/**
 * Refreshes the trees of the types given (Short: 7 tests, 9 defects ...) after a change that shows in them
 * (AppContext.refreshHandler).
 */
public interface RefreshHandler {

	void refresh(Vector treeTypes);
}
