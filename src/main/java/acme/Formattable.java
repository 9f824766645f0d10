package acme;

/**
 * Marks the classes that format text (DbQueryHelper; no member is called by the classes built).
 */
public interface Formattable {
}
