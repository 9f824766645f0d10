package acme;

/**
 * The settings of a session, as a SessionProvider gives them.
 */
public interface SessionSettings {
}
