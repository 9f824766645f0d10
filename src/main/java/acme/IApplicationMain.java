package acme;

/**
 * Marks the class whose main starts a program.
 */
public interface IApplicationMain {
}
