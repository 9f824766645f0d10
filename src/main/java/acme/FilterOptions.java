package acme;

/**
 * A panel that holds the options of the trees' filters (the flags that Actions.setFirstFilterFlag and
 * setSecondFilterFlag set, which are the client's, not the panel's).
 */
public interface FilterOptions {
}
