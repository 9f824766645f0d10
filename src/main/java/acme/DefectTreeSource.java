package acme;

/**
 * Implemented by the program's tree builders, import threads and database patches; no member is read through it.
 */
public interface DefectTreeSource {
}
