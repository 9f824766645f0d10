package acme;

/**
 * The application's settings as the actions keep them (Actions.applicationSettings, which no action reads yet).
 */
public class ApplicationSettings {
}
