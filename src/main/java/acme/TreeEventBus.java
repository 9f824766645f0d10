package acme;

import java.util.Vector;
import java.util.function.Consumer;

/**
 * Hands the trees' selection events (TreeSelectionEvent2) to the listeners that subscribed
 * (AppContext.eventBus; AppContext.listenerRegistered is set by the first subscription).
 */
public class TreeEventBus {

	private final Vector<Consumer<TreeSelectionEvent2>> listeners = new Vector<Consumer<TreeSelectionEvent2>>();

	public void subscribe(Consumer<TreeSelectionEvent2> listener) {
		listeners.add(listener);
		AppContext.listenerRegistered = true;
	}

	public void publish(TreeSelectionEvent2 event) {
		for (Consumer<TreeSelectionEvent2> listener : listeners) {
			listener.accept(event);
		}
	}
}
