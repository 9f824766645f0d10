package acme;

/**
 * Marks the window shown while a program starts.
 */
public interface ISplashScreen {
}
