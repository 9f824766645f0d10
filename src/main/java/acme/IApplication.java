package acme;

/**
 * Marks a program's main class.
 */
public interface IApplication {
}
