package acme;

import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;

/**
 * The figures of a requirement node of the web tree: specifications, tests, and how much of it is covered.
 */
public class IssueCounter {

	/**
	 * @param nodeType the node's type (20: a requirement of another system)
	 * @param linkFlag 100 when tests are linked to it, 0 otherwise
	 * @param links the ids of the tests linked to it (null for none)
	 * @return specifications linked (none: only tests are linked to another system's requirements), tests
	 * linked, percentage covered, percentage covered by tests, and 1 when it is covered (0 otherwise)
	 */
	public static Object[] count(short nodeType, short linkFlag, CIdArrayDescriptor links) {
		int tests = (links == null) ? 0 : links.idArray.size();
		return new Object[] { 0, tests, (int) linkFlag, (int) linkFlag, (linkFlag > 0) ? 1 : 0 };
	}
}
