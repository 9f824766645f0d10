/*
 * Gives access to a session's settings and catalog.
 */
package acme;

public interface SessionProvider {
    SessionSettings getSettings();
    SessionCatalog getCatalog();
}
