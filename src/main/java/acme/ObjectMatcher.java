package acme;

/**
 * Tests whether an object matches; DEFAULT is the shared default matcher.
 */

public interface ObjectMatcher {
    /**
     * One shared instance, created with the interface.
     */
    public static final ObjectMatcher DEFAULT = new DefaultObjectMatcher();

    public boolean matches(Object object);
}
