package acme;

/**
 * Marks the classes that serve selectable items (XmlJsonExporter; no member is called).
 */
public interface SelectableItem {
}
