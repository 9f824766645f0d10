package acme;

/**
 * Constants of the REST API server (AuthUtils implements it; none of its constants is read yet).
 */
public interface ServerConstants {
}
