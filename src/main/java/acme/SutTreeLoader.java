package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the sut tree from what DbAccess.getTreeQueries().prepareSutTree() read.
 */
public class SutTreeLoader {

	/** @param owner the component the client shows the tree in (none for the reports) */
	public SutTreeLoader(Object owner) {
	}

	/**
	 * @param depth how deep the client loads the tree; the reports load it whole
	 */
	public void load(short depth, ReportTreeNode root, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
		DbAccess.TreeQueries.build(DbAccess.getTreeQueries().sutTree, (short) 11, root, nodes, index);
	}
}
