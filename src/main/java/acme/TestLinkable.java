package acme;

/**
 * Marks the classes that serve the links of tests (XmlJsonExporter, DbQueryHelper; no member is called).
 */
public interface TestLinkable {
}
