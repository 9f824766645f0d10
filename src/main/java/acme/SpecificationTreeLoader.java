package acme;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the specification tree from what DbAccess.getTreeQueries().prepareSpecificationTree() read.
 */
public class SpecificationTreeLoader {

	/** @param owner the component the client shows the tree in (none for the reports) */
	public SpecificationTreeLoader(Object owner) {
	}

	/**
	 * @param depth how deep the client loads the tree; the reports load it whole
	 */
	public void load(short depth, ReportTreeNode root, Hashtable<String, ReportTreeNode> nodes, Vector<String> index) {
		DbAccess.TreeQueries.build(DbAccess.getTreeQueries().specificationTree, (short) 5, root, nodes, index);
	}
}
