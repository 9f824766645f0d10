package acme;

import java.util.Vector;

/**
 * Gives the entries of a folder.
 */
public interface EntryLookup {

	Vector lookupEntries(String dirpath);
}
