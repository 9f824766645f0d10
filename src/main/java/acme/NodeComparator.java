package acme;

import java.util.Comparator;

/**
 * Orders the nodes of a tree table by one of its columns.
 */
public interface NodeComparator extends Comparator {
}
