package acme;

/**
 * An item whose configurations the configuration dialogs create, copy and delete (Actions.showCreateConfDialog ...):
 * a test category.
 */
public interface ConfOwner {
}
