package acme;

/**
 * Constants of the client's start, implemented by ApplicationLoader (none of its constants is read).
 */
public interface ApplicationConstants {
}
