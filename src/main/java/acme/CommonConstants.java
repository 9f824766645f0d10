package acme;

/**
 * Constants shared by 003's classes (XmlJsonExporter implements it; none of its constants is read by the classes built).
 */
public interface CommonConstants {
}
