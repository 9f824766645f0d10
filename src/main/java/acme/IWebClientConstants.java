package acme;

/**
 * Constants of the web client (DashboardJsonBuilder implements it; none of its constants is read).
 */
public interface IWebClientConstants {
}
