package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the test tree from what DbAccess.getTreeQueries().prepareTestTree() read.
 */
public class TestTreeLoader {

	/** @param owner the component the client shows the tree in (none for the reports) */
	public TestTreeLoader(Object owner) {
	}

	/**
	 * @param rootType, depth, testcaseDepth what the client loads of the tree; the reports load it whole
	 */
	public void load(short rootType, short depth, short testcaseDepth, ReportTreeNode root, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
		DbAccess.TreeQueries.build(DbAccess.getTreeQueries().testTree, (short) 6, root, nodes, index);
	}
}
