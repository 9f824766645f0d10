package acme;

/**
 * The application's context as the actions keep it (Actions.applicationContext, which no action reads yet).
 */
public class ApplicationContext {
}
