package acme;

/**
 * The catalog of a session, as a SessionProvider gives it.
 */
public interface SessionCatalog {
}
