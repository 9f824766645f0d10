package acme;

/**
 * Constants of the web side of the server (DashboardJsonBuilder implements it; none of its constants is read).
 */
public interface IWebConstants {
}
