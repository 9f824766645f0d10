package acme;

/**
 * Trivial class to store a short value
 */
public class ShortHolder implements DefectTreeSource {

    /**
     * Set once in the constructor; this class never reads it.
     */
    private final short value;

    public ShortHolder(short value) {
        this.value = value;
    }

}
